package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getFormatHeight
import com.next.space.cflow.arch.utils.getFormatWidth
import com.next.space.cflow.arch.utils.setLocalHeight
import com.next.space.cflow.arch.utils.setLocalWidth
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.schedulers.Schedulers

object SizeUpdateUtils {
    fun updateSize(block: BlockDTO, width: Int, height: Int) {
        // Sizes are written only while one of them is still unknown, so a stored size is never
        // replaced.
        if (block.getFormatWidth() == 0 || block.getFormatHeight() == 0) {
            // A zero side means no usable size, and nothing is saved.
            if (width != 0 && height != 0) {
                block.setLocalWidth(width)
                block.setLocalHeight(height)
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
