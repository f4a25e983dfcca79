/*
 * Turns position strings into RelativeLayout rules or Gravity values, and builds the layout params
 * for the banner, the cross button area and the cross. Each params method returns a new object, so
 * callers must set the result on the view.
 */
package com.obrinex.standardbannerbase;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrinex.utils.info.DeviceInfo;

/**
 * Positions are strings such as "top_left", "center" or "bottom_right": "left"/"right" and
 * "top"/"bottom" place the view at that side of its parent, anything else centres it.
 */
final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * "left" is checked before "right": "top_left" gives ALIGN_PARENT_LEFT, "center" gives
     * CENTER_HORIZONTAL, and a string with both words gives left. position must not be null.
     */
    static int parseViewHorizontalPosition(String position) {
        return position.contains("left") ? RelativeLayout.ALIGN_PARENT_LEFT
                : position.contains("right") ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL;
    }

    /**
     * "top" wins over "bottom": "bottom_right" gives ALIGN_PARENT_BOTTOM, and "center" gives
     * CENTER_VERTICAL.
     */
    static int parseViewVerticalPosition(String position) {
        return position.contains("top") ? RelativeLayout.ALIGN_PARENT_TOP
                : position.contains("bottom") ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL;
    }

    /**
     * The cross uses the same parsing as the banner, so one string means the same corner for both.
     */
    static int parseCrossHorizontalPosition(String position) {
        return parseViewHorizontalPosition(position);
    }

    static int parseCrossVerticalPosition(String position) {
        return parseViewVerticalPosition(position);
    }

    /**
     * The Gravity form of the same parsing: "top_left" gives LEFT here and TOP in
     * parseVerticalGravity.
     */
    static int parseHorizontalGravity(String position) {
        return position.contains("left") ? Gravity.LEFT : position.contains("right") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
    }

    static int parseVerticalGravity(String position) {
        return position.contains("top") ? Gravity.TOP : position.contains("bottom") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
    }

    /**
     * New params of the same size with the two position rules.
     */
    static RelativeLayout.LayoutParams applyViewPositionParams(int horizontal, int vertical, ViewGroup.LayoutParams params) {
        // Only width and height are copied; margins and any earlier rules are dropped.
        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(params.width, params.height);
        result.addRule(horizontal);
        result.addRule(vertical);
        return result;
    }

    /**
     * The cross button area covers the banner: the banner's size at the banner's position.
     */
    static RelativeLayout.LayoutParams applyViewCrossParams(int horizontal, int vertical, RelativeLayout.LayoutParams viewParams, RelativeLayout.LayoutParams areaParams) {
        return applyViewPositionParams(horizontal, vertical, viewParams);
    }

    static RelativeLayout.LayoutParams applyCrossPosition(RelativeLayout.LayoutParams crossParams, int horizontal, int vertical) {
        return applyViewPositionParams(horizontal, vertical, crossParams);
    }

    /**
     * GONE takes no layout space, unlike INVISIBLE.
     */
    static int applyCrossIsActive(boolean isActive) {
        return isActive ? View.VISIBLE : View.GONE;
    }

    /**
     * The area's params: the banner's size and rules, grown by the cross's size when the cross is
     * not at its default place, so that it sits outside the banner's corner.
     */
    static RelativeLayout.LayoutParams applyCrossDefaultPosition(RelativeLayout.LayoutParams crossParams, RelativeLayout.LayoutParams viewParams, boolean isDefaultPosition) {
        // Example: a 320x50 px banner with a 48x48 px cross not in its default place gives a
        // 368x98 px area; in the default place it stays 320x50.
        RelativeLayout.LayoutParams area = new RelativeLayout.LayoutParams(viewParams);
        if (!isDefaultPosition) {
            area.width += crossParams.width;
            area.height += crossParams.height;
        }
        return area;
    }

    /**
     * A cross on the same side as its banner is hidden when its area is wider than the screen.
     */
    static void setCrossInvisibleIfNotFits(Context context, View crossButton, int areaWidth, boolean inSamePosition) {
        // INVISIBLE keeps the cross's space. Example: a 1128 px area on a 1080 px screen hides it;
        // nothing here makes it visible again.
        if (inSamePosition && areaWidth > DeviceInfo.getScreenWidth(context)) {
            crossButton.setVisibility(View.INVISIBLE);
        }
    }
}
