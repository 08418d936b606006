@file:JvmName("MiscUtils")

package com.next.space.cflow.arch.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.random.Random

/**
 * The one random source for picking default colors and the like.
 */
val defaultRandom: Random = Random(System.nanoTime())

/**
 * How many items an int range holds (last - first + 1); an empty range gives 0.
 */
fun IntRange.getLength(): Int = if (isEmpty()) 0 else last - first + 1

/**
 * A size in bytes as megabytes (1024 x 1024 bytes).
 */
fun getSizeInMB(sizeInBytes: Long): Double = sizeInBytes / (1024.0 * 1024.0)

/**
 * Sets the bounds to the drawable's own size, so it can be drawn or used in spans as it is.
 */
fun Drawable.setIntrinsicBounds(): Drawable {
    setBounds(0, 0, intrinsicWidth.coerceAtLeast(0), intrinsicHeight.coerceAtLeast(0))
    return this
}

/**
 * A money amount with thousands separators and two decimals, e.g. 1234.5 -> "1,234.50"; null is
 * "0.00".
 */
fun Number?.toAmountString(): String {
    val value = when (this) {
        null -> BigDecimal.ZERO
        is BigDecimal -> this
        is Double -> BigDecimal.valueOf(this)
        is Float -> BigDecimal.valueOf(this.toDouble())
        else -> BigDecimal.valueOf(this.toLong())
    }
    val format = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))
    format.roundingMode = RoundingMode.HALF_UP
    return format.format(value)
}

/**
 * What an image that fails to load shows.
 */
fun imageErrorPlaceHolder(context: Context): Drawable? =
    ContextCompat.getDrawable(context, com.next.space.cflow.resources.R.drawable.ic_error_default)

/**
 * A read buffer size suited to a file of [fileSize] bytes: 8 KB for small files, up to 1 MB for
 * large ones.
 */
fun fileSizePreferBufferSize(fileSize: Long): Int {
    return when {
        fileSize <= 64L * 1024 -> 8 * 1024
        fileSize <= 8L * 1024 * 1024 -> 64 * 1024
        fileSize <= 128L * 1024 * 1024 -> 256 * 1024
        else -> 1024 * 1024
    }
}

/**
 * The SHA-256 of the rest of this stream, as lower-case hex. The stream is read to its end but
 * not closed.
 */
fun InputStream.digestSHA256(bufferSize: Int = 8 * 1024): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val buffer = ByteArray(bufferSize.coerceAtLeast(1))
    while (true) {
        val read = read(buffer)
        if (read < 0) break
        digest.update(buffer, 0, read)
    }
    return digest.digest().hex()
}

/**
 * The RecyclerView a ViewPager2 shows its pages in (its only child).
 */
val ViewPager2.recycleView: RecyclerView?
    get() = getChildAt(0) as? RecyclerView

/**
 * Reports this error to the app's monitor.
 */
fun Throwable.sendException() {
    MonitorUtils.sendException(this)
}
