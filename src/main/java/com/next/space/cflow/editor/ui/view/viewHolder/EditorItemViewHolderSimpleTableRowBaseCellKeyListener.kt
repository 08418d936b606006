package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.editor.bean.SimpleTableCell
import com.next.space.cflow.editor.databinding.LayoutSimpleTableCellBinding
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.widget.CustomRichEditText

/**
 * Key, focus and text listener for one table cell; keeps the repository copy of the cell in step
 * with its editor.
 */
class EditorItemViewHolderSimpleTableRowBaseCellKeyListener(
    private val owner: EditorItemViewHolderSimpleTableRowBase,
    private val block: BlockDTO,
    private val binding: LayoutSimpleTableCellBinding,
    private val item: SimpleTableCell
) : CustomRichEditText.OnKeyListener {

    override fun onSpecialKeyEnter(
        currentKey: Char,
        commandChar: String,
        textChar: CharSequence
    ) {
        // 在表格单元格中也支持@提醒
        if (currentKey == '@' || currentKey == '＠') {
            owner.rtToolbar?.showAtTipsWindow(block.uuid ?: "", null)
        }
        // && binds tighter than ||, so "[[" needs the current key to be a bracket, while any
        // command ending in "【【" opens the inline page window.
        if ((currentKey == '[' || currentKey == '【') && commandChar.endsWith("[[")
            || commandChar.endsWith("【【")
        ) {
            owner.showInlinePageWindow()
        }
    }

    override fun onFocus(view: CustomRichEditText) {
        (owner as BaseEditorBlockViewHolder).run {
            handleTextInputFocus(
                this@EditorItemViewHolderSimpleTableRowBaseCellKeyListener.binding.tableCell,
                owner.getCellId(item),
                IEditorToolsBar.EditScene.SimpleTable
            )
        }
    }

    override fun onLossFocus(view: CustomRichEditText) {
        // The adapter is told no cell container is active before the cell content is saved.
        owner.adapter.currentContainerId.set(null)
        SimpleTableRepository.updateCellContent(
            block.uuid ?: "",
            item.columnId,
            binding.tableCell.editableText,
            binding.tableCell.identityId()
        )
    }

    override fun onAfterTextChanged(
        view: CustomRichEditText,
        text: CharSequence?
    ) {
        // Content is saved on every text change as well as on focus loss, so the repository never
        // lags behind the editor.
        SimpleTableRepository.updateCellContent(
            block.uuid ?: "",
            item.columnId,
            binding.tableCell.editableText,
            binding.tableCell.identityId()
        )
    }

}
