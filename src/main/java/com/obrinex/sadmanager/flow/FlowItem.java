/*
 * Holds the fields that every flow entry shares, and turns its content object into content items.
 */
package com.obrinex.sadmanager.flow;

import com.obrinex.sadmanager.base.ContentItem;
import com.obrinex.sadmanager.base.IContentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One entry of the flow config: {"id", "index", "flow_type", "content": {"items": [...]}}.
 */
public abstract class FlowItem {
    private final String id;
    private int index;
    private String flowType;
    /**
     * Empty until setContent is called, so getAllItems never returns null.
     */
    private List<IContentItem> items = new ArrayList<>();

    /**
     * Package-private, so only subclasses in this package (AdItem, DelayItem) can be created.
     */
    FlowItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    /**
     * Replaces the list on each call; null content or content with no "items" array gives an empty
     * list.
     */
    public void setContent(JSONObject content) {
        items = ContentItem.listFrom(content);
    }

    public List<IContentItem> getAllItems() {
        return items;
    }
}
