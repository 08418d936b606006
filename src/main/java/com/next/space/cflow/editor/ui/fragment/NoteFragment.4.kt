package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.isEmptyBlock
import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.comment.CommentMenuDialog
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.dialog.TopicDialog
import com.next.space.cflow.editor.ui.widget.MultiSelectDecoration
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    private var multiSelectDecoration: MultiSelectDecoration? = null
    private var subscribe: Disposable? = null

    private val footerTouchListener by lazy {
        NoteFragmentFooterTouchListenerClosure2x1(this)
    }

    // Focuses the trailing empty text block if there is one, otherwise appends a new text block and focuses it.
    internal fun handleClickFooter(): Boolean {
        if (editorMode.isEditable()) {
            val decoration = multiSelectDecoration
            // Clicks on the footer are ignored while multi-select is active, so the footer does
            // not add blocks during a selection.
            if (decoration == null || !decoration.inSelectionMode) {
                val response = adapter.data.lastOrNull()
                if (response != null && response.block.type == BlockType.TEXT
                    && response.block.isEmptyBlock()
                ) {
                    // A trailing empty text block with no uuid cannot be focused by id, so a new
                    // block is appended instead.
                    if (!response.block.uuid.isNullOrEmpty()) {
                        BlockFocusUtils.saveFocus(response.block.uuid ?: "")
                        adapter.locationIndex()
                        return true
                    }
                }
                // The new text block is created under pageId; focus is saved and located only once
                // the created block comes back on the main thread.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    createBlockCallable {
                        parentId = pageId
                        type = BlockType.TEXT
                    }.flatMap(NoteFragmentHandleClickFooterClosure2)
                ).observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
                    .subscribe {
                        BlockFocusUtils.saveFocus(it.t.uuid ?: "")
                        adapter.locationIndex()
                    }
                // The click counts as handled as soon as creation is requested, before the block
                // exists.
                return true
            }
        }
        // Returns false when the page is not editable or selection mode is on, leaving the click
        // unhandled.
        return false
    }

    private val topDialog by lazy {
        TopicDialog().apply {
            componentObservable
                .map(NoteFragmentTopDialogClosure2x1x1)
                .subscribe(NoteFragmentTopDialogClosure2x1x2(this@NoteFragment))
        }
    }

    /**
     * A null alignment leaves the adapter order unchanged, as does a recycler adapter that is not
     * a ConcatAdapter.
     */
    private fun changeCommentsPosition(alignment: Alignment?) {
        if (alignment != null) {
            val concatAdapter = binding.recyclerView.adapter as? ConcatAdapter
            if (concatAdapter != null) {
                val index = concatAdapter.adapters.indexOf(commentsAdapter)
                if (alignment == Alignment.TOP) {
                    // When TOP is requested and the comments adapter sits second to last, it is
                    // moved to position 3; if it is anywhere else it stays put.
                    if (index == concatAdapter.adapters.size - 2) {
                        concatAdapter.removeAdapter(commentsAdapter)
                        concatAdapter.addAdapter(3, commentsAdapter)
                        return
                    }
                } else if (index != concatAdapter.adapters.size - 2) {
                    concatAdapter.removeAdapter(commentsAdapter)
                    concatAdapter.addAdapter(concatAdapter.adapters.size - 1, commentsAdapter)
                }
            }
        }
    }

    private val commentsAdapter by lazy {

        CommentsAdapter().apply {
            setEditorMode(this@NoteFragment.editorMode)
            setOnItemChildClickListener { _, _, view, _, vo ->
                if (view.id == R.id.btnMore) {
                    CommentMenuDialog.showDialog(pageId, vo!!)
                }
            }

            setOnItemClickListener { _, _, _, _, vo ->
                if (vo.type == CommentType.COMMENT_TOGGLE) {
                    BlockRepository.run {
                        getNoteInDb(pageId)
                            .flatMap(NoteFragmentCommentsAdapterClosure2x1x2x1)
                            .run {
                                submitAsCurrentSpaceTransArgs(this)
                            }
                            .flatMap(NoteFragmentCommentsAdapterClosure2x1x2x2(this@NoteFragment))
                            .bindLifecycle(this@NoteFragment, Lifecycle.Event.ON_PAUSE)
                            .subscribe(NoteFragmentCommentsAdapterClosure2x1x2x3)
                    }
                }
            }
        }
    }

}
