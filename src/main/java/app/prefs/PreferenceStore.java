/*
 * Wraps the app's default SharedPreferences. The preferences field is public, so callers also
 * write ints and booleans through it directly.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    public SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Integer readInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
        Integer id = this.preferences.getInt(key, -1);
        return id;
    }

    public void writeString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    public String readString(String key) {
        // A missing key reads as the empty string.
        String value = this.preferences.getString(key, "");
        return value;
    }

}
