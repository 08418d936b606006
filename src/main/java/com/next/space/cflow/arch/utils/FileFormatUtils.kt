package com.next.space.cflow.arch.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Human-readable sizes.
 */
object FileFormatUtils {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB", "PB")

    /**
     * A file size in bytes as "B/KB/MB/GB..." with up to two decimals and 1024 per step, e.g.
     * 1536 -> "1.5KB". Negative sizes count as 0.
     */
    fun format(size: Long): String = formatWithBase(size, 1024L)

    /**
     * A storage capacity in bytes, with [base] bytes per step (1000 unless a caller gives 1024,
     * as the workspace quota screens do), e.g. 10_000_000_000 -> "10GB".
     */
    fun formatCapacity(size: Long, base: Long = 1000L): String = formatWithBase(size, base)

    private fun formatWithBase(size: Long, base: Long): String {
        var value = BigDecimal.valueOf(size.coerceAtLeast(0))
        val step = BigDecimal.valueOf(base.coerceAtLeast(2))
        var unit = 0
        while (value >= step && unit < UNITS.size - 1) {
            value = value.divide(step, 2, RoundingMode.HALF_UP)
            unit++
        }
        val text = value.setScale(if (unit == 0) 0 else 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
        return text + UNITS[unit]
    }
}
