/*
 * Turns JSON content entries into immutable items whose options hold plain maps and lists instead
 * of JSON objects. listFrom builds the lists used by banner spaces and flow items, and
 * cloneWithNewId makes a copy under a different banner id.
 */
package com.obrinex.sadmanager.base;

import com.obrinex.sadmanager.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A content item made from its config entry: {"id", "type", ...}. Its options are the whole
 * entry as a map (nested objects as maps, arrays as lists, JSON ints as Integer).
 */
public class ContentItem implements IContentItem {
    private final String id;
    private final String type;
    private final Map<String, Object> options;

    /**
     * Used by cloneWithNewId so that the options map is not parsed again.
     */
    private ContentItem(String id, String type, Map<String, Object> options) {
        this.id = id;
        this.type = type;
        this.options = options;
    }

    @SuppressWarnings("unchecked")
    public ContentItem(JSONObject json) {
        // fromJson always returns a Map for a JSONObject, so the cast holds; optString gives a
        // string even when "id" or "type" is missing.
        this(json.optString("id"), json.optString("type"), (Map<String, Object>) fromJson(json));
    }

    /**
     * The items of a content object {"items": [...]}; none when it has no items.
     */
    public static List<IContentItem> listFrom(JSONObject content) {
        // blockingGet does not wait on another thread: fromJsonArray is built from range and map
        // with no scheduler, so the list is ready when the call returns. Null content or no
        // "items" array gives an empty list.
        return RxUtils.fromJsonArray(content == null ? null : content.optJSONArray("items"))
                .map(item -> (IContentItem) new ContentItem(item))
                .toList()
                .blockingGet();
    }

    /**
     * Recurses depth first. Objects go through parseMapFromJsonObject and then have each value
     * converted; arrays become lists element by element; strings, numbers and Booleans come back
     * unchanged. Example: {"a":[{"b":1}]} becomes a map whose "a" is a list holding the map
     * {"b"=1}.
     */
    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = RxUtils.parseMapFromJsonObject((JSONObject) value).blockingFirst();
            map.replaceAll((key, v) -> fromJson(v));
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).opt(i)));
            return list;
        }
        return value;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public Map<String, Object> options() {
        return options;
    }

    @Override
    public IContentItem cloneWithNewId(String id) {
        // A shallow copy, so nested maps and lists are shared with the original item. The "id"
        // entry is overwritten so that the options agree with id(): cloning {"id":"b1","type":"x"}
        // with "b2" gives options {"id":"b2","type":"x"}.
        Map<String, Object> copy = new HashMap<>(options);
        copy.put("id", id);
        return new ContentItem(id, type, copy);
    }
}
