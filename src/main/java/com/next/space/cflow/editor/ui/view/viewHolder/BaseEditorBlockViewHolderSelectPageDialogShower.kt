package com.next.space.cflow.editor.ui.view.viewHolder

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.editor.ui.operation.insertInlinePage
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class BaseEditorBlockViewHolderSelectPageDialogShower(
    private val commandChar: String,
    private val topActivity: FragmentActivity,
    private val holder: BaseEditorBlockViewHolder,
    private val editText: CustomRichEditText,
    private val currentUuid: String
) : Consumer<TransactionResult<Unit>> {
    override fun accept(pair: TransactionResult<Unit>) {
        // The command text ends with two trigger characters, and startIndex is where they begin.
        // For example, a command of length 5 gives an index of 3.
        val startIndex = commandChar.length - 2
        val dialog = SelectPageDialog(
            object : SelectPageDialog.Listener {
                override fun onDismiss(selectionStart: Int, selectionEnd: Int) {
                    // The adapter location is restored when the dialog closes without a page being
                    // picked.
                    holder.adapter.locationIndex()
                }

                override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                    // A null selection leaves the text unchanged.
                    noteDto ?: return
                    editText.setSelection(startIndex)
                    // Remove the two typed command characters before inserting the link
                    editText.text?.delete(startIndex, startIndex + 2)
                    // The location is set to the deletion point before the link is inserted there.
                    holder.adapter.locationIndex(startIndex)
                    insertInlinePage(currentUuid, startIndex, noteDto, holder.adapter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .bindLifecycle(topActivity, Lifecycle.Event.ON_STOP)
                        .subscribe {
                            // The location moves one position past the start index, after the
                            // inserted link.
                            holder.adapter.locationIndex(startIndex + 1)
                        }
                }
            }
        )
        dialog.show(topActivity.supportFragmentManager)

    }
}
