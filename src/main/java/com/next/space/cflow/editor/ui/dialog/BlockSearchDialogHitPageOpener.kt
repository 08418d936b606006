package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

class BlockSearchDialogHitPageOpener(private val item: SearchPageResultDto) : Consumer<BlockDTO> {
    override fun accept(block: BlockDTO) {
        // The open event carries the hit block id so that the page can go to the matched block.
        RxBus.postEvent(OpenPageEvent(block, anchorId = item.hitBlockId))
    }
}
