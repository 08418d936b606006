package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.sdk.createBlockCallable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

@Suppress("PrivatePropertyName")
internal object BaseEditorBlockViewHolderSiblingTextBlockCreator : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    /**
     * The new block is a text block under the same parent as the given block, so it becomes that
     * block's sibling.
     */
    override fun apply(it: BlockDTO): ObservableSource<out BlockDTO> {
        return createBlockCallable {
            this.setParentId(it.parentId)
            setType(BlockType.TEXT)
        }
    }
}
