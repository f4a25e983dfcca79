/*
 * Read-only view of a banner space that ContentAvailableHandler.checkReadyContent receives when
 * looking for a ready item.
 */
package com.obrinex.sadmanager.base;

import java.util.List;

import org.json.JSONObject;

/**
 * A place in the app where ads are shown: its settings ("forced") and its candidate items.
 */
public interface IBannerSpaceContent {
    JSONObject settings();

    List<IContentItem> listContentItems();
}
