/*
 * RxJava consumer that takes a page block with its block responses and copies the page's font and
 * layout onto each response's block.
 */
package com.next.space.cflow.editor.ui.common

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

class UpDataBlockStyleConsumer() :
    Consumer<kotlin.Pair<BlockDTO, kotlin.collections.List<BlockResponse>>> {
    override fun accept(t: Pair<BlockDTO, kotlin.collections.List<BlockResponse>>) {
        setFontStyle(t.first, t.second);

    }
}
