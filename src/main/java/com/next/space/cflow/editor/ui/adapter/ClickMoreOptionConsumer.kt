/*
 * Consumer for a bottom-sheet option stream. It turns each Kotlin Pair of sheet and chosen option
 * into an android.util.Pair and passes it to the holder's clickMoreOption.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockSheetOption

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

import io.reactivex.rxjava3.functions.Consumer

internal class ClickMoreOptionConsumer(private val holder: BaseEditorBlockViewHolder) :
    Consumer<Pair<BottomSheetDialogFragment, BlockSheetOption>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        holder.clickMoreOption(android.util.Pair(result.first, result.second))
    }
}
