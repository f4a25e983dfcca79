/*
 * Converts dp to whole pixels, rounding by adding 0.5 before truncating: 10 dp at density 1.5
 * gives 15.
 */
package com.obrinex.utils;

import android.content.Context;
import android.util.TypedValue;

public final class Dips {
    private Dips() {
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
