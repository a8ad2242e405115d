/*
 * Builds two-colour linear GradientDrawables that run top to bottom unless an orientation is
 * passed, optionally with rounded corners or with colours given as strings. Every call returns a
 * new drawable, so changing one leaves the others alone.
 */
package com.brasato.jinhuiaia.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class GradientDrawableUtils {
    public static GradientDrawable create(int colorStart, int colorEnd) {
        int[] colors = new int[]{colorStart, colorEnd};
        GradientDrawable temp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        return temp;
    }

    public static GradientDrawable create(int colorStart, int colorEnd, GradientDrawable.Orientation orientation) {
        int[] colors = new int[]{colorStart, colorEnd};
        GradientDrawable temp = new GradientDrawable(orientation, colors);
        return temp;
    }

    public static GradientDrawable createRound(int colorStart, int colorEnd, int radius) {
        int[] colors = new int[]{colorStart, colorEnd};
        GradientDrawable temp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // The same radius, in pixels, is applied to all four corners.
        temp.setCornerRadius(radius);
        return temp;
    }

    public static GradientDrawable create(String colorStart, String colorEnd) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an unknown colour name.
        int[] colors = new int[]{Color.parseColor(colorStart), Color.parseColor(colorEnd)};
        GradientDrawable temp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        return temp;
    }
}
