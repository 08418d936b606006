package com.zenrorel.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers: drawing views and drawables into bitmaps, laying a bitmap over a solid
 * background, writing bitmaps to files and reading an image file's size.
 */
object BitmapUtils {

    /**
     * Draws [view] at its laid-out size into a new bitmap, over [backgroundColor]
     * (0 or [Color.TRANSPARENT] leaves the background clear).
     * Returns null when the view has no size yet.
     */
    @JvmStatic
    @JvmOverloads
    fun createBitmap(view: View, backgroundColor: Int = Color.TRANSPARENT): Bitmap? {
        val width = view.width
        val height = view.height
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (backgroundColor != Color.TRANSPARENT) {
            canvas.drawColor(backgroundColor)
        }
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        return bitmap
    }

    /**
     * Returns a copy of [bitmap] drawn over a solid [color]; null when [bitmap] is null.
     */
    @JvmStatic
    fun drawBitmapBackground(bitmap: Bitmap?, color: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(color)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }

    /**
     * Draws [drawable] into a bitmap of its intrinsic size (1x1 when it has none).
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Writes [bitmap] to [file] (PNG, or JPEG when the file name ends in .jpg/.jpeg, WEBP for .webp),
     * creating the parent folder. Returns whether the write succeeded.
     */
    @JvmStatic
    @JvmOverloads
    fun bitmapToFile(bitmap: Bitmap, file: File, quality: Int = 100): Boolean {
        val name = file.name.lowercase()
        val format = when {
            name.endsWith(".jpg") || name.endsWith(".jpeg") -> Bitmap.CompressFormat.JPEG
            name.endsWith(".webp") -> @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.PNG
        }
        return try {
            file.parentFile?.let { if (!it.exists()) it.mkdirs() }
            FileOutputStream(file).use { out ->
                val ok = bitmap.compress(format, quality, out)
                out.flush()
                ok
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads the width and height of the image at [path] from its header only, without decoding
     * the pixels. Gives 0 (or -1) sides when the file cannot be decoded.
     */
    @JvmStatic
    fun decodeSize(path: String?): Size {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Size(options.outWidth, options.outHeight)
    }
}
