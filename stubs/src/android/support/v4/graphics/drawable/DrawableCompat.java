/*
 * Stand-in for the old support library's DrawableCompat (com.android.support, not on Maven Central),
 * which io.apptik.widget:multislider 1.2 calls; hands on to the framework.
 */
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
