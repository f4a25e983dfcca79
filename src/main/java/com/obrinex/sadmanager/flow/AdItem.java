/*
 * Adds nothing to FlowItem; it exists so that ad entries have their own type.
 */
package com.obrinex.sadmanager.flow;

/**
 * A flow item whose content holds ads only.
 */
public class AdItem extends FlowItem {
    public AdItem(String id) {
        super(id);
    }
}
