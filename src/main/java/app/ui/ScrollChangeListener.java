/*
 * Enables pull-to-refresh on MainActivity's swipeRefresh only while the observed view is scrolled
 * to its very top (scrollY 0), so at any other offset the swipeRefresh is disabled.
 */
package app.ui;

import android.view.View;

import com.norlatec.NewWorld.MainActivity;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
   public final MainActivity activity;

   public ScrollChangeListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      MainActivity activity = this.activity;
      boolean atTop;
      if (scrollY == 0) {
         atTop = true;
      } else {
         atTop = false;
      }

      activity.swipeRefresh.setEnabled(atTop);
   }
}
