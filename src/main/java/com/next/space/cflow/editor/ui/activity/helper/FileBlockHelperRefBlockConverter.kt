/*
 * Converts the given block into a reference to the block chosen in a fragment callback. It changes
 * the block's type to Ref, sets its data ref to the chosen uuid, and submits the update for the
 * current space, observing on the main thread.
 */
package com.next.space.cflow.editor.ui.activity.helper


import androidx.fragment.app.Fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class FileBlockHelperRefBlockConverter(val blockDTO: BlockDTO) : Consumer<Pair<Fragment, BlockDTO>> {
    override fun accept(t: Pair<Fragment, BlockDTO>) {
        val refBlock = t.second
        //将占位块转为引用块
        blockDTO.type = BlockType.Ref
        // When data is null no ref is set, but the type has already become Ref.
        blockDTO.data?.ref = ReferenceObject().apply {
            uuid = refBlock.uuid ?: ""
        }
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.updateBlock(blockDTO).toOpListResult()
        ).observeOn(AndroidSchedulers.mainThread(), false).subscribe { }
    }
}
