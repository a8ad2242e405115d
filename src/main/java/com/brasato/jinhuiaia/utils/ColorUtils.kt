/*
 * Produces colors and gradient backgrounds for views from color strings. Each gradient helper
 * parses one string and builds two colors with the same RGB: by default an opaque one and a fully
 * transparent one. It passes them to GradientDrawableUtils, and an empty string leaves the view
 * untouched.
 */
package com.brasato.jinhuiaia.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

object ColorUtils {

    /**
     * alpha is a 0..1 fraction that is scaled to 0..255, clamped and moved into the top byte. For
     * example, 0.5 gives 127 shl 24 = 0x7F000000, and with baseColor 0xFF112233 the result is
     * 0x7F112233 because the original alpha byte is masked off.
     */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = Math.min(255, Math.max(0, (alpha * 255).toInt())) shl 24
        val rgb = 0x00ffffff and baseColor
        return a + rgb
    }

    fun updateBgColorAlpha(colorStr: String, view: View) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        // Color.parseColor throws IllegalArgumentException for a malformed string that is not
        // empty, and only the empty case is guarded.
        val color = Color.parseColor(colorStr)
        val color1 = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
        val color2 = Color.parseColor(colorStr)
        val color3 = Color.argb(0, Color.red(color2), Color.green(color2), Color.blue(color2))

        view.background = GradientDrawableUtils.create(color1, color3)
    }

    fun updateBgColorAlpha(colorStr: String, view: View, orientation: GradientDrawable.Orientation) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        val color = Color.parseColor(colorStr)
        val color1 = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
        val color2 = Color.parseColor(colorStr)
        val color3 = Color.argb(0, Color.red(color2), Color.green(color2), Color.blue(color2))

        view.background = GradientDrawableUtils.create(color1, color3, orientation)
    }

    /**
     * argb1 and argb2 are alpha values from 0 to 255, applied to the same parsed RGB for the first
     * and second colors given to create.
     */
    fun updateBgColorAlpha(colorStr: String, argb1: Int, argb2: Int, view: View, orientation: GradientDrawable.Orientation) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        val color = Color.parseColor(colorStr)
        val color1 = Color.argb(argb1, Color.red(color), Color.green(color), Color.blue(color))
        val color2 = Color.parseColor(colorStr)
        val color3 = Color.argb(argb2, Color.red(color2), Color.green(color2), Color.blue(color2))

        view.background = GradientDrawableUtils.create(color1, color3, orientation)
    }

    fun updateRoundBgColorAlpha(colorStr: String, view: View, roundDp: Float) {
        if (!TextUtils.isEmpty(colorStr)) {
            val color = Color.parseColor(colorStr)
            val color1 = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
            val color2 = Color.parseColor(colorStr)
            val color3 = Color.argb(0, Color.red(color2), Color.green(color2), Color.blue(color2))

            // roundDp is converted to pixels with Dp2PxUtil.dip2px using the view's context before
            // it becomes the corner value.
            view.background = GradientDrawableUtils.createRound(color1, color3, Dp2PxUtil.dip2px(view.context, roundDp))
        }
    }

    /**
     * Returns the parsed colorStr when it is non-empty and valid. Otherwise, including when
     * parsing throws, it returns the resource color colorRes.
     */
    fun replaceColor(colorStr: String?, colorRes: Int, context: Context): Int {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return Color.parseColor(colorStr)
            } catch (e: Exception) {
                return context.resources.getColor(colorRes)
            }
        } else {
            return context.resources.getColor(colorRes)
        }
    }

}
