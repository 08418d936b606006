/*
 * Map step that ignores its Unit input and returns the captured pair, so a chain can carry on with
 * the page data after a step that outputs only Unit, such as MenuConfigApplier.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.Function

/**
 * Passes the captured pair through once the config has been applied.
 */
internal class PassThroughPair(
    private val pair: Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>
) : Function<Unit, Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
    override fun apply(unit: Unit): Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission> = pair
}
