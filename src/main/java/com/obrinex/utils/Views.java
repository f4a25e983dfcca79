/*
 * Detaches a view from its parent when that parent is a ViewGroup. A null view or any other parent
 * type is left alone.
 */
package com.obrinex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class Views {
    private Views() {
    }

    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }
}
