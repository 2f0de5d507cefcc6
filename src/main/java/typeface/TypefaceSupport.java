/* Stand-in for the shrunk library's TypefaceCompat implementation: only what k_2 kind 2 calls, a
 * typeface built from fetched fonts through the served TypefaceCompat. */
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import fontload.FontResult;

public final class TypefaceSupport {
    public static final TypefaceSupport impl = new TypefaceSupport();

    public Typeface createFromFonts(Context context, FontResult[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int n = 0; n < fonts.length; n++) {
            // Regular weight, upright, first font of the file: the fetch reports nothing else.
            infos[n] = new FontsContractCompat.FontInfo(fonts[n].uri, 0, 400, false, fonts[n].status);
        }
        return TypefaceCompat.createFromFontInfo(context, null, infos, style);
    }
}
