/*
 * ViewDropAnchor is a bit-flag set of drop anchors packed in an inline Int. plus unions two sets,
 * minus clears bits, and hasAnchor tests whether they overlap. Each constant is one distinct bit.
 * For example, TOP + LEFT has the value 2 or 8 = 10, and subtracting TOP leaves 8.
 */
package com.next.space.cflow.arch.widget

@JvmInline
value class ViewDropAnchor(val value: Int) {

    infix operator fun plus(other: ViewDropAnchor): ViewDropAnchor = ViewDropAnchor(this.value or other.value)

    infix operator fun minus(other: ViewDropAnchor): ViewDropAnchor = ViewDropAnchor(this.value and other.value.inv())

    /**
     * True when any bit is shared, so checking against NONE is always false.
     */
    fun hasAnchor(other: ViewDropAnchor): Boolean = this.value and other.value != 0

    /**
     * The bits both anchors share: NONE when they have none in common.
     */
    infix fun and(other: ViewDropAnchor): ViewDropAnchor = ViewDropAnchor(this.value and other.value)

    companion object {
        val NONE = ViewDropAnchor(0)
        val CENTER = ViewDropAnchor(1 shl 0)
        val TOP = ViewDropAnchor(1 shl 1)
        val BOTTOM = ViewDropAnchor(1 shl 2)
        val LEFT = ViewDropAnchor(1 shl 3)
        val RIGHT = ViewDropAnchor(1 shl 4)

        // Lists the five single-bit anchors and leaves out NONE.
        val ALL_ANCHORS = arrayOf(CENTER, TOP, BOTTOM, LEFT, RIGHT)
    }
}
