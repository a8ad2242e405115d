/*
 * Shrinks photos over 200 KB into a new file by subsampling and JPEG re-encoding, and creates
 * timestamped temporary image files in a folder of external storage. compressionPhoto gets its
 * output file from createImageFile. It calls copyFileUsingFileChannels only when the decoded
 * bitmap has already been recycled.
 */
package com.brasato.jinhuiaia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtil {

    public static File compressionPhoto(File file){
        String pathName = file.getPath();
        long length = file.length();
        // Files under 200 KB are returned unchanged and no new file is made.
        if (length < 200 * 1024){
            return file;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        //图片分辨率以及宽高
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        //缩放
        float a = length / (200 * 1024f);
        // The subsample factor is the square root of the size ratio, rounded. An 800 KB file gives
        // ratio 4 and root 2, so each side is halved. A 300 KB file gives a root of about 1.22,
        // which rounds to 1 and keeps full size.
        double b = Math.sqrt(a);
        options.outHeight = (int) (outHeight / b);
        options.outWidth = (int) (outWidth / b);
        options.inSampleSize = (int) (b+0.5);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        file = new File(createImageFile().getPath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Re-encodes at quality 50 into the new temporary file; an IOException is only
            // printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "--PhotoUtil--"+file.length());
        if (bitmap.isRecycled()){
            File copy = new File(createImageFile().getPath());
            copyFileUsingFileChannels(file,copy);
            file = copy;
        } else {
            // The bitmap is recycled once written, freeing its pixel memory, since only the file
            // is returned.
            bitmap.recycle();
        }
        return file;
    }

    public static Uri createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The timestamp is to the second. createTempFile adds a generated number to the prefix, so
        // two calls in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(Environment.getExternalStorageDirectory(), "weichou");
        storageDir.mkdirs();

        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null when the file cannot be created.
        return image == null ? null : Uri.fromFile(image);
    }

    public static void copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // Copies the source's full current length into dest, starting at position 0. Errors
            // are printed, not thrown, and both channels are closed in finally.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
