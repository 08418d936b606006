/*
 * Reacts to a key typed in a block's text editor. A double bracket ending ("[[" or "【【") opens a
 * page picker that turns the brackets into an inline page link, and "@" asks the toolbar to show
 * its tips window. For the bracket case, the block's current text is first submitted to the
 * repository as segments. Only after that submit succeeds is the dialog shown on the main thread.
 * Picking a page deletes the two bracket characters and inserts the page at their position, moving
 * the adapter's location index around the edit.
 */
package com.next.space.cflow.editor.utils

import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.widget.EditText
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.editor.ui.operation.insertInlinePage
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object EditBlockHelper {
    /**
     * 处理编辑器中特殊关键字的回车事件
     * @param block 块数据
     * @param editText 编辑器
     * @param currentKey 当前输入的字符
     * @param commandChar 命令文本
     * @param textChar 文本字符
     * @param spanClickListener span点击监听器
     * @param adapter 适配器
     * @param rtToolbar 编辑工具栏
     */
    fun handleSpecialKeyEnter(
        block: BlockDTO,
        editText: EditText,
        currentKey: Char,
        commandChar: String,
        textChar: CharSequence,
        spanClickListener: SpanClickListener?,
        adapter: BaseBlockAdapter?,
        rtToolbar: IEditorToolsBar?
    ) {
        // 处理双方括号（普通方括号或中文方括号）的情况
        if (((currentKey == '[' || currentKey == '【') && commandChar.endsWith("[[")) || commandChar.endsWith("【【")) {
            // 调用函数处理双括号输入的情况
            showInsertPageLinkDialog(block, editText, commandChar, spanClickListener, adapter)
        }
        // 处理@符号输入的情况
        else if (currentKey == '@') {
            // A block without a uuid is passed to the tips window as an empty string.
            rtToolbar?.showAtTipsWindow(
                block.uuid ?: "",
                adapter
            )
        }
    }

    /**
     * The commandChar string is used only for its length: its last two characters are taken to be
     * the brackets, at the same offsets in editText.
     */
    private fun showInsertPageLinkDialog(
        block: BlockDTO?,
        editText: EditText,
        commandChar: String,
        spanClickListener: SpanClickListener?,
        adapter: BaseBlockAdapter?,
    ) {
        // With no top activity, nothing is submitted and no dialog appears.
        val activity = getTopFragmentActivity() ?: return
        // The editable text is saved as the block's segments before the dialog opens, and a null
        // block submits under an empty uuid. The result is observed on the main thread so the
        // dialog and text edits run there.
        val opListSingle = BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.changeSegments(block?.uuid ?: "", editText.editableText)
                .toOpListResult()
        ).observeOn(AndroidSchedulers.mainThread(), false)

        // Only a success callback is given, so the dialog is shown only after the submit succeeds.
        opListSingle.subscribe {
            // Index of the first bracket: for commandChar "ab[[" (length 4), start is 2, and
            // deleting 2 to 4 removes both brackets.
            val start = commandChar.length - 2

            val selectPageDialog = SelectPageDialog(
                object : SelectPageDialog.Listener {

                    override fun onDismiss(selectionStart: Int, selectionEnd: Int) {
                        // Closing the picker calls locationIndex with no index.
                        adapter?.locationIndex()
                    }

                    override fun onSelect(
                        noteDto: BlockDTO?,
                        selectionStart: Int,
                        selectionEnd: Int
                    ) {
                        // A null selection leaves the text untouched.
                        noteDto?.apply {
                            editText.setSelection(start)
                            editText.text?.delete(start, start + 2)
                            adapter?.locationIndex(start)
                            // Without an explicit listener, the adapter's span click listener is
                            // given to the inserted page.
                            insertInlinePage(editText, start, this, spanClickListener ?: adapter?.onSpanClickListener)
                            // After the insert, the location index moves one past start.
                            adapter?.locationIndex(start + 1)
                        }
                    }
                }
            )
            selectPageDialog.show(activity.supportFragmentManager)
        }
    }

}
