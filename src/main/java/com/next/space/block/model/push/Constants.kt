package com.next.space.block.model.push

/**
 * NO_SPACE_ID is the all-zero UUID string, used where a space id is required but none applies.
 */
object Constants {
    /**
     * Default empty space id
     */
    const val NO_SPACE_ID = "00000000-0000-0000-0000-000000000000"
}
