/*
 * Converts between Bitmaps and Base64 text, using PNG encoding and the Apache Commons Net Base64
 * codec.
 */
package com.brasato.jinhuiaia.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream

import org.apache.commons.net.util.Base64

object FileBase64 {

    /**
     * 图片转成base64字符串
     *
     * @param bitmap bitmap对象
     * @return base64图片编码字符串
     */
    fun encodeImage(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 50 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
        val bytes = baos.toByteArray()
        return Base64().encodeToString(bytes)
    }

    /**
     * base64转bitmap
     *
     * @param bmMsg base64字符串
     * @return 图片对象
     */
    fun getImage(bmMsg: String): Bitmap {
        val bytes: ByteArray = Base64().decode(bmMsg)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

}
