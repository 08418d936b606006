package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Caps the ref block's sub-node loading at loadLimit, then converts the snapshot into display
 * responses in the same EditorMode(24) the adapter uses.
 */
internal class EditorItemViewHolderSmallPageCardResponseConverter(
    private val loadLimit: Long,
) : Function<Pair<BlockDTO, List<BlockDTO>>, ObservableSource<out List<BlockResponse>>> {
    override fun apply(pair: Pair<BlockDTO, List<BlockDTO>>): ObservableSource<out List<BlockResponse>> {
        val (refBlock, snapShotContentList) = pair

        // Must run before the conversion, which reads the limit from refBlock.
        refBlock.loadSubNodeLimit = loadLimit

        return pageResultListConvertFunction(pageBlock = refBlock, blockList = snapShotContentList, editorMode = EditorMode(24))
    }

}
