package com.zenrorel.qrcode

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Reads QR codes out of pictures (zxing).
 */
object QRCodeUtil {

    /**
     * The QR code found in [bitmap], or null when there is none; [hints] tune zxing (character
     * set, TRY_HARDER...).
     */
    @JvmStatic
    fun decode(bitmap: Bitmap, hints: Map<DecodeHintType, Any>): Result? {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val binary = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))
        val allHints = HashMap(hints)
        allHints.putIfAbsent(DecodeHintType.CHARACTER_SET, "UTF-8")
        return try {
            QRCodeReader().decode(binary, allHints)
        } catch (e: NotFoundException) {
            null
        } catch (e: com.google.zxing.ChecksumException) {
            null
        } catch (e: com.google.zxing.FormatException) {
            null
        }
    }
}
