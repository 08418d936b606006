/*
 * Handles a click on an insert-menu item by branching on its operate type. The chosen item's name
 * is recorded first, then each branch either acts on the focused editor view and adapter right
 * away or opens a dialog whose result is applied later. All branches share the focused block id,
 * the caret index and the focused view passed in. The page-block branch chains three steps: it
 * creates a child page, inserts a link span into the text on the main thread, then submits the
 * text's segment change on an io thread, and finally posts an event to open the new page.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.OperateType
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.db.InsertMenuRepository
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.InlineEmojiDialog
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.editor.ui.dialog.insertMemberDialog
import com.next.space.cflow.editor.ui.spanParse.SpanClickWrapper
import com.next.space.cflow.editor.ui.spanParse.SpanParserLinkPage
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.round.XXFRoundEditText
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object MenuClickOperation {

    /**
     * Most branches start their own subscriptions and return an already completed Completable.
     * INSERT_USER and INSERT_EMOJI return a Completable that follows the dialog's
     * componentObservable and ignores its items.
     */
    fun clickMenu(
        blockItem: BlockItem,
        currentFocusId: String,
        currentSelectIndex: Int,
        currentFocus: View?,
        adapter: BaseBlockAdapter,
        fragmentManager: FragmentManager,
    ): Completable {

        // Fire-and-forget: the result is not awaited. Because it runs before the branch, the name
        // is recorded even when a branch returns early.
        InsertMenuRepository.putMenu(blockItem.name).subscribe()

        return when (blockItem.operateType) {
            OperateType.CREATE_BLOCK -> {
                // The second argument is null when the focused view is not an EditText.
                BlockCreate.getInstance(adapter, blockItem).create(
                    currentFocusId,
                    (currentFocus as? EditText)?.editableText?.isEmpty()
                )
                Completable.complete()
            }

            OperateType.INSERT_DATE -> {
                // This branch only moves the adapter location to the item after the caret index,
                // for example 3 becomes 4.
                adapter.locationIndex(currentSelectIndex + 1, true)
                Completable.complete()
            }

            OperateType.INSERT_INLINE_LINK_PAGE -> {
                // The selection arrives after the returned Completable has already completed. A
                // null selection inserts nothing.
                SelectPageDialog(object : SelectPageDialog.Listener {
                    override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                        if (noteDto == null) return
                        insertInlinePage(currentFocusId, currentSelectIndex, noteDto, adapter)
                            .subscribe { }
                    }

                    override fun onDismiss(selectionStart: Int, selectionEnd: Int) {
                    }
                }).show(fragmentManager)
                Completable.complete()
            }

            OperateType.INSERT_BLOCK_PAGE -> {
                // If the focus is not an XXFRoundEditText, the branch returns without creating a
                // page.
                val editText = (currentFocus as? XXFRoundEditText) ?: return Completable.complete()
                // The same Editable receives the span on the main thread and is read later by
                // changeSegments, so the submitted segments include the new link.
                val editableText = editText.editableText

                //create
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    createBlockCallable { parentId = currentFocusId; type = BlockType.Page }
                        .flatMap { BlockSubmit.createBlockOp(it, null) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {

                            // Text watchers are suppressed during the insert. The segment change
                            // for this edit is submitted explicitly in concatOpResult below.
                            editText.execNotTextWatchers {
                                editableText.insert(
                                    currentSelectIndex, SpanParserLinkPage.parseData(
                                        currentFocusId,
                                        SegmentDTO().apply {
                                            // The link segment uses this marker text with the
                                            // PageUrl type. It points at the new block's uuid and
                                            // carries that block and its display title.
                                            text = "\u2023"
                                            type = TextType.PageUrl
                                            uuid = it.t.uuid
                                            memoryTag = InlineRefBlockEntity(it.t, it.t.getDisplayTitle())
                                        },
                                        editText,
                                        SpanClickWrapper(null)
                                    )
                                )
                            }
                            // The result is passed on unchanged so that it.t, the new page block,
                            // reaches concatOpResult and the final subscriber.
                            it
                        }
                        .observeOn(Schedulers.io())
                        .concatOpResult {
                            // Runs on the io thread. It turns the current text of the focused
                            // block into a segment change, joined with the create operation in one
                            // submission.
                            BlockSubmit.changeSegments(
                                currentFocusId,
                                editableText
                            ).toOpListResult(it.t)
                        }
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Once the submission succeeds, an event asks to open the newly created
                        // page.
                        RxBus.postEvent(OpenPageEvent(it.t))
                    }
                Completable.complete()
            }

            OperateType.INSERT_EQUATION -> {
                (currentFocus as? EditText)?.let {
                    // Nothing is inserted when the focused view is not an EditText.
                    it.insertInlineEquation(null, true)
                }
                Completable.complete()
            }

            OperateType.INSERT_USER -> {
                // The member insertion happens in doOnNext, so it runs only if the caller
                // subscribes to this Completable.
                insertUser(currentFocusId, currentSelectIndex, adapter, fragmentManager)
            }

            OperateType.INSERT_EMOJI -> {
                InlineEmojiDialog().run {
                    // Bound to the dialog's lifecycle. In each emitted pair, first is the dialog
                    // and second is the emoji text.
                    componentObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .bindLifecycle(this)
                        .subscribe {
                            val editText = (currentFocus as? EditText) ?: return@subscribe
                            editText.text.insert(currentSelectIndex, it.second)
                            // The caret moves to just after the emoji: index 5 plus a 2-character
                            // emoji gives a selection of 7. A null text adds 0.
                            editText.setSelection(currentSelectIndex + (it.second?.length ?: 0))
                            editText.requestFocus()
                            it.first.dismiss()

                            // The 200 ms delay lets the dialog dismiss before the soft keyboard is
                            // shown for the focused view.
                            Observable.timer(200, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    SystemUtils.showSoftKeyBoard(getTopActivity(), currentFocus)
                                }
                        }
                    show(fragmentManager, "InlineEmojiDialog")
                    // The returned Completable ends when componentObservable completes or errors.
                    componentObservable.ignoreElements()
                }
            }
        }
    }

    /**
     * Shows the member dialog. Each non-null member it emits is inserted at the caret index
     * through a separate subscription, and only while the returned Completable is subscribed.
     */
    private fun insertUser(
        currentFocusId: String,
        currentSelectIndex: Int,
        blockAdapter: BaseBlockAdapter,
        fragmentManager: FragmentManager
    ): Completable {
        val dialog = insertMemberDialog()
        dialog.show(fragmentManager, null)
        return dialog.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Emissions without a member are skipped.
                val member = it.second ?: return@doOnNext
                insertUser(currentFocusId, currentSelectIndex, member, blockAdapter)
                    .subscribe()
            }
            .ignoreElements()
    }
}
