package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the incoming block to the captured checked state.
 */
internal class PermissionSettingFragmentCheckedStateMapper(private val checked: Boolean) : Function<BlockDTO, Boolean> {
    override fun apply(it: BlockDTO): Boolean {
        // The block is discarded; only the checked state captured at construction is passed on.
        return checked
    }

}
