/*
 * Stores string values by key in one private preferences file named after the app's package.
 */
package in.jalvomex.videoeditor.animatedslideshow.Other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. Myapp makes the one instance; everything else reaches it through
 * getPrefsHelper().
 */
public class SharPref {
    private static SharPref prefsHelper;
    private final SharedPreferences preferences;

    public SharPref(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // getPrefsHelper returns the most recently constructed instance, or null before any is
        // made.
        prefsHelper = this;
    }

    public static SharPref getPrefsHelper() {
        return prefsHelper;
    }

    public void setData(String key, String value) {
        // apply saves in the background, so getPref sees the new value at once without waiting for
        // the disk write.
        preferences.edit().putString(key, value).apply();
    }

    public String getPref(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
