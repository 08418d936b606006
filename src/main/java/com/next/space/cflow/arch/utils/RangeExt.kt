/*
 * Range arithmetic on IntRange: the intersection of two ranges, and shifting a range after another
 * span is removed.
 */
package com.next.space.cflow.arch.utils

/**
 * Returns the overlap, so 3..8 with 5..10 gives 5..8; disjoint or empty input gives
 * IntRange.EMPTY.
 */
fun IntRange.interacts(target: IntRange): IntRange {
    if (!this.isEmpty() && target.first <= this.first && this.first <= target.last) {
        return this.first..minOf(this.last, target.last)
    }
    if (!target.isEmpty() && this.first <= target.first && target.first <= this.last) {
        return target.first..minOf(this.last, target.last)
    }
    return IntRange.EMPTY
}

/**
 * Maps this range onto text with target removed: 10..15 minus 2..4 gives 7..12, and 3..8 minus
 * 5..6 gives 3..6.
 */
fun IntRange.subtract(target: IntRange): IntRange {
    if (this.isEmpty() || target.isEmpty()) return this

    val start = when {
        // 起点落在被移除区间内
        this.first in target -> target.first
        // 被移除区间在起点之前，整体前移
        this.first >= target.last -> this.first - target.length
        // 被移除区间在起点之后，起点不变
        else -> this.first
    }

    val end = when {
        // 终点落在被移除区间内
        this.last in target -> target.first - 1
        // 被移除区间在终点之前，终点前移
        this.last >= target.last -> this.last - target.length
        // 被移除区间在终点之后，终点不变
        else -> this.last
    }

    return start..end
}

/**
 * Element count, which is 0 for empty ranges.
 */
val IntRange.length: Int
    get() = if (this.isEmpty()) 0 else this.last - this.start + 1
