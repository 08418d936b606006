package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs each converted page result list with the source block, so downstream code knows which
 * block the responses belong to.
 */
internal object AIWritingDialogPageResponsesConverter : Function<Pair<BlockDTO, List<BlockDTO>>, ObservableSource<out Pair<List<BlockResponse>, BlockDTO>>> {
    override fun apply(pair: Pair<BlockDTO, List<BlockDTO>>): ObservableSource<out Pair<List<BlockResponse>, BlockDTO>> =
        pageResultListConvertFunction(pair.first, pair.second, EditorMode(20), false).zipWith(pair.first.toObservable(), AIWritingDialogResponsesBlockPairer)
}
