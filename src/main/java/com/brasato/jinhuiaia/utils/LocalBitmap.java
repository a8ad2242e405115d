/*
 * Loads and resizes mipmap bitmaps by name, turns a video's first frame into a JPEG file, and
 * supplies the picker's image loader. createVideoThumbnail chains the steps. The retriever yields
 * a frame, and compressImage shrinks its JPEG form to about 100 KB and decodes it back.
 * getFileFormBitmap then writes it again at quality 50 to a new file in external storage.
 */
package com.brasato.jinhuiaia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ImageView;

import com.brasato.jinhuiaia.cache.AppCache;
import com.brasato.jinhuiaia.utils.glide.GlideUtils;
import com.yuyh.library.imgsel.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class LocalBitmap {

    public static Bitmap getRes(String mResName, Context mContext)
    {
        Context ctx = mContext.getApplicationContext();
        ApplicationInfo appInfo = ctx.getApplicationInfo();
        // getIdentifier returns 0 when the app has no mipmap with that name.
        int resID = ctx.getResources().getIdentifier(mResName, "mipmap", appInfo.packageName);
        Bitmap btp;
        btp = BitmapFactory.decodeResource(ctx.getResources(), resID);
        return btp;
    }

    public static Bitmap getTheBitmap(String mResName, Context mContext, int w, int h) {
        Context ctx = mContext.getApplicationContext();
        ApplicationInfo appInfo = ctx.getApplicationInfo();
        int resID = ctx.getResources().getIdentifier(mResName, "mipmap", appInfo.packageName);
        Bitmap btp = null;
        btp = BitmapFactory.decodeResource(ctx.getResources(), resID);
        if (btp != null) {
            int btpw = btp.getWidth();
            int btph = btp.getHeight();
            Matrix matrix = new Matrix();
            // Scales each axis separately to exactly w by h, ignoring the aspect ratio. A 100 by
            // 50 bitmap with w and h of 200 gets factors 2.0 and 4.0, and the 1.0f keeps the
            // division in floating point.
            matrix.postScale(1.0f * w / btpw, 1.0f * h / btph);
            btp = Bitmap.createBitmap(btp, 0, 0, btpw, btph, matrix, true);
        }

        return btp;
    }

    public static File createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network sources use the overload that takes a header map, here an empty one; any
            // other string is treated as a local path.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("widevine://")) {
                retriever.setDataSource(url, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // Takes the sync frame nearest the start. Any failure leaves bitmap null, and the
            // method then returns null.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed on failure as well (newer SDKs declare IOException).
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }

        return getFileFormBitmap(compressImage(bitmap));
    }

    public static File getFileFormBitmap(Bitmap b) {
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream();

        b.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // The file is named by the current millisecond, so two calls within the same millisecond
        // target the same file.
        File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg");
        try {
            mCurrentPhotoFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(mCurrentPhotoFile);
            try {
                InputStream is = new ByteArrayInputStream(baos.toByteArray());
                int x = 0;
                byte[] b1 = new byte[100 * 1024];
                while ((x = is.read(b1)) != -1) {
                    fos.write(b1, 0, x);
                }
            } finally {
                fos.close();
            }
            return mCurrentPhotoFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCurrentPhotoFile;

    }

    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Kilobytes are counted with integer division, so 103,000 bytes count as 100 and stop the
        // loop. The qualities tried are 90, 80 and so on down to 0.
        int options = 90;
        // Lower the quality until the JPEG is at most 100 KB, never below quality 0
        while ((baos.toByteArray().length / 1024) > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding gives an in-memory bitmap that keeps the JPEG loss but not the smaller byte
        // size.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * This is the loader ImgSelUtil hands to the picker. Each image is loaded through GlideUtils
     * with AppCache.Companion.getNormal() and the application context.
     */
    public static ImageLoader loader = new ImageLoader() {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            GlideUtils.getInstance().loadLocalImage(imageView, path, AppCache.Companion.getNormal(), context.getApplicationContext());
        }
    };

}
