/*
 * Tunes Glide's global setup when this module's options are applied. Bitmaps decode as RGB_565,
 * which uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha. The disk cache goes in
 * an internal-storage directory named by AppCache, capped at 150 * 1024 * 1024 = 157,286,400
 * bytes. The memory cache and bitmap pool are each 1.2 times Glide's own computed defaults, and
 * registerComponents adds nothing.
 */
package com.brasato.jinhuiaia.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.brasato.jinhuiaia.cache.AppCache;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置 Bitmap 的色彩模式
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        //设置内部缓存地址和大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, AppCache.Companion.getImage_cache(), 150 * 1024 * 1024));
        //设置内存缓存和图片池的大小
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        // MemorySizeCalculator derives these defaults from the device's memory and screen, so the
        // absolute sizes differ from device to device.
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Scaling by 1.2 and then truncating to int turns, for example, a default of 20,971,520
        // bytes into 25,165,824. The bitmap pool on the next line grows by the same factor.
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * defaultMemoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * defaultBitmapPoolSize)));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
