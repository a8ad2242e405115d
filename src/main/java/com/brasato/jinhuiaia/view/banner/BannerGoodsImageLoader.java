/*
 * Shows goods pictures in a banner: each item becomes a url and is passed to GlideUtils to load
 * into the banner's image view.
 */
package com.brasato.jinhuiaia.view.banner;

import android.content.Context;
import android.widget.ImageView;

import com.brasato.jinhuiaia.entity.GoodsImg;
import com.brasato.jinhuiaia.utils.glide.GlideUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * Draws a goods picture (a GoodsImg, or a url) through GlideUtils.
 */
public class BannerGoodsImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A GoodsImg gives its image url; any other item becomes its String.valueOf text, so a
        // null item becomes "null".
        String url = path instanceof GoodsImg ? ((GoodsImg) path).getImg_url() : String.valueOf(path);
        GlideUtils.getInstance().loadNoImage(imageView, url, 1, context);
    }
}
