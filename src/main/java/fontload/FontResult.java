/* Stand-in for the shrunk library's FontsContractCompat.FontInfo: what k_2 kind 2 reads, the
 * fetched font's content uri and its result status (0 is OK). */
package fontload;

import android.net.Uri;

public final class FontResult {
    public final Uri uri;
    public final int status;

    public FontResult(Uri uri, int status) {
        this.uri = uri;
        this.status = status;
    }
}
