/*
 * Reads a delay's bounds from its flow item's content, with a default that is shared by all items.
 * setContent picks up the item's own time_interval, and the getters fall back to the shared
 * default at call time.
 */
package com.obrinex.sadmanager.flow;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A flow item whose content holds a delay entry. Its min and max (seconds) come from that entry's
 * time_interval {"min", "max"}, else from the default of content_global_settings.
 */
public class DelayItem extends FlowItem {
    /**
     * Static and read at call time, so a later setDefaultTimeInterval also changes items already
     * built that have no interval of their own.
     */
    private static JSONObject defaultTimeInterval = new JSONObject();
    private JSONObject timeInterval;

    public DelayItem(String id) {
        super(id);
    }

    /**
     * Must not be null: the getters call optInt on it.
     */
    public static void setDefaultTimeInterval(JSONObject timeInterval) {
        defaultTimeInterval = timeInterval;
    }

    @Override
    public void setContent(JSONObject content) {
        super.setContent(content);
        JSONArray items = content.optJSONArray("items");
        // Every matching delay entry overwrites the last one, so the last delay entry with a
        // time_interval object wins. Entries of other types are ignored.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.optString("type").equals("delay") && item.optJSONObject("time_interval") != null) {
                timeInterval = item.optJSONObject("time_interval");
            }
        }
    }

    public int getMinTimeInterval() {
        // optInt gives 0 for a missing or non-numeric key: with {"min":5} the min is 5 and the max
        // is 0.
        return (timeInterval != null ? timeInterval : defaultTimeInterval).optInt("min");
    }

    public int getMaxTimeInterval() {
        return (timeInterval != null ? timeInterval : defaultTimeInterval).optInt("max");
    }
}
