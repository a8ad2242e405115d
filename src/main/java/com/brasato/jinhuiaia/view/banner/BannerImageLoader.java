package com.brasato.jinhuiaia.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brasato.jinhuiaia.entity.Banner;
import com.brasato.jinhuiaia.utils.glide.GlideUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * Draws a Banner (its image, or img when image is empty; any other path as text) through GlideUtils.
 * type is GlideUtils's shape (1 plain, 2 circle, 3 rounded with roundDp corners).
 */
public class BannerImageLoader extends ImageLoader {

    private final int type;
    private final int roundDp;

    public BannerImageLoader() {
        this(1, -1);
    }

    public BannerImageLoader(int type, int roundDp) {
        this.type = type;
        this.roundDp = roundDp;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url;
        if (path instanceof Banner) {
            Banner banner = (Banner) path;
            url = TextUtils.isEmpty(banner.getImage()) ? banner.getImg() : banner.getImage();
        } else {
            url = String.valueOf(path);
        }
        GlideUtils.getInstance().loadNoImage2(imageView, url, type, roundDp, context);
    }
}
