/*
 * Four movement directions used when navigating between blocks and across columns.
 */
package com.next.space.cflow.editor.ui.common

enum class Direction {
    Up,
    Down,
    Left,
    Right
}
