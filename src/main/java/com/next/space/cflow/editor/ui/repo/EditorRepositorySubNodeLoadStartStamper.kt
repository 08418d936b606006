package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.loadSubNodeStartTime
import io.reactivex.rxjava3.functions.Consumer

internal object EditorRepositorySubNodeLoadStartStamper : Consumer<BlockDTO> {

    override fun accept(it: BlockDTO) {
        // Stamps the start time of loading child nodes onto the root block before they are read.
        it.loadSubNodeStartTime = System.currentTimeMillis()
    }
}
