// Stand-in for the youth banner library 1.4 (com.youth.banner), which is not served.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

/** The page animations a banner can be given with setBannerAnimation(Class). */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;
}
