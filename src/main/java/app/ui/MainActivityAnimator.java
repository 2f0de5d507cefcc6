/*
 * An empty result handler, and the splash screen's exit listener with its dismiss animation. The
 * splash icon scales up to 1.6 times its size while the splash view fades out,
 * all together over 450 ms.
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnticipateInterpolator;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

public final class MainActivityAnimator implements ActivityResultCallback, SplashScreen.OnExitAnimationListener {

   @Override
   public void onActivityResult(Object result) {
   }

   @Override
   public void onSplashScreenExit(SplashScreenViewProvider splashScreenViewProvider) {
      playDismissAnimation(splashScreenViewProvider);
   }

   public void playDismissAnimation(SplashScreenViewProvider provider) {
      View iconView = provider.getIconView();
      AnimatorSet animatorSet = new AnimatorSet();
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, new float[]{1.0F, 1.6F});
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, new float[]{1.0F, 1.6F});
      View splashView = provider.getView();
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashView, View.ALPHA, new float[]{1.0F, 0.0F});
      animatorSet.playTogether(scaleX, scaleY, fadeOut);
      // AnticipateInterpolator moves values slightly backward before going forward, so the scale
      // briefly dips below 1 and the alpha briefly rises above 1 before each heads to its end
      // value.
      animatorSet.setInterpolator(new AnticipateInterpolator());
      animatorSet.setDuration(450L);
      // The listener removes the splash screen once the animation ends.
      animatorSet.addListener(new SplashExitListener(10, provider));
      animatorSet.start();
   }

}
