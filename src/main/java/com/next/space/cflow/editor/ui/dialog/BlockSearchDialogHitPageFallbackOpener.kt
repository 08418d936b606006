package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

/**
 * If the lookup fails, it falls back to opening the item's own block, still aimed at the hit
 * block.
 */
class BlockSearchDialogHitPageFallbackOpener(private val item: SearchPageResultDto) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        RxBus.postEvent(OpenPageEvent(item.block, anchorId = item.hitBlockId))
    }
}
