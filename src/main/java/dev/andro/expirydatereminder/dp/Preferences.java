/*
 * Wraps one private SharedPreferences file with typed getters and setters for the app's settings.
 * Each getter supplies the default used before a value is saved, and each setter writes through
 * the single Editor created in the constructor and commits synchronously.
 */
package dev.andro.expirydatereminder.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Preferences {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Every instance opens the same file, so separate Preferences objects read and write the same
     * values.
     */
    private String PREFMANAGER_NAME = "expirydatereminder";
    int APP_STA = 0;
    /**
     * These key strings are the names stored on disk; renaming one leaves earlier saved values
     * unreachable, and the getter falls back to its default.
     */
    private String sound ="first_time";
    private String notify_time ="bg";
    private String lnguage ="lnguage";
    public String fontstyle ="fontstyle";
    private String bgpath ="bgpath";
    private String bg_color ="bg_color";
    public Preferences(Context c) {
        // 0 is the value of Context.MODE_PRIVATE.
        int PRIVATE_MODE = 0;
        pref = c.getSharedPreferences(PREFMANAGER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public String getlnguage() {
        return pref.getString(lnguage, "en");
    }

    public void setlnguage(String value) {
        editor.putString(lnguage, value);
        // commit writes before returning, so a new Preferences built right afterwards already sees
        // the value.
        editor.commit();
    }

    public boolean get_sound() {
        return pref.getBoolean(sound, true);
    }

    public void set_sound(boolean value) {
        editor.putBoolean(sound, value);
        editor.commit();
    }

    public String gettime() {
        // Stored as hour:minute in 24-hour form; SettingsActivity splits it on the colon and
        // parses both parts as integers.
        return pref.getString(notify_time, "10:10");
    }

    public void settime(String value) {
        editor.putString(notify_time, value);
        editor.commit();
    }

    public int getfontstyle() {
        return pref.getInt(fontstyle, 0);
    }

    public void setfontstyle(int value) {
        editor.putInt(fontstyle, value);
        editor.commit();
    }

    public int getcolor() {
        return pref.getInt(bg_color, Color.BLACK);
    }

    public void setcolor(int value) {
        editor.putInt(bg_color, value);
        editor.commit();
    }

    public String get_bg_path() {
        return pref.getString(bgpath,"");
    }

    public void set_bg_path(String value) {
        editor.putString(bgpath, value);
        editor.commit();
    }


}
