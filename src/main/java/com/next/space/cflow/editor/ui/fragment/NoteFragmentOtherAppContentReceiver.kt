package com.next.space.cflow.editor.ui.fragment

import android.content.ClipData
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 根据类型处理其他应用内容
 */
class NoteFragmentOtherAppContentReceiver(
    private val fragment: NoteFragment,
    private val clipData: ClipData?
) : Function<BlockType, ObservableSource<Boolean>> {

    /**
     * Only page blocks import the shared content; every other type completes with no emission, so
     * downstream steps never run for them.
     */
    override fun apply(type: BlockType): ObservableSource<Boolean> =
        if (type == BlockType.Page) {
            EditorRepository.receiveOtherAppContent(
                fragment.pageId,
                null,
                clipData!!,
            )
        } else {
            Observable.empty()
        }
}
