// Stand-in for the youth banner library 1.4 (com.youth.banner), which is not served.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A page sliding away shrinks to 85% and fades to half opacity; the centred page is full size. */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        // move the shrunken page towards the centre, so it stays close to its neighbour
        float horzMargin = page.getWidth() * (1 - scale) / 2;
        float vertMargin = page.getHeight() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : vertMargin / 2 - horzMargin);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
