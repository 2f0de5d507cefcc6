/*
 * Window and page helpers: G lets the window draw behind the system bars (InsetsListener pads the
 * content instead), F is the app's script for site pages.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowCompat;

public final class d {

    public static void G(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    /**
     * Defines window.__meSync, which the page (and MainActivity.onResume) calls to have the app
     * sync the sign-in status through AndroidBridge. Safe to run more than once per page.
     */
    public static String F(Activity activity) {
        return "(function(){window.__meSync=function(){"
                + "if(window.AndroidBridge&&AndroidBridge.requestSync){AndroidBridge.requestSync();}};})();";
    }
}
