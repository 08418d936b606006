package com.next.space.image.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 分别设置四个圆角（radii 依次为左上、右上、右下、左下，单位 px），并沿边缘画 borderWidth 宽、
 * borderColor 色的描边；borderWidth 为 0 时不描边
 */
class RoundedBorderCorners(
    private val radii: IntArray,
    private val borderWidth: Float,
    private val borderColor: Int,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        result.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(result)
        val cornerRadii = FloatArray(8) { index -> radii.getOrElse(index / 2) { 0 }.toFloat() }

        val path = Path()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadii, Path.Direction.CW)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawPath(path, paint)

        if (borderWidth > 0f) {
            // 描边画在图片内侧，半个线宽向内收
            val half = borderWidth / 2f
            val borderPath = Path()
            val borderRadii = FloatArray(8) { index -> (cornerRadii[index] - half).coerceAtLeast(0f) }
            borderPath.addRoundRect(
                RectF(half, half, width - half, height - half),
                borderRadii,
                Path.Direction.CW
            )
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = borderWidth
            borderPaint.color = borderColor
            canvas.drawPath(borderPath, borderPaint)
        }
        canvas.setBitmap(null)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedBorderCorners && other.radii.contentEquals(radii) &&
                other.borderWidth == borderWidth && other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        var result = ID.hashCode()
        result = 31 * result + radii.contentHashCode()
        result = 31 * result + borderWidth.hashCode()
        result = 31 * result + borderColor
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        val buffer = ByteBuffer.allocate(4 * radii.size + 8)
        radii.forEach { buffer.putInt(it) }
        buffer.putFloat(borderWidth).putInt(borderColor)
        messageDigest.update(buffer.array())
    }

    private companion object {
        const val ID = "com.next.space.image.glide.RoundedBorderCorners"
        val ID_BYTES = ID.toByteArray(CHARSET)
    }
}
