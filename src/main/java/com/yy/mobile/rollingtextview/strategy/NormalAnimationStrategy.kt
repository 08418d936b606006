/*
 * Chooses the characters a rolling cell passes from source to target, and the scroll direction:
 * one frame when both are equal, a direct jump without an order, else the inclusive slice of the
 * order between both positions.
 */
package com.yy.mobile.rollingtextview.strategy

/**
 * 常规的动画策略
 *
 */
open class NormalAnimationStrategy : SimpleCharOrderStrategy() {
    override fun findCharOrder(sourceChar: Char, targetChar: Char, index: Int, order: Iterable<Char>?): Pair<List<Char>, Direction> {
        return if (sourceChar == targetChar) {
            listOf(targetChar) to Direction.SCROLL_DOWN
        } else if (order == null) {
            listOf(sourceChar, targetChar) to Direction.SCROLL_DOWN
        } else {
            val index1 = order.indexOf(sourceChar)
            val index2 = order.indexOf(targetChar)

            // With order 0..9, '3' to '7' gives 3,4,5,6,7 scrolling down, and '7' to '3' gives
            // 7,6,5,4,3 scrolling up.
            if (index1 < index2) {
                order.subList(index1, index2) to Direction.SCROLL_DOWN
            } else {
                order.subList(index2, index1).asReversed() to Direction.SCROLL_UP
            }
        }
    }

    // Both start and end are inclusive
    private fun <T> Iterable<T>.subList(start: Int, end: Int): List<T> {
        return filterIndexed { i, _ -> i in start..end }
    }
}
