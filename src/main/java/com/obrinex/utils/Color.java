/*
 * Reorders colour text for parseColor: "#FF000080" becomes "#80FF0000", red at half alpha.
 * Anything that is not nine characters starting with "#" passes through unchanged.
 */
package com.obrinex.utils;

public final class Color {
    private Color() {
    }

    /**
     * "#RRGGBBAA" becomes "#AARRGGBB", the form android.graphics.Color.parseColor reads. Any other
     * length is returned as given.
     */
    public static String rgbaToArgb(String rgba) {
        if (rgba.length() != 9 || !rgba.startsWith("#")) return rgba;
        return "#" + rgba.substring(7, 9) + rgba.substring(1, 7);
    }
}
