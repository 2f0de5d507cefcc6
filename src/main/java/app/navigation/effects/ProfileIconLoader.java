/*
 * Receives a loaded bitmap in onResourceReady and uses it only while profileTag still equals
 * the tag this instance was built with. A matching result is composed into a size×size round
 * avatar, set as the nav_profile menu icon, and its icon view is flipped into view. profileTag is
 * state shared with NavigationBarController: any code that changes or clears it makes this
 * instance drop its result. onLoadCleared clears it for every pending loader.
 */
package app.navigation.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norlatec.NewWorld.R;

/**
 * Bitmap target that draws the loaded image as a round avatar with a gradient ring
 * and sets it as the profile nav item icon.
 */
public final class ProfileIconLoader extends CustomTarget {
    public final String expectedTag;
    public final int size;
    public final NavigationBarController host;

    public ProfileIconLoader(NavigationBarController host, int width, int height, String tag, int iconSize) {
        super(width, height);
        this.expectedTag = tag;
        this.size = iconSize;
        this.host = host;
    }

    /**
     * Clearing the shared tag fails every loader's onResourceReady tag check until a new tag is set.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
        host.profileTag = null;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        Bitmap bmp = (Bitmap) resource;
        // Ignore results for a request that is no longer current
        if (expectedTag.equals(host.profileTag)) {
            Menu menu = host.navigationView.getMenu();
            MenuItem item = menu.findItem(R.id.nav_profile);
            if (item != null) {
                // Three layers: a gradient disk filling the square, a white disk inset by
                // ringWidth (1.6 dp), then the image scaled to a square inset by pad. For example,
                // size 96 at density 3 gives ringWidth 4.8, pad 7.8 and an 80×80 image drawn at
                // 7.8. Size must exceed 2 × pad, or createScaledBitmap gets a non-positive size.
                Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(out);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setShader(new LinearGradient(0, 0, size, size,
                        ContextCompat.getColor(host.context, R.color.brand_red_light),
                        ContextCompat.getColor(host.context, R.color.brand_maroon),
                        Shader.TileMode.CLAMP));
                c.drawCircle(size / 2f, size / 2f, size / 2f, p);
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setColor(Color.WHITE);
                float ringWidth = 1.6f * host.density;
                c.drawCircle(size / 2f, size / 2f, size / 2f - ringWidth, ring);
                float pad = host.density * 1.0f + ringWidth;
                int inner = Math.round(size - 2f * pad);
                c.drawBitmap(Bitmap.createScaledBitmap(bmp, inner, inner, true),
                        pad, pad, null);
                item.setIcon(new BitmapDrawable(host.context.getResources(), out));
            }
            // The flip-in runs whenever the tag matched, even if no nav_profile menu item was
            // found: the icon starts edge-on at -90 degrees and overshoots back to 0.
            android.view.View nv = host.findItemIconView(R.id.nav_profile);
            if (nv != null) {
                nv.setRotationY(-90f);
                nv.animate()
                        .rotationY(0f)
                        .setInterpolator(new OvershootInterpolator(2.0f))
                        .setDuration(450)
                        .start();
            }
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public final void onDestroy() {
    }
}
