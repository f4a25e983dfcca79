/*
 * Converts a map to a JSONObject by walking it recursively. toJSONObject puts every entry through
 * toJSON, which calls back into toJSONObject for nested maps and builds a JSONArray for
 * collections.
 */
package com.obrinex.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DictionaryUtils {
    private DictionaryUtils() {
    }

    /**
     * Nested maps and collections become JSON objects and arrays; a null map gives an error.
     */
    public static JSONObject toJSONObject(Map<String, Object> map) throws JSONException {
        if (map == null) throw new JSONException("map is null");
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.put(entry.getKey(), toJSON(entry.getValue()));
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Object toJSON(Object value) throws JSONException {
        if (value instanceof Map) return toJSONObject((Map<String, Object>) value);
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<Object>) value) array.put(toJSON(item));
            return array;
        }
        // Null becomes JSONObject.NULL so the key is kept. A nested null map is not a Map
        // instance, so it also becomes JSONObject.NULL instead of raising the error a top-level
        // null gets. Other values are stored as they are.
        return value == null ? JSONObject.NULL : value;
    }
}
