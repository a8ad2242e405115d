/*
 * Loads images into ImageViews through Glide in one of three display styles chosen by an int type:
 * 1 shows the image as is, 2 crops it to a circle with GlideCircleTransform, and 3 rounds its
 * corners with GlideRoundTransform. Every loader builds its request on the application context,
 * caches with DiskCacheStrategy.ALL and shows an error drawable on failure. The loaders differ in
 * source (URL string, drawable resource id or file path), in which error drawable they use, and in
 * whether they add a placeholder, centerCrop or a thumbnail. URL strings pass through replaceUrl
 * first, so relative paths gain a fixed base address. A lazily created shared instance, pause and
 * resume calls, and cache clearing complete the class.
 */
package com.brasato.jinhuiaia.utils.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brasato.jinhuiaia.R;
import com.brasato.jinhuiaia.application.TheApplication;

import java.io.File;

/**
 * Keeps no per-call state: each loader reads only its arguments, so one shared instance can serve
 * every caller.
 */
public class GlideUtils {

    /**
     * Shared instance; it stays null until the first getInstance call.
     */
    private static com.brasato.jinhuiaia.utils.glide.GlideUtils glideUtils;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static com.brasato.jinhuiaia.utils.glide.GlideUtils getInstance() {
        if (glideUtils == null) {
            glideUtils = new com.brasato.jinhuiaia.utils.glide.GlideUtils();
        }
        return glideUtils;
    }

    /**
     * 加载网络图片没有异常设置
     */
    public void loadNoImage(ImageView imgView, String url, int type, Context context) {
        // Turns relative paths into absolute ones before Glide sees them. A null or empty url is
        // passed through unchanged.
        url = replaceUrl(url);
        // Using the application context ties the request to the application's lifecycle rather
        // than to an Activity or Fragment, so the request is not paused or cancelled when a screen
        // stops. It also lets callers pass any Context.
        Context applicationContext = context.getApplicationContext();
        // type picks the style. Any value other than 1, 2 or 3 matches no case, so no request
        // starts and imgView keeps whatever it already shows.
        switch (type) {
            case 1://图片比例不同的全屏展示
                // thumbnail(0.30f) first shows a copy at 30% of the target size, for example
                // 300x150 for a 1000x500 view, then swaps in the full image. This is the only
                // loader that adds a thumbnail.
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_default)
                        .thumbnail(0.30f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                // The circle style falls back to ic_head on error, while styles 1 and 3 fall back
                // to ic_default; every loader without an error parameter follows this split.
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_head)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                // The corner radius is fixed at 15 here. Only loadNoImage2 and the six-argument
                // loadNoImage take the radius from the caller.
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }

    /**
     * 加载网络图片没有异常设置2:可自定义圆角弧度
     */
    public void loadNoImage2(ImageView imgView, String url, int type, int roundPixels, Context context) {
        url = replaceUrl(url);
        // Only negative radii fall back to 15, and zero is kept: roundPixels -1 becomes 15, while
        // 0 reaches GlideRoundTransform as 0.
        if (roundPixels < 0) {
            roundPixels = 15;
        }
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                // Unlike loadNoImage, type 1 here has no thumbnail step, so only the full image
                // appears.
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_default)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_head)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                // roundPixels is used only in this branch; types 1 and 2 ignore it.
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(applicationContext, roundPixels))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }


    /**
     * 加载网络图片自定义异常图片设置
     */
    public void loadNoImage(ImageView imgView, String url, int error, int type, Context context) {
        url = replaceUrl(url);
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                // error is a drawable resource id shown when loading fails. It replaces the
                // defaults in all three styles, including the circle style that would otherwise
                // use ic_head.
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }

    /**
     * 加载网络图片自定义异常图片设置2
     */
    public void loadNoImage(ImageView imgView, String url, int error, int type, int roundPixels, Context context) {
        url = replaceUrl(url);
        // Same rule as loadNoImage2: a negative radius becomes 15, and zero or a positive radius
        // is used as given.
        if (roundPixels < 0) {
            roundPixels = 15;
        }
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                // This is the only place where both the caller's error drawable and the caller's
                // radius meet in one request.
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .transform(new GlideRoundTransform(applicationContext, roundPixels))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }

    /**
     * 加载网络图片
     */
    public void loadImage(ImageView imgView, String url, int type, Context context) {
        url = replaceUrl(url);
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                // Here type 1 crops with centerCrop, filling the view and trimming the overflow,
                // and has no thumbnail, unlike loadNoImage. Types 2 and 3 build the same requests
                // as loadNoImage.
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_default)
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_head)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                Glide.with(applicationContext)
                        .load(url)
                        .error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }

    /**
     * 加载网络图片，自定义异常资源图标
     */
    public void loadImage(ImageView imgView, String url, int error, int type, Context context) {
        url = replaceUrl(url);
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                // Same requests as the four-argument loadImage, except that the caller's error
                // drawable is used in every style.
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                Glide.with(applicationContext)
                        .load(url)
                        .error(error)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }


    /**
     * 加载无网络图片资源图标
     */
    public void loadNoResourceImage(ImageView imgView, int resource, int type, Context context) {
        // The source is a drawable resource id, so replaceUrl is skipped and Glide decodes the
        // resource locally instead of fetching it over the network.
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                Glide.with(applicationContext)
                        .load(resource)
                        .error(R.mipmap.ic_default)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(resource)
                        .error(R.mipmap.ic_head)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                // diskCacheStrategy and crossFade come in the opposite order here compared with
                // the other branches. Each call only records its own setting on the builder, so
                // the resulting request is the same.
                Glide.with(applicationContext)
                        .load(resource)
                        .error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(imgView);
                break;

        }
    }


    /**
     * 加载无网络图片资源图标
     */
    public void loadResourceImage(ImageView imgView, int resource, int type, Context context) {
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                // The placeholder is the same drawable as the error one, so the view shows
                // ic_default from the moment the request starts until the resource is decoded, and
                // again if decoding fails.
                Glide.with(applicationContext)
                        .load(resource)
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .dontAnimate()
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(resource)
                        .placeholder(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                Glide.with(applicationContext)
                        .load(resource)
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(imgView);
                break;

        }
    }

    /**
     * 加载允许设置缺省图片的无网络图片资源图标
     */
    public void loadResourceImage(ImageView imgView, int resource, int error, int type, Context context) {
        Context applicationContext = context.getApplicationContext();
        switch (type) {
            case 1://图片比例不同的全屏展示
                // error doubles as the placeholder, so the one id the caller passes is shown both
                // while loading and on failure, in all three styles.
                Glide.with(applicationContext)
                        .load(resource)
                        .placeholder(error)
                        .error(error)
                        .dontAnimate()
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形
                Glide.with(applicationContext)
                        .load(resource)
                        .placeholder(error)
                        .error(error)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角
                Glide.with(applicationContext)
                        .load(resource)
                        .placeholder(error)
                        .error(error)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(imgView);
                break;

        }
    }

    /**
     * 加载本地图片，来自sd卡
     */
    public void loadLocalImage(ImageView imgView, String path, int type, Context context) {
        Context applicationContext = context.getApplicationContext();
        // path must not be null, because File's constructor throws NullPointerException on null. A
        // missing or unreadable file instead ends the request with the error drawable.
        File file = new File(path);
        switch (type) {
            case 1://图片比例不同的全屏展示

                // File sources skip replaceUrl, so a device path is used as given. Types 1 and 3
                // use ic_default and type 2 uses ic_head, both as placeholder and as error
                // drawable.
                Glide.with(applicationContext)
                        .load(file)
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 2://圆形

                Glide.with(applicationContext)
                        .load(file)
                        .placeholder(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)
                        .transform(new GlideCircleTransform(applicationContext))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;
            case 3://圆角

                Glide.with(applicationContext)
                        .load(file)
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(applicationContext, 15))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                break;

        }
    }

    /**
     * 在图片的url中需要一个对应的图片域名地址
     */
    public static String replaceUrl(String path) {
        // Null and empty paths come back unchanged, as does any path that starts with the letters
        // http, which covers both http and https. Anything else gets the fixed base address
        // prepended, so images/a.png becomes the base followed by images/a.png.
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            path = "https://shop-api.example/" + path;
        }
        return path;
    }

    /**
     * 暂停请求，一般在OnPause中调用
     */
    public void pauseRequest(Context context) {
        // Every loader here uses the application-level request manager, so this pauses all of this
        // class's pending loads, not just those started from one screen. Paused loads wait until
        // resumeRequest is called.
        Glide.with(context.getApplicationContext()).pauseRequests();
    }

    /**
     * 恢复请求，一般在OnResume中调用
     */
    public void resumeRequest(Context context) {
        // Restarts the loads held back by pauseRequest on the same application-level manager.
        Glide.with(context.getApplicationContext()).resumeRequests();
    }

    /**
     * 清除 加载的图片
     */
    public void clear(ImageView imageView) {
        // Cancels any pending load for this view and lets Glide reclaim the resources it held, so
        // the view can be given a new request.
        Glide.clear(imageView);
    }

    /**
     * 清除内存缓存
     * 清除磁盘缓存
     */
    public void clearMemory() {
        // The memory cache is cleared on the calling thread, which Glide requires to be the main
        // thread.
        Glide.get(TheApplication.Companion.instance()).clearMemory();
        // Glide does not allow clearDiskCache on the main thread, so it runs on a new thread. The
        // method therefore returns before the disk cache is actually empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(TheApplication.Companion.instance()).clearDiskCache();
            }
        }).start();
    }


}
