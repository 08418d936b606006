package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Toggles the block type to insert at the current focus: a checkbox block gets a text block, any
 * other type gets a checkbox.
 */
class NoteFragmentCheckBoxTextToggler(private val fragment: NoteFragment) : Consumer<BlockDTO> {
    override fun accept(currentBlock: BlockDTO) {
        // Temporary focus is requested before the transition.
        fragment.requestTempFocus()
        if (currentBlock.type == BlockType.CheckBox) {
            BlockCreate.getInstance(
                fragment.adapter as BaseBlockAdapter,
                InsertBlockType.InsertText.blockItem
            )
                .transition(BlockFocusUtils.getFocus())
        } else {
            BlockCreate.getInstance(
                fragment.adapter as BaseBlockAdapter,
                InsertBlockType.InsertCheckBox.blockItem
            )
                .transition(BlockFocusUtils.getFocus())
        }
    }
}
