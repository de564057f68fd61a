/*
 * Parses JSON text into one object, or into a list of a given element class, with one shared Gson.
 */
package com.elvonia.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Gson helpers for callers that parse JSON text themselves. */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // The parameterized ArrayList type makes the elements real clazz instances; a null result,
        // as for the text null, becomes an empty list.
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        return list == null ? new ArrayList<>() : list;
    }
}
