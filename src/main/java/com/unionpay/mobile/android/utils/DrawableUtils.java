/*
 * Builds backgrounds in code: rounded GradientDrawables chosen by a corner bitmask, and a
 * StateListDrawable with a pressed and a normal state. getSingleItemBackground applies the first
 * with one of two fixed colors to a row rounded at all four corners.
 */
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {

    private static final float RADIUS = 10f;

    /**
     * The bits of corners name the rounded corners: 1 top left, 2 top right, 4 bottom right,
     * 8 bottom left.
     */
    public static Drawable createRoundedBackground(int color, int corners) {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so bit i fills entries 2i and 2i+1. For example, corners 5 (1|4) rounds
            // top-left and bottom-right, giving {10,10,0,0,10,10,0,0}.
            if ((corners & (1 << i)) != 0) {
                radii[2 * i] = RADIUS;
                radii[2 * i + 1] = RADIUS;
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    // 单行背景，四角皆圆：true为常态，false为按下
    public static Drawable getSingleItemBackground(boolean normal) {
        // 15 is 1|2|4|8, which sets all four corner bits.
        return createRoundedBackground(normal ? -787971 : -12607521, 15);
    }

    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry is added first because a StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        selector.addState(new int[] {}, normal);
        return selector;
    }
}
