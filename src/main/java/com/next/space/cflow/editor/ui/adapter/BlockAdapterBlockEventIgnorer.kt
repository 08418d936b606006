/*
 * Receives block events paired with their block and ignores them: the ADD branch and the fallback
 * branch are both empty, so accept has no effect.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse

import com.next.space.cflow.editor.ui.widget.IBlockViewHolder

import io.reactivex.rxjava3.functions.Consumer

internal object BlockAdapterBlockEventIgnorer : Consumer<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
    override fun accept(t: Pair<IBlockViewHolder.BlockEvent, BlockResponse>) {
        when (t.first) {
            IBlockViewHolder.BlockEvent.ADD -> {

            }

            else -> {}
        }
    }
}
