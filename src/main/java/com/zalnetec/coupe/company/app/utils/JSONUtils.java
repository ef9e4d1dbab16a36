package com.zalnetec.coupe.company.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON工具：one Gson for the app. It writes request objects (the "key" form field) and reads
 * replies; util.JsonUtil and util.GJsonUtil hand on to it.
 */
public class JSONUtils {

    /**
     * A single Gson serves the whole app. Gson instances can be shared across threads.
     */
    private static final Gson gson = new Gson();

    /** The JSON text of object. */
    public static String getStringFromObject(Object object) {
        return gson.toJson(object);
    }

    public static Gson getGsonInstance() {
        return gson;
    }

    /** json read as a classOfT, or null when it is not such JSON. */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // For null or "" input, Gson returns null rather than throwing.
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
