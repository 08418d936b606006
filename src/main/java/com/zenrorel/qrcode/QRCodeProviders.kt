package com.zenrorel.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * QR code pictures of a text: `QRCodeProviders.of(text).setOutputSize(Size(w, h))...build()`.
 */
object QRCodeProviders {

    @JvmStatic
    fun of(content: String): QRCodeBuilder = QRCodeBuilder(content)
}

/**
 * Settings of one QR code picture (zxing encodes it): size, quiet-zone margin in modules, error
 * correction, colours, and an optional logo in the middle taking [setLogoPercent] of the width.
 */
class QRCodeBuilder internal constructor(private val content: String) {

    private var outputSize = Size(400, 400)
    private var contentMargin = 1
    private var errorCorrectionLevel = ErrorCorrectionLevel.M
    private var contentColor = Color.BLACK
    private var backgroundColor = Color.WHITE
    private var logo: Bitmap? = null
    private var logoPercent = 0.2f

    fun setOutputSize(size: Size): QRCodeBuilder = apply { outputSize = size }

    fun setContentMargin(margin: Int): QRCodeBuilder = apply { contentMargin = margin }

    fun setErrorCorrectionLevel(level: ErrorCorrectionLevel): QRCodeBuilder = apply { errorCorrectionLevel = level }

    fun setContentColor(color: Int): QRCodeBuilder = apply { contentColor = color }

    fun setBackgroundColor(color: Int): QRCodeBuilder = apply { backgroundColor = color }

    fun setLogo(logo: Bitmap?): QRCodeBuilder = apply { this.logo = logo }

    /**
     * The logo's width as a part of the picture's width (0..1).
     */
    fun setLogoPercent(percent: Float): QRCodeBuilder = apply { logoPercent = percent }

    fun build(): Bitmap {
        val width = outputSize.width
        val height = outputSize.height
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to errorCorrectionLevel,
            EncodeHintType.MARGIN to contentMargin
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) contentColor else backgroundColor
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        logo?.let { drawLogo(bitmap, it) }
        return bitmap
    }

    private fun drawLogo(target: Bitmap, logo: Bitmap) {
        if (logo.width <= 0 || logo.height <= 0 || logoPercent <= 0f) return
        val logoWidth = target.width * logoPercent.coerceAtMost(1f)
        val logoHeight = logoWidth * logo.height / logo.width
        val left = (target.width - logoWidth) / 2f
        val top = (target.height - logoHeight) / 2f
        Canvas(target).drawBitmap(logo, null, RectF(left, top, left + logoWidth, top + logoHeight), Paint(Paint.FILTER_BITMAP_FLAG))
    }
}
