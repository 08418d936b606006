/*
 * Open RxJava consumer for a pair of block list and page block, passed to setFontStyle in swapped
 * order.
 */
package com.next.space.cflow.editor.ui.common

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

open class UpDataBlockStyleResponsesPageConsumer() :
    Consumer<Pair<List<BlockResponse>, BlockDTO>> {
    override fun accept(t: Pair<List<BlockResponse>, BlockDTO>) {
        setFontStyle(t.second, t.first);
    }
}
