/*
 * Two display directions, each carrying a fixed lowercase wireValue string.
 */
package com.next.space.block.model.subitem

enum class SubitemDisplayDirection(val wireValue: String) {
    CHILDREN("children"),
    PARENT("parent"),
}
