/*
 * Rx flatMap step that turns each new map of selected top-level blocks into dialog actions. The
 * work runs inside fromCallable, so it happens on subscription, and any error becomes an empty
 * stream so the outer chain keeps going. Without a RecyclerView or fragment manager it does
 * nothing. An empty map dismisses the last dialog, one entry shows that block's single-select
 * option dialog, and two or more show a BlockSheetMultiSelectDialog. Each dialog it shows is
 * registered through watchForDismissing with lastDialog and the selection.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse

import androidx.fragment.app.DialogFragment

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.editor.ui.fragment.BlockSheetMultiSelectDialog
import com.next.space.cflow.editor.ui.operation.MultiSelection
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

/**
 * 根据选中的顶层block数量关闭弹窗、显示单选或多选弹窗
 */
internal class BaseBlockAdapterSelectionDialogShower(
    public val selection: MultiSelection,
    private val adapter: BaseBlockAdapter,
    private val lastDialog: AtomicReference<DialogFragment?>,
    private val lastDialogShowing: () -> Boolean
) : Function<Map<String, BlockResponse>, ObservableSource<out Unit>> {
    override fun apply(tops: Map<String, BlockResponse>): ObservableSource<out Unit> {
        // The message lambda runs only when logging is enabled for the tag.
        enqueueLogHelper {
            "tops changed[$selection]: ${tops.map { it.value.block.uuid }}"
        }
        return Observable.fromCallable<Unit> {
            val recyclerView = adapter.recyclerView
            val lifecycleOwner = recyclerView?.associateLifecycleOwner
            // The fragment manager comes from the lifecycle owner linked to the RecyclerView, so
            // the view must be attached to one.
            val fm =
                if (recyclerView == null || lifecycleOwner == null)
                    null
                else lifecycleOwner.fragmentManager
            if (recyclerView == null || fm == null) {
                return@fromCallable
            }
            if (tops.isEmpty()) {
                enqueueLogHelper {
                    "MultiSelection tops empty, dismiss"
                }
                lastDialog.get()?.dismiss()
            } else if (tops.size == 1) {
                getTopActivity()?.let { SystemUtils.hideSoftKeyBoard(it, true) }
                // Stops without showing a dialog when the adapter finds no view holder for the
                // block.
                val holder = adapter.getViewHolder(tops.values.first()) ?: return@fromCallable
                val dialog = holder.showOptionDialog(false, null)
                enqueueLogHelper {
                    "MultiSelection show single"
                }
                // Option clicks in the sheet are routed back to the holder through
                // ClickMoreOptionConsumer.
                dialog.componentObservable.subscribe(ClickMoreOptionConsumer(holder))
                BaseBlockAdapter.watchForDismissing(dialog, lastDialog, selection)
                dialog.show(fm, "single-select")
            } else if (!lastDialogShowing() || lastDialog.get() !is BlockSheetMultiSelectDialog) {
                getTopActivity()?.let { SystemUtils.hideSoftKeyBoard(it, true) }
                enqueueLogHelper {
                    "MultiSelection show multi"
                }
                val fragment = BlockSheetMultiSelectDialog()
                // The sheet gets the page id, selection, RecyclerView and adapter before it is
                // shown.
                fragment.putExtra("page_id", adapter.pageId)
                fragment.selection = selection
                fragment.recyclerView = recyclerView
                fragment.adapter = adapter
                fragment.show(fm, "multi-select")
                BaseBlockAdapter.watchForDismissing(fragment, lastDialog, selection)
            }
        }.onErrorResumeWith(Observable.empty<Unit>())
    }
}

// 以调用处的文件名和方法名作为tag记录调试日志
private inline fun enqueueLogHelper(message: () -> String) {
    // Reads one stack frame to build the tag from its file name and method name.
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    // The message is built only when saving is on for this tag, so disabled tags cost no string
    // work.
    if (saveLogForTag(tag)) {
        enqueueLog(LogLevel.D, tag, message())
    }
}
