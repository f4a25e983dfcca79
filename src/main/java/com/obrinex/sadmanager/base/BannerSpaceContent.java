/*
 * Wraps one banner_space config entry so that the show path can ask ContentAvailableHandler about
 * its settings and items.
 */
package com.obrinex.sadmanager.base;

import java.util.List;

import org.json.JSONObject;

/**
 * A banner space made from its entry of the banner_space config:
 * {"name", "settings": {"forced": ...}, "content": {"items": [...]}}.
 */
public class BannerSpaceContent implements IBannerSpaceContent {
    private final JSONObject settings;
    private final List<IContentItem> items;

    /**
     * A missing "settings" object becomes an empty one, so settings() never returns null, and a
     * missing "content" gives an empty item list through listFrom.
     */
    public BannerSpaceContent(JSONObject space) {
        JSONObject settings = space.optJSONObject("settings");
        this.settings = settings != null ? settings : new JSONObject();
        this.items = ContentItem.listFrom(space.optJSONObject("content"));
    }

    @Override
    public JSONObject settings() {
        return settings;
    }

    @Override
    public List<IContentItem> listContentItems() {
        return items;
    }
}
