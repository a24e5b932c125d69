package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.design.supercast.GlobalContext;

/**
 * Utility class for managing SharedPreferences operations
 * Provides centralized access to application preferences storage
 */
public final class PrefsStore {

    /**
     * Gets SharedPreferences instance using provided context
     * @param context Context to access SharedPreferences
     * @return SharedPreferences instance or null if context is null
     */
    private static SharedPreferences getPreferences(Context context) {
        // Every key in the app shares the one private file "super_cast_pref". A null context
        // yields null, so callers can fall back instead of throwing.
        return context != null ? context.getSharedPreferences("super_cast_pref", Context.MODE_PRIVATE) : null;
    }

    /**
     * Gets SharedPreferences Editor instance using provided context
     * @param context Context to access SharedPreferences
     * @return Editor instance or null if context is null
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // A null editor here turns every put method below into a silent no-op, with no error
        // reported.
        return preferences != null ? preferences.edit() : null;
    }

    // Get methods
    /**
     * Gets boolean value from preferences
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @param context Context to access preferences
     * @return Boolean value or default value
     */
    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        // SharedPreferences throws ClassCastException when a key was stored under a different
        // type. Each key must keep one type across all callers, for example never putInt and then
        // getLong on the same key.
        SharedPreferences pref = getPreferences(context);
        return pref != null ? pref.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Gets boolean value from preferences using default context
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @return Boolean value or default value
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // The no-context overloads look up GlobalContext.Companion.getContext() on every call.
        // Whatever it returns, including null, goes through the same null checks as an explicit
        // context.
        return getBoolean(key, defaultValue, GlobalContext.Companion.getContext());
    }

    /**
     * Gets float value from preferences
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @param context Context to access preferences
     * @return Float value or default value
     */
    public static float getFloat(String key, float defaultValue, Context context) {
        SharedPreferences pref = getPreferences(context);
        // Starting from defaultValue means a null context returns the caller's fallback rather
        // than zero. The same holds for getInt and getLong.
        float result = defaultValue;
        if (pref != null) {
            result = pref.getFloat(key, defaultValue);
        }
        return result;
    }

    /**
     * Gets float value from preferences using default context
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @return Float value or default value
     */
    public static float getFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue, GlobalContext.Companion.getContext());
    }

    /**
     * Gets integer value from preferences
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @param context Context to access preferences
     * @return Integer value or default value
     */
    public static int getInt(String key, int defaultValue, Context context) {
        SharedPreferences pref = getPreferences(context);
        int result = defaultValue;
        if (pref != null) {
            result = pref.getInt(key, defaultValue);
        }
        return result;
    }

    /**
     * Gets integer value from preferences using default context
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @return Integer value or default value
     */
    public static int getInt(String key, int defaultValue) {
        return getInt(key, defaultValue, GlobalContext.Companion.getContext());
    }

    /**
     * Gets long value from preferences
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @param context Context to access preferences
     * @return Long value or default value
     */
    public static long getLong(String key, long defaultValue, Context context) {
        SharedPreferences pref = getPreferences(context);
        long result = defaultValue;
        if (pref != null) {
            result = pref.getLong(key, defaultValue);
        }
        return result;
    }

    /**
     * Gets long value from preferences using default context
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @return Long value or default value
     */
    public static long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, GlobalContext.Companion.getContext());
    }

    /**
     * Gets string value from preferences
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @param context Context to access preferences
     * @return String value or default value, may be null
     */
    public static String getString(String key, String defaultValue, Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref != null ? pref.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Gets string value from preferences using default context
     * @param key Preference key
     * @param defaultValue Default value if key not found
     * @return String value or default value, may be null
     */
    public static String getString(String key, String defaultValue) {
        return getString(key, defaultValue, GlobalContext.Companion.getContext());
    }

    // Put methods
    /**
     * Puts boolean value into preferences
     * @param key Preference key
     * @param value Boolean value to store
     * @param context Context to access preferences
     */
    public static void putBoolean(String key, boolean value, Context context) {
        // Each put opens its own editor and applies it alone. Two consecutive puts are two
        // separate writes, not one atomic change.
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            SharedPreferences.Editor result = editor.putBoolean(key, value);
            if (result != null) {
                // apply() updates the in-memory values at once and writes to disk in the
                // background. A read right after sees the new value, but no success or failure is
                // reported to the caller.
                result.apply();
            }
        }
    }

    /**
     * Puts boolean value into preferences using default context
     * @param key Preference key
     * @param value Boolean value to store
     */
    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, GlobalContext.Companion.getContext());
    }

    /**
     * Puts float value into preferences
     * @param key Preference key
     * @param value Float value to store
     * @param context Context to access preferences
     */
    public static void putFloat(String key, float value, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            SharedPreferences.Editor result = editor.putFloat(key, value);
            if (result != null) {
                result.apply();
            }
        }
    }

    /**
     * Puts float value into preferences using default context
     * @param key Preference key
     * @param value Float value to store
     */
    public static void putFloat(String key, float value) {
        putFloat(key, value, GlobalContext.Companion.getContext());
    }

    /**
     * Puts integer value into preferences
     * @param key Preference key
     * @param value Integer value to store
     * @param context Context to access preferences
     */
    public static void putInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            SharedPreferences.Editor result = editor.putInt(key, value);
            if (result != null) {
                result.apply();
            }
        }
    }

    /**
     * Puts integer value into preferences using default context
     * @param key Preference key
     * @param value Integer value to store
     */
    public static void putInt(String key, int value) {
        putInt(key, value, GlobalContext.Companion.getContext());
    }

    /**
     * Puts long value into preferences
     * @param key Preference key
     * @param value Long value to store
     * @param context Context to access preferences
     */
    public static void putLong(String key, long value, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            SharedPreferences.Editor result = editor.putLong(key, value);
            if (result != null) {
                result.apply();
            }
        }
    }

    /**
     * Puts long value into preferences using default context
     * @param key Preference key
     * @param value Long value to store
     */
    public static void putLong(String key, long value) {
        putLong(key, value, GlobalContext.Companion.getContext());
    }

    /**
     * Puts string value into preferences
     * @param key Preference key
     * @param value String value to store
     * @param context Context to access preferences
     */
    public static void putString(String key, String value, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            // SharedPreferences treats a null value in putString as removing the key. A later
            // getString then returns the default.
            SharedPreferences.Editor result = editor.putString(key, value);
            if (result != null) {
                result.apply();
            }
        }
    }

    /**
     * Puts string value into preferences using default context
     * @param key Preference key
     * @param value String value to store
     */
    public static void putString(String key, String value) {
        putString(key, value, GlobalContext.Companion.getContext());
    }
}
