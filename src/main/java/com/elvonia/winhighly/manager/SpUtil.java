package com.elvonia.winhighly.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Key-value storage in the SharedPreferences file "app_sp". Parcelable beans are stored as Gson
 * JSON. {@link #init(Context)} is called by the Application.
 */
public final class SpUtil {

    private static final String NAME = "app_sp";
    private static final Gson GSON = new Gson();
    private static SharedPreferences sPreferences;

    private SpUtil() {
    }

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        if (sPreferences == null) {
            throw new IllegalStateException("SpUtil.init(Context) has not been called");
        }
        return sPreferences;
    }

    public static void encode(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void encode(String key, Parcelable value) {
        preferences().edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    /** The stored string, or "" when there is none. */
    public static String decodeString(String key) {
        return preferences().getString(key, "");
    }

    /** The stored bean, or null when there is none (or it can't be read). */
    public static <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz) {
        String json = preferences().getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void removeKey(String key) {
        preferences().edit().remove(key).apply();
    }
}
