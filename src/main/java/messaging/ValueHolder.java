/* Stand-in for the shrunk library's two-slot holder, shared by two copies: k_2 kind 2 fills it with
 * an emoji font's typeface and its parsed metadata (MetadataRepo's role) for the load callback;
 * k_2 kind 8 reads the second slot as the task it listens to. */
package messaging;

import android.graphics.Typeface;

public final class ValueHolder {
    public final Typeface typeface;
    public final Object task;

    public ValueHolder(Typeface typeface, Object task) {
        this.typeface = typeface;
        this.task = task;
    }
}
