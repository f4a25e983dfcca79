/*
 * Holds the parsed sections of an offer, which are set one at a time through setters. Only
 * orientation and backgroundColor have getters; the section objects are stored but not read back
 * in this class. The int fields are 0 and the sections null until they are set.
 */
package com.obrinex.crosspromofs.options;

/**
 * The offer options that CPFSRequestParametersParser fills, one section at a time.
 */
public class CPFSOptions {

    /**
     * 0 until setOrientation runs; no range is checked.
     */
    private int orientation;
    /**
     * Stored as given, with no parsing or default here.
     */
    private int backgroundColor;
    /**
     * Each section reference stays null until its setter runs; setters replace it without checks,
     * including with null.
     */
    private CPFSCrossOptions cpfsCrossOptions;
    private CPFSTimerOptions cpfsTimerOptions;
    private CPFSOfferOptions cpfsOfferOptions;
    private CPFSAdOptions cpfsAdOptions;
    private CPFSDeviceOptions cpfsDeviceOptions;
    private CPFSPurchaseOptions cpfsPurchaseOptions;
    private CPFSPurchaseExtras cpfsPurchaseExtras;
    private CPFSPreferenceExtras cpfsPreferenceExtras;

    public int getOrientation() {
        return orientation;
    }

    /**
     * Any int is accepted and returned unchanged by getOrientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCpfsCrossOptions(CPFSCrossOptions cpfsCrossOptions) {
        this.cpfsCrossOptions = cpfsCrossOptions;
    }

    public void setCpfsTimerOptions(CPFSTimerOptions cpfsTimerOptions) {
        this.cpfsTimerOptions = cpfsTimerOptions;
    }

    public void setCpfsOfferOptions(CPFSOfferOptions cpfsOfferOptions) {
        this.cpfsOfferOptions = cpfsOfferOptions;
    }

    public void setCpfsAdOptions(CPFSAdOptions cpfsAdOptions) {
        this.cpfsAdOptions = cpfsAdOptions;
    }

    public void setCpfsDeviceOptions(CPFSDeviceOptions cpfsDeviceOptions) {
        this.cpfsDeviceOptions = cpfsDeviceOptions;
    }

    public void setCpfsPurchaseOptions(CPFSPurchaseOptions cpfsPurchaseOptions) {
        this.cpfsPurchaseOptions = cpfsPurchaseOptions;
    }

    public void setCpfsPurchaseExtras(CPFSPurchaseExtras cpfsPurchaseExtras) {
        this.cpfsPurchaseExtras = cpfsPurchaseExtras;
    }

    public void setCpfsPreferenceExtras(CPFSPreferenceExtras cpfsPreferenceExtras) {
        this.cpfsPreferenceExtras = cpfsPreferenceExtras;
    }
}
