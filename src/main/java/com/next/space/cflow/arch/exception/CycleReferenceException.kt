package com.next.space.cflow.arch.exception

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

/**
 * cannot_move_a_block_to_its_own_children
 */
class CycleReferenceException : RuntimeException(getApplicationContext().getString(R.string.cannot_move_a_block_to_its_own_children))
