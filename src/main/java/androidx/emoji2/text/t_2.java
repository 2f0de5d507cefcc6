/* Stand-in for the shrunk library's FontRequestEmojiCompatConfig metadata loader: what k_2 kind 2
 * uses. f is the context, i the lock guarding m, the callback told about the load; c() fetches the
 * emoji font the request names, b() drops the callback once the load is over. */
package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import fontload.FontResult;

public final class t_2 {
    public final Context f;
    public final FontRequest request;
    public final Object i = new Object();
    public com.bumptech.glide.c_2 m;

    public t_2(Context context, FontRequest request) {
        this.f = context;
        this.request = request;
    }

    public void b() {
        synchronized (this.i) {
            this.m = null;
        }
    }

    public FontResult c() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(this.f, null, this.request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0].getUri(), fonts[0].getResultCode());
    }
}
