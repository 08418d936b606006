package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.EnumBlockType
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.dialog.InlineEmojiDialog
import com.next.space.cflow.editor.ui.operation.IndentOperation
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild, View.OnLayoutChangeListener,
    ChangeFontHost, TableMenuListener {

    private var iParent: IPageNavigation? = null
    private var mHelper: PanelSwitchHelper? = null
    var subscribe: Disposable? = null

    private fun onEditInfo(it: EditInfo) {
        when (it.type) {
            EditEvent.AlignStart, EditEvent.AlignCenter, EditEvent.AlignEnd -> {
                // With no focused block an empty id is submitted.
                val blockID = BlockFocusUtils.focus ?: ""
                var gravity = BlockGravity.LEFT
                // Only Center and End change the default of LEFT, so AlignStart maps to LEFT.
                when (it.type) {
                    EditEvent.AlignCenter -> {
                        gravity = BlockGravity.CENTER
                    }

                    EditEvent.AlignEnd -> {
                        gravity = BlockGravity.RIGHT
                    }

                    else -> {
                        gravity = BlockGravity.LEFT
                    }
                }
                val operation =
                    BlockSubmit.setBlockGravity(blockID, gravity, false).toOpListResult()
                // Errors pass through the shared UI error handler, and the subscription is tied to
                // the fragment lifecycle so it ends when the view does.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        17,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.At -> {
                val focusEditText = binding.editBar.mHasFocusEditText
                focusEditText?.let { editText ->
                    val viewHolder =
                        binding.recyclerView.findContainingViewHolder(editText) as? BaseEditorBlockViewHolder
                    if (viewHolder != null) {
                        viewHolder.showAtTipsPopupWindow()
                    } else {
                        binding.editBar.showAtTipsWindow(
                            binding.editBar.mCurrentPageId,
                            adapter as RecyclerView.Adapter<BaseEditorBlockViewHolder>
                        )
                    }
                }
            }

            EditEvent.LeftIndent -> {
                val blockID = BlockFocusUtils.focus ?: ""
                val operation = IndentOperation.toLeft(blockID)
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        17,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.RightIndent -> {
                val blockID = BlockFocusUtils.focus ?: ""
                val operation = IndentOperation.toRight(blockID)
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        17,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }


            EditEvent.Undo -> {
                // 执行撤销
                UndoRedoManager.undo()
            }

            EditEvent.Redo -> {
                // 执行重做
                UndoRedoManager.redo()
            }

            EditEvent.InsertTodo -> {
                // The caret of the focused EditText is recorded before the block is converted, so
                // it can be put back afterwards.
                val mEditText = (activity?.currentFocus as? EditText)
                mEditText?.let { editText ->
                    BlockFocusUtils.setLastSelectIndex(editText.selectionStart)
                }
                // 获取块
                BlockRepository
                    .getNoteInDb(BlockFocusUtils.focus ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe { value ->
                        adapter.apply {
                            // The index is looked up only after the database read returns, so it
                            // reflects the list as it is then; if the focused block is no longer
                            // in the list the index is -1 and data[index] will throw.
                            val index = data.indexOfLast {
                                it.block.uuid == BlockFocusUtils.focus
                            }
                            // 修改块的类型
                            value.type = EnumBlockType.TODO
                            // 更新块
                            value.update(this).opList.observeOn(AndroidSchedulers.mainThread())
                                .subscribe { operationList, _ ->
                                    data[index] = data[index].copy(block = value)
                                    notifyItemChanged(index)
                                    operationList.let { list ->
                                        BlockRepository.submitAsCurrentSpace(list)
                                    }
                                }
                        }
                    }
            }

            EditEvent.InsertImage -> {
                // With no focused block the last block in the list is used; last() throws if the
                // list is empty.
                val uuid = BlockFocusUtils.focus
                    ?: adapter.data.last().block.uuid
                // Nothing is inserted when no usable block id is found.
                if (uuid.isNullOrEmpty()) return
                SystemUtils.hideSoftKeyBoard(activity)
                BlockCreate.getInstance(adapter, InsertBlockType.InsertImage.getBlockItem())
                    .create(uuid)
            }

            EditEvent.CloseKeyBoard -> {

                // With a panel open, a device that has a hardware keyboard resets the panel, while
                // one with no keys switches to the soft keyboard; the shadow is then hidden
                // without animation.
                val state = mHelper?.isPanelState() ?: false
                if (state) {
                    if (resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
                        mHelper?.resetState()
                    } else mHelper?.toKeyboardState()
                    showShadowView(DialogShadowEvent(false, anim = false))
                } else {
                    // With no panel open, an open soft keyboard is closed and the page leaves edit
                    // mode through onFocusChange(false).
                    val ketBoardState = mHelper?.isKeyboardState() ?: false
                    if (ketBoardState) {
                        mHelper?.resetState()
                    }
                    onFocusChange(false)
                }
            }

            EditEvent.Conversion -> {
                // Conversion needs a focused block, so the event is dropped without one.
                val blockID = BlockFocusUtils.focus ?: return
                Observable.fromCallable {
                    val viewHolder = adapter.data.indexOfFirst {
                        it.block.uuid == blockID
                    }
                    viewHolder
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe { value ->
                        adapter.apply {
                            // The index was computed on an io thread, so the list may have changed
                            // before this runs; getOrNull drops the event when the position is
                            // gone.
                            val focusBlockID = data.getOrNull(value)?.block?.uuid ?: return@subscribe
                            ConversionClickHelperUtils.showBaseTransFormPopupWindow(
                                this@NoteFragment, focusBlockID
                            ) {

                                // The popup callback can fire after the block was removed, so the
                                // block is looked up again before the row at the original position
                                // is refreshed.
                                if (adapter.data.indexOfLast {
                                        it.block.uuid == focusBlockID
                                    } == -1) return@showBaseTransFormPopupWindow
                                notifyItemRangeChanged(value, 1)
                            }
                        }
                    }
            }

            EditEvent.AddEmoji -> {
                val textView = binding.editBar.mHasFocusEditText
                // The caret position is captured before the keyboard is hidden and the dialog
                // opens, because focus and selection may move while the dialog is shown.
                val position = textView?.selectionEnd

                hideKeyboard()

                val dialog = InlineEmojiDialog()
                dialog.componentObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext { pair ->
                        val editText = binding.editBar.mHasFocusEditText
                        // The emoji goes into whichever EditText has focus when it is picked, at
                        // the caret position saved earlier; nothing is inserted if either is
                        // missing.
                        if (editText != null && position != null) {
                            editText.text.insert(position, pair.second)
                        }
                    }
                    .delay(250, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this)
                    .subscribe {
                        onSelectBlock()
                    }
                // The stream waits 250 ms after each insert before onSelectBlock runs, giving the
                // dialog and editor time to settle.
                dialog.show(childFragmentManager,"InlineEmojiDialog")
            }

            EditEvent.QuickInsert -> {
                val focusEditText = binding.editBar.mHasFocusEditText
                focusEditText?.let { editText ->
                    try {
                        // Inserting "/" at selectionEnd can throw if the selection is -1 or out of
                        // range; the error is ignored and the quick insert window is still shown.
                        editText.text.insert(editText.selectionEnd, "/")
                    } catch (ignore: Exception) {
                    }

                    // The view holder that contains the EditText shows its own window; with no
                    // holder, as for a field outside the list, the edit bar shows it instead.
                    val viewHolder = binding.recyclerView.findContainingViewHolder(editText) as? BaseEditorBlockViewHolder
                    if (viewHolder != null) {
                        viewHolder.showQuickInsertWindow()
                    } else {
                        binding.editBar.showQuickInsertWindow()
                    }
                }
            }

            EditEvent.InsertBlockPage -> {
                adapter.scrollToCurrentPosition(null)
            }

            EditEvent.More -> {
                adapter.showFocusBlockOptionDialog()
            }
            EditEvent.MoveUp -> {
                val blockID = BlockFocusUtils.focus ?: ""
                val operation = IndentOperation.up(blockID).toOpListResult()
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        17,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            EditEvent.MoveDown -> {
                val blockID = BlockFocusUtils.focus ?: ""
                val operation = IndentOperation.down(blockID).toOpListResult()
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    operation
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        17,
                        ErrorNoFilter
                    )
                ).bindLifecycle(this).subscribe()
            }

            // The current box is revoked together with its contents, and the resulting operations
            // are sent as one transaction.
            EditEvent.Delete -> {
                BlockRepository
                    .getBox()
                    .flatMap {
                        Box.box().revokeBox(it)
                        it.revoke()
                    }
                    .let {
                        BlockRepository.submitAsCurrentSpaceTransArgs(it.toOpListResult())
                    }
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
                    .bindLifecycle(this)
                    .subscribe()
            }

            else -> {

            }
        }
    }

    private fun onTitleFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            // The page id itself serves as the focus id while the title has focus, and the edit
            // bar is bound to the title field.
            BlockFocusUtils.saveFocus(pageId)
            onFocusChange(true)
            binding.editBar.bindItemFocusedEditText(
                IEditorToolsBar.EditScene.Title,
                headerView.block,
                headerView.binding.pageTitleEt
            )
        }
    }

    private fun onBlockFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            onFocusChange(true)
        }
    }

    private fun provideFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    private fun onBlockSelected() {
        onSelectBlock()
    }

    internal fun onFocusChange(hasFocus: Boolean) {
        iParent?.apply {
            // Edit mode starts only while the page allows editing; losing focus always completes
            // the page, whatever the mode.
            if (hasFocus && editorMode.isEditable) {
                setEditMode(true)
                binding.editBar.visibility = View.VISIBLE
                // A pending subscription that is still live is disposed and the method returns; a
                // disposed or missing one leaves nothing more to do either.
                subscribe?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                        return
                    }
                }
            } else if (!hasFocus) {
                pageComplete()
            }
        }
    }
}
