/*
 * Writes a measured image size onto a block as local width and height and submits it in the
 * background. This happens only when the block's formatWidth or formatHeight is 0 and both
 * measured values are non-zero.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.formatHeight
import com.next.space.cflow.arch.utils.formatWidth
import com.next.space.cflow.arch.utils.localHeight
import com.next.space.cflow.arch.utils.localWidth
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.schedulers.Schedulers

object SizeUpdateUtils {
    fun updateSize(block: BlockDTO, width: Int, height: Int) {
        if (block.formatWidth == 0 || block.formatHeight == 0) {
            // A zero measurement is skipped so a size of 0 is never stored.
            if (width != 0 && height != 0) {
                block.localWidth = width
                block.localHeight = height
                val toUpdate = BlockSubmit.updateLocalExtension(block)
                with(BlockRepository) {
                    toUpdate.submitAsCurrentSpaceTransArgs()
                }
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
            }
        }
    }
}
