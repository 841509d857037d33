package cn.velberia.mobilekit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values are stored in one private preferences file named "KSKIT". Writes use commit(), which
 * saves synchronously before returning.
 */
public final class PrefsUtil {

    public static void putInt(Context context, String key, int value) {
        final String prefsName = "KSKIT";
        SharedPreferences mPref;
        SharedPreferences.Editor mEditor;
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static void putString(Context context, String key, String value) {
        final String prefsName = "KSKIT";
        SharedPreferences mPref;
        SharedPreferences.Editor mEditor;
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }
    
    public static void putBoolean(Context context, String key, boolean value) {
        final String prefsName = "KSKIT";
        SharedPreferences mPref;
        SharedPreferences.Editor mEditor;
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * A missing key reads as false. Reading a key stored with another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String key) {
        final String prefsName = "KSKIT";
        SharedPreferences mPref;
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return mPref.getBoolean(key, false);
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public static String getString(Context context, String key) {
        final String prefsName = "KSKIT";
        SharedPreferences mPref;
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return mPref.getString(key, "");
    }

    /**
     * A missing key reads as 0, except "wifiLinkedCode", which reads as -100.
     */
    public static int getInt(Context context, String key) {
        final String prefsName = "KSKIT";
        SharedPreferences mPref;
        mPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return mPref.getInt(key, key.equals("wifiLinkedCode") ? -100 : 0);
    }
}
