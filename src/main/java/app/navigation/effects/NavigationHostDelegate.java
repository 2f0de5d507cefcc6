/*
 * Keeps a NavigationBarController; the controller builds two separate instances, one for selection
 * and one for reselection.
 */
package app.navigation.effects;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;
import com.norlatec.NewWorld.R;

/**
 * Item selection and reselection listener for the bottom navigation bar.
 */
public final class NavigationHostDelegate
        implements NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {
    public final NavigationBarController host;

    public NavigationHostDelegate(NavigationBarController host) {
        this.host = host;
    }

    // More opens the More sheet and is never selected, so the tab before it stays selected. A tap
    // on a tab animates it and loads its page; a selection the app makes (silentSelection) to
    // follow the loaded URL only animates.
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_more) {
            new MoreSheet(host.activity).show();
            return false;
        }
        host.animateSelection(id);
        if (!host.silentSelection) {
            host.activity.loadForNavItem(id);
        }
        return true;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
        host.spinItem(item.getItemId());
    }
}
