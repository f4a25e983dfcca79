/*
 * The form that flow items and banner spaces share, so that the show path can treat both alike.
 */
package com.obrinex.sadmanager.base;

import java.util.Map;

/**
 * One ad entry of a flow item or a banner space: the banner id (may be empty), the ad type and
 * the entry's options.
 */
public interface IContentItem {
    String id();

    String type();

    Map<String, Object> options();

    IContentItem cloneWithNewId(String id);
}
