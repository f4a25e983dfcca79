/*
 * Stores the offer_options map by reference and never reads it, so later changes to the caller's
 * map show here.
 */
package com.obrinex.crosspromofs.options;

import java.util.Map;

/**
 * The offer_options section, kept as given: no screen reads its entries yet.
 */
public class CPFSOfferOptions {

    private final Map<String, Object> entries;

    public CPFSOfferOptions(Map<String, Object> entries) {
        this.entries = entries;
    }
}
