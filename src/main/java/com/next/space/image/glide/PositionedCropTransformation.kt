package com.next.space.image.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 像 CenterCrop 一样缩放铺满目标大小，但裁剪位置由 xPercentage / yPercentage 决定：
 * 0 为贴左/贴上，0.5 为居中，1 为贴右/贴下
 */
class PositionedCropTransformation(
    private val xPercentage: Float,
    private val yPercentage: Float,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        val scale: Float
        var dx = 0f
        var dy = 0f
        if (toTransform.width * outHeight > outWidth * toTransform.height) {
            // 原图更宽：按高缩放，横向裁剪
            scale = outHeight.toFloat() / toTransform.height.toFloat()
            dx = (outWidth - toTransform.width * scale) * xPercentage
        } else {
            // 原图更高：按宽缩放，纵向裁剪
            scale = outWidth.toFloat() / toTransform.width.toFloat()
            dy = (outHeight - toTransform.height * scale) * yPercentage
        }
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx + 0.5f, dy + 0.5f)
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(outWidth, outHeight, config)
        result.setHasAlpha(toTransform.hasAlpha())
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, matrix, Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG))
        canvas.setBitmap(null)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is PositionedCropTransformation &&
                other.xPercentage == xPercentage && other.yPercentage == yPercentage
    }

    override fun hashCode(): Int {
        return ID.hashCode() + (xPercentage * 1000).toInt() * 31 + (yPercentage * 1000).toInt()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(8).putFloat(xPercentage).putFloat(yPercentage).array())
    }

    private companion object {
        const val ID = "com.next.space.image.glide.PositionedCropTransformation"
        val ID_BYTES = ID.toByteArray(CHARSET)
    }
}
