/*
 * SadManager gives a new handler AllElemets, which stays until a caller sets another value.
 */
package com.obrinex.sadmanager.support;

/**
 * Which ad kinds may be shown (ContentAvailableHandler.isAllowed).
 */
public enum SAdManagerStatus {
    AllElemets, RewardsAndOffers, RewardsOnly, OffersOnly
}
