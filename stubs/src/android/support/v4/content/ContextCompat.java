/*
 * Stand-in for the old support library's ContextCompat (com.android.support, not on Maven Central),
 * which io.apptik.widget:multislider 1.2 calls; hands on to the framework.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
