/*
 * The app's script for site pages.
 */
package web;

import android.app.Activity;

public final class PageScripts {

    /**
     * Defines window.__meSync, which the page (and MainActivity.onResume) calls to have the app
     * sync the sign-in status through AndroidBridge. Safe to run more than once per page.
     */
    public static String appScript(Activity activity) {
        return "(function(){window.__meSync=function(){"
                + "if(window.AndroidBridge&&AndroidBridge.requestSync){AndroidBridge.requestSync();}};})();";
    }
}
