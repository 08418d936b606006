/*
 * Three drop positions: CENTER, BEFORE and AFTER, in that declaration order.
 */
package com.next.space.block.model.subitem

enum class SubitemDragDropPosition {
    CENTER,
    BEFORE,
    AFTER,
}
