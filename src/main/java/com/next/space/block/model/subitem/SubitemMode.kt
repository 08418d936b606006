/*
 * Lists the subitem modes available, with no behavior of their own.
 */
package com.next.space.block.model.subitem

enum class SubitemMode {
    OFF,
    LEGACY,
    V2,
    INVALID
}
