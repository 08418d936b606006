/*
 * Turns editor actions into keymap closures of type () -> Boolean, where true means the key was
 * handled. The focus helpers are layered: runOnFocusedView finds the focused view under root,
 * runOnFocusedViewHolder walks up from it to the nearest RecyclerView's ViewHolder, and
 * runOnFocusedBlockViewHolder narrows that to editor block holders. runBlockOption tries the
 * adapter's multi-selection first and falls back to the focused block holder.
 * isDocumentWindowFocused decides whether selection shortcuts apply. createEmptyBlock submits a
 * new text block and moves focus to it on the main thread.
 */
package com.next.space.cflow.editor.ui.keymap

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.BlockSheetOption
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.activity.traverseFragmentTree
import com.next.space.cflow.arch.widget.parents
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.TransparentBottomSheetDialogFragment
import com.next.space.cflow.editor.ui.operation.BlocksBatchOperation
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * 直接运行公共方法
 */
fun runIt(callback: () -> Unit): () -> Boolean = { callback();true }

/**
 * 对当前获得焦点的view操作
 */
fun runOnFocusedView(root: View, callback: (View) -> Boolean): () -> Boolean = {
    root.findFocus()?.let {
        // The callback's result is passed back, and having no focused view under root also yields
        // false, so the key stays unhandled.
        callback(it)
    } ?: false
}

/**
 * 对focused view在parent tree中第一个RecyclerView内的ViewHolder操作
 */
@Suppress("BooleanMethodIsAlwaysInverted")
fun runOnFocusedViewHolder(
    root: View,
    callback: (RecyclerView.ViewHolder) -> Boolean
): () -> Boolean = runOnFocusedView(root) { currentView ->
    getParentViewHolder(currentView)?.let { pair ->
        pair.second?.let { holder ->
            callback(holder)
        }
    } ?: false
}

/**
 * Returns the innermost RecyclerView ancestor together with the ViewHolder of the item containing
 * view, or null when no ancestor is a RecyclerView.
 */
fun getParentViewHolder(view: View): Pair<RecyclerView, RecyclerView.ViewHolder>? {
    var parent = view.parent as? ViewGroup
    var prev: View = view
    while (parent != null) {
        if (parent is RecyclerView) {
            // prev is always the direct child of parent here, which is what getChildViewHolder
            // needs; passing the focused view itself would fail when it sits deeper inside the
            // item.
            return (parent to parent.getChildViewHolder(prev))
        }
        prev = parent
        parent = parent.parent as? ViewGroup
    }
    return null
}

/**
 * 对focused view所在的编辑器block ViewHolder操作
 */
@Suppress("BooleanMethodIsAlwaysInverted")
fun runOnFocusedBlockViewHolder(
    root: View,
    callback: (BaseEditorBlockViewHolder) -> Boolean
): () -> Boolean = runOnFocusedViewHolder(root) { holder ->
    if (holder is BaseEditorBlockViewHolder) {
        // Holders of other kinds return false, so the key falls through to other handlers.
        callback(holder)
    } else false
}

/**
 * 运行block相关的option, 支持批量模式
 *
 * 优先级： 多选批量操作 > 单选操作 > focusedBlockViewHolder 的 单选操作
 */
fun runBlockOption(
    root: View,
    adapter: BlockAdapter,
    option: BlockSheetOption,
    runOnFocused: Boolean,
): () -> Boolean = {
    val command = when {
        // Selection shortcuts apply only while the document window, and no covering dialog, has
        // focus; a non-empty selection whose top-level list is empty still ends in null.
        adapter.selection.selected.isNotEmpty() && isDocumentWindowFocused(root) -> {
            val selection = adapter.selection.selectedTopList
            // Both branches are lazy, so only the chosen one is built; single delays
            // clickMoreOption until subscription and acts only on the first selected block.
            val single by lazy {
                Observable.fromRunnable<Unit> {
                    adapter.getViewHolder(
                        selection.first()
                    )?.clickMoreOption(option)
                }.ignoreElements()
            }
            val batch by lazy {
                BlocksBatchOperation.runOption(selection.map { it.block }, option)
            }
            when {
                // With 3 blocks selected, a null result from runOption falls back to single, which
                // applies the option to the first block only.
                selection.size > 1 -> batch ?: single
                selection.size == 1 -> single
                else -> null
            }
        }

        else -> null
    }
    if (command != null) {
        // Nothing in command runs until this subscribe, and the key is reported handled before the
        // work finishes.
        command.subscribe()
        true
    } else if (runOnFocused) {
        // The block built here is invoked at once by the trailing () and its Boolean becomes the
        // result.
        runOnFocusedBlockViewHolder(root) { holder ->
            val currentFocus = holder.itemView.findFocus()
            // 文字选择优先
            if (currentFocus is EditText) {
                // An active text selection wins, so returning false lets the key act on the
                // selected text.
                if (currentFocus.hasSelection()) {
                    return@runOnFocusedBlockViewHolder false
                }
            }
            holder.clickMoreOption(option)
            true
        }()
    } else false
}

/**
 * Creates a TEXT block next to anchor, after it by default, and emits the new uuid. Nothing runs
 * until a caller subscribes. Errors are shown through UIErrorTransformer, and each emitted uuid is
 * handled on the main thread.
 */
@SuppressLint("CheckResult")
inline fun createEmptyBlock(
    adapter: BaseBlockAdapter,
    anchor: BlockDTO? = null,
    isAfter: Boolean = true
) = with(BlockRepository) {
    createBlockCallable {
        // Uses the anchor's parent, or its space when it has no parent; with no anchor both the
        // parent id and the anchor uuid passed below are empty.
        this.parentId = anchor?.parentId ?: anchor?.spaceId
        this.type = BlockType.TEXT
    }.flatMap { BlockSubmit.createBlockOp(it, isAfter, anchor?.uuid ?: "") }
        .submitAsCurrentSpaceTransArgs()
}.map { it.t.uuid!! }
    .observeOn(AndroidSchedulers.mainThread(), false)
    .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
    .doOnNext {
        // The new block's id is stored as the focus target before the adapter is asked to
        // relocate.
        BlockFocusUtils.saveFocus(it)
        adapter.locationIndex()
    }

/**
 * Returns the first of view.parents(true) whose parent is recyclerView, which is the item view
 * holding view, or null if there is none.
 */
inline fun getRecyclerChild(recyclerView: RecyclerView, view: View) = view.parents(true)
    .asSequence()
    .firstOrNull { child ->
        child.parent == recyclerView
    }
/**
 * 所在窗口是否focus，需检测dialog之类的窗口
 */
fun isDocumentWindowFocused(documentView: View): Boolean {
    // A window that already has focus needs no dialog scan.
    if (documentView.hasWindowFocus()) {
        //fast hit
        return true
    }
    //check dialogs
    val fragmentActivity = getTopFragmentActivity() ?: return true
    var isFocused = true
    // Any DialogFragment showing as a dialog, apart from TransparentBottomSheetDialogFragment,
    // marks the document unfocused.
    fragmentActivity.supportFragmentManager?.let {
        traverseFragmentTree(it) { fragment ->
            if (fragment is DialogFragment
                && fragment.showsDialog
                && fragment !is TransparentBottomSheetDialogFragment<*>
            ) {
                isFocused = false
            }
            false
        }
    }
    return isFocused
}
