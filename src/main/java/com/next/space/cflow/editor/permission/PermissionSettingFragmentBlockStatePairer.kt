package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Combines the block with its state into a single pair.
 */
internal object PermissionSettingFragmentBlockStatePairer : BiFunction<BlockDTO, Pair<Boolean, Int>, Pair<BlockDTO, Pair<Boolean, Int>>> {
    override fun apply(blockDto: BlockDTO, state: Pair<Boolean, Int>): Pair<BlockDTO, Pair<Boolean, Int>> {
        // Builds a Kotlin Pair, unlike the android.util.Pair used elsewhere; both values pass
        // through unchanged.
        return Pair(blockDto, state)
    }

}
