package com.brasato.jinhuiaia.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtil {

    private const val SIZE = 500

    /**
     * Makes the QR code of text off the main thread and shows it in imageView. Empty text, or
     * text too long for a QR code, leaves the image as it was.
     */
    fun showThreadImage(activity: Activity, text: String?, imageView: ImageView) {
        if (TextUtils.isEmpty(text)) return
        Thread {
            val bitmap = createQRCodeBitmap(text!!, SIZE) ?: return@Thread
            activity.runOnUiThread { imageView.setImageBitmap(bitmap) }
        }.start()
    }

    /**
     * A size x size black-on-white QR code of text, or null if text cannot be encoded.
     */
    fun createQRCodeBitmap(text: String, size: Int): Bitmap? {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = try {
            QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
