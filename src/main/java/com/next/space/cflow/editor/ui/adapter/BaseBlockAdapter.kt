/*
 * Shared base for the editor's block-list adapters: it holds the editing mode, the
 * multi-selection, the focus target and the rich-text toolbar hookup, and moves keyboard focus to
 * a block after the list changes. Focus placement reads the shared record in BlockFocusUtils and
 * looks up the block's index in data off the main thread, with retries. It then converts that
 * index to a parent adapter position and either focuses the bound view holder or scrolls and waits
 * for the row to attach. The selection stream is built in the field initializer and tracks one
 * open dialog through a shared AtomicReference, which watchForDismissing swaps and resets once the
 * dialog is destroyed. Changing editorMode adjusts focus and selection and rebinds every row, and
 * each submitList also hands the new list to the selection.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.databinding.ObservableField
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.KeyboardUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.block.getNestedItems
import com.next.space.cflow.editor.ui.operation.MultiSelection
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.locationInWindow
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.editor.utils.offsetChildPositionToParent
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.topActivity
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.http.XXFHttp
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.round.XXFRoundEditText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Subclasses supply the diff callback and the item views; the constructor's pageId seeds the
 * mutable pageId property, which also serves as listParentId and is never returned as a focus
 * target.
 */
abstract class BaseBlockAdapter(
    pageId: String,
    diffCallback: DiffUtil.ItemCallback<BlockResponse>
) : XXFRecyclerListAdapter<ViewBinding, BlockResponse>(diffCallback), IBlockAdapterContext {

    /**
     * The selection's changes pass through BaseBlockAdapterSelectedTopMapReader and
     * distinctUntilChanged, so the dialog step runs only when that mapped value differs from the
     * previous one.
     */
    override val selection: MultiSelection = MultiSelection().apply {
        // Holds the dialog most recently shown for the selection; the open-page subscriber, the
        // dialog shower and watchForDismissing all receive this same reference, and
        // watchForDismissing resets it to null once its dialog is destroyed.
        val lastDialog = AtomicReference<DialogFragment?>()
        // 上一个弹窗是否仍在显示
        val isLastDialogShowing = { lastDialog.get()?.dialog?.isShowing == true }

        // 监听打开新页面事件
        RxBus.subscribeEvent(OpenPageEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(BaseBlockAdapterOpenPageDialogDismisser(lastDialog))
        // 管理选中 Block 的状态更新
        changes
            .map(BaseBlockAdapterSelectedTopMapReader(this))
            .distinctUntilChanged()
            .flatMap(
                BaseBlockAdapterSelectionDialogShower(
                    this,
                    this@BaseBlockAdapter,
                    lastDialog,
                    isLastDialogShowing
                )
            )
            .subscribe()
    }
    /**
     * Assigning the mode it already has does nothing; otherwise focus and selection are adjusted
     * first, then the value is stored and every row is bound again under the new mode.
     */
    override var editorMode: EditorMode? = null
        set(value) {
            if (value != field) {
                // 进入可编辑模式时清除当前焦点
                if (!field.isEditable() && value.isEditable()) {
                    topActivity?.currentFocus?.clearFocus()
                }

                // 不可编辑时清空选中
                if (!value.isEditable()) {
                    selection.clear()
                }

                // Written only after the checks above, so they compare the new mode against the
                // old one.
                field = value
                notifyDataSetChanged()
            }
        }
    override var rtToolbar: IEditorToolsBar? = null
    override var onSpanClickListener: SpanClickListener? = null
    override var onInsertBlockListener: (() -> Unit)? = null
    override var showDownloadProgress: Boolean = false
    override var pageId: String = pageId
    /**
     * Every change of the container id is handed to BaseBlockAdapterContainerIdChangeCallback
     * together with this adapter.
     */
    override var currentContainerId: ObservableField<String> = ObservableField<String>().apply {
        addOnPropertyChangedCallback(BaseBlockAdapterContainerIdChangeCallback(this, this@BaseBlockAdapter))
    }
    override var lastContainerId: String? = null

    /**
     * Handle of the pending focus task from locationIndex; each new call disposes it before
     * starting another, so only the latest request can move focus.
     */
    var locationSubscribe: Disposable? = null

    /**
     * The page is the parent of the top-level list, so findTargetIndex never returns it as a focus
     * target.
     */
    override val listParentId: String
        get() = pageId

    init {
        // 读取App配置
        UserProvider.getInstance().getAppConfig()
            .subscribeOn(Schedulers.io())
            .subscribe {
                // Set from a callback on the io scheduler, so it stays false until the config
                // arrives; a config without a page section also leaves it false.
                showDownloadProgress = it.page?.showDownloadProgress ?: false
            }
    }

    fun scrollToCurrentPosition(position: Int?, showView: View? = null) {
        val showView = if (position != null) {
            recyclerView?.layoutManager?.findViewByPosition(position)
        } else {
            showView
        }
        val location = (showView?.locationInWindow)
        (rtToolbar as? View)?.locationInWindow
        location?.let {
            // This is the bottom of the target view in window coordinates. If it lies below a line
            // 200dp above the toolbar top, or above the window bottom when there is no toolbar,
            // the list scrolls by the overlap. For example, with the toolbar at 1800 and 200dp =
            // 600px, the limit is 1200, and a bottom at 1350 scrolls by 150.
            val selectViewBottom = it[1] + showView!!.height
            // The toolbar's window position is used only when the toolbar is a View; otherwise the
            // root view's height is taken as its top.
            val loc2 = if (rtToolbar as? View != null) (rtToolbar as View).locationInWindow else null
            val rtToolbarTop =
                loc2?.get(1) ?: showView.rootView.height
            val diff = rtToolbarTop - 200.dp
            // 有可能超出屏幕
            if (diff < selectViewBottom) {
                val recyclerView = (recyclerView as? HookRecyclerView)
                // Scrolls by exactly the overlap; the scroll is issued only when the list is a
                // HookRecyclerView.
                recyclerView?.smoothScrollBy(0, selectViewBottom - diff, null, Integer.MIN_VALUE, true);
            }
        }
    }

    /**
     * Returns the holder for item in whichever nested list the selection finds it in. With a
     * ConcatAdapter, the index is shifted to the parent position of the first BaseBlockAdapter.
     * When no row is bound there, a new holder of the matching view type is created and bound, so
     * the result may not be attached to the list. It returns null when the item is not found or
     * the list has no children.
     */
    fun getViewHolder(item: BlockResponse): BaseEditorBlockViewHolder? {
        val (currentRecyclerView, _, index) = selection.findBlockListAndIndex(item)
            ?: return null
        currentRecyclerView ?: return null
        if (currentRecyclerView.childCount > 0) {
            val adapter = currentRecyclerView.adapter
            var topPair: Pair<RecyclerView.Adapter<*>?, Int> = if (adapter is ConcatAdapter) {
                // When the concat holds no BaseBlockAdapter, the raw index is looked up against
                // the concat, and no holder can be created because the sub-adapter is null.
                val baseAdapter: BaseBlockAdapter? = adapter.adapters.firstOrNull { it is BaseBlockAdapter } as BaseBlockAdapter?
                Pair(
                    baseAdapter,
                    if (baseAdapter != null) adapter.offsetChildPositionToParent(
                        baseAdapter,
                        index
                    ) else index
                )
            } else {
                Pair(adapter, index)
            }

            val subAdapter = topPair.first
            var holder =
                currentRecyclerView.findViewHolderForAdapterPosition(topPair.second) as? BaseEditorBlockViewHolder

            // 未绑定到列表时临时创建并绑定 ViewHolder
            if (holder == null && subAdapter != null) {
                val viewType = subAdapter.getItemViewType(index)
                holder = subAdapter.createViewHolder(
                    currentRecyclerView,
                    viewType
                ) as? BaseEditorBlockViewHolder
                // The created holder is bound with null as the second argument and is never added
                // to the RecyclerView.
                holder?.bindData(item, null)
            }
            return holder
        }
        return null
    }

    /**
     * Moves focus to the block recorded in BlockFocusUtils, optionally forcing the caret to index.
     * It works on a copy of the focus record, so the override below leaves the shared record
     * untouched. It stamps lastIndexTime and cancels any earlier pending request, then runs the
     * lookup on io after a 100 ms delay.
     */
    open fun locationIndex(index: Int? = null, dispAtTips: Boolean = false) {
        BlockFocusUtils.lastIndexTime = System.currentTimeMillis()
        val focusInfo = BlockFocusUtils.getFocusInfo()?.copy() ?: return
        // A given index sets both ends, which collapses the selection to a caret at that index.
        if (index != null) {
            // 使用指定的 index
            focusInfo.selectionStart = index
            focusInfo.selectionEnd = index
        }

        val focusId = focusInfo.uuid
        // 清空之前的location任务
        XXFHttp.dispose(locationSubscribe)

        // Any error from BaseBlockAdapterLocationIndexOrDelayedError resubscribes the lookup, up
        // to 20 more times; if it still fails, onErrorComplete ends the stream without moving
        // focus.
        locationSubscribe = Observable.fromCallable { findTargetIndex(focusId, this, focusInfo) }
            .flatMap(BaseBlockAdapterLocationIndexOrDelayedError)
            .subscribeOn(Schedulers.io())
            .retry(20)
            .delaySubscription(100, TimeUnit.MILLISECONDS)
            // 最终在主线程返回结果
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .subscribe { index ->
                if (index < 0) {
                    // A negative value is NO_POSITION from findTargetIndex, meaning no row in data
                    // holds the block.
                    return@subscribe
                }
                // The adapter may have left its list by the time the delayed lookup returns, and
                // then nothing is focused.
                val recyclerView = recyclerView ?: return@subscribe
                val parent = recyclerView.adapter
                // 寻找到实际的 Adapter 位置
                val topPos = this@BaseBlockAdapter.getTopAdapterCount(parent) + headerCount + index
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(topPos)
                if (viewHolder == null) {
                    // 先滚动到目标位置，等待子视图附加后再请求焦点
                    recyclerView.scrollToPosition(topPos)
                    // The listener gets the same focus id, record and tips flag as this request
                    // and is registered on the list itself, because no holder exists yet.
                    recyclerView.addOnChildAttachStateChangeListener(
                        BaseBlockAdapterFocusOnAttachListener(
                            recyclerView,
                            this@BaseBlockAdapter,
                            focusId,
                            focusInfo,
                            dispAtTips
                        )
                    )
                    return@subscribe
                }
                // A bound holder is focused at once with the same record.
                requestFocusByViewHolder(viewHolder, focusInfo, dispAtTips)
            }
    }

    /**
     * 查找焦点 block 在列表中的位置，找不到时返回 [RecyclerView.NO_POSITION]
     */
    internal fun findTargetIndex(
        it: String?,
        adapter: BaseBlockAdapter,
        info: BlockFocusUtils.FocusInfo
    ): Int {
        // A null or empty id, or the page's own id, never matches a row.
        if (it.isNullOrEmpty() || it == adapter.pageId)
            return RecyclerView.NO_POSITION

        // Collects every row whose own block or one of whose nested items has the id, paired with
        // its index in data, so one block can yield several candidates.
        return adapter.data.mapIndexedNotNull { index, blockResponse ->
            val blockId = it
            if (blockResponse.block.uuid == blockId
                || blockResponse.getNestedItems()?.any { it.block.uuid == blockId } == true
            ) {
                Pair(blockResponse, index)
            } else {
                null
            }
        }.let { list ->
            when {
                // 多个定位可选，确定定位到的 block
                (list.size > 1) -> {
                    // Several candidates are narrowed as follows. If the record has a container
                    // id, rows in another container are dropped. Among the rest, the last one
                    // passing isSubFocusItem(subId) wins, but only if more than one is left and
                    // subId is set; otherwise the first one left wins. If filtering removed them
                    // all, the first original match wins. Example: matches at 3, 7 and 9 in
                    // containers A, B and B, with containerId B and no subId, give 7.
                    val parents = list.toMutableList()
                    // 过滤掉不在当前容器中的项目
                    if (info.containerId?.isNotEmpty() == true) {
                        parents.removeAll { (blockResponse, _) ->
                            !(blockResponse.block.containerBlockId == info.containerId)
                        }
                    }
                    // 多个可选，根据有提供的属性帮助定位
                    parents.lastOrNull { (parentResponse, _) ->
                        (if (parents.size > 1 && info.subId?.isNotEmpty() == true) parentResponse.isSubFocusItem(
                            info.subId
                        ) else false)
                        // 多个可选，没有匹配的上有效属性，直接选取第一个
                    }
                        ?: parents.firstOrNull()
                        // 只是个保底行为
                        ?: list.first()
                }

                else -> list.firstOrNull()
            }
        }?.second.let { index ->
            index ?: RecyclerView.NO_POSITION
        }.also {
            // The tag combines the file and method name of the third stack frame, and the final
            // index, including NO_POSITION, is queued only when saveLogForTag accepts that tag.
            val caller = Thread.currentThread().stackTrace.get(2)
            val tag = "${caller.fileName}-${caller.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "find target block ${it}: $info")
            }
        }
    }

    /**
     * Resolves the neighbour for moving centerId up or down within parentId; target starts as
     * centerId, and the same reference is handed to both flatMap steps, which run in order for the
     * block found.
     */
    fun optionMoveBlock(
        parentId: String,
        centerId: String,
        isMoveUp: Boolean
    ): Observable<Triple<BlockDTO, String?, String?>> {
        val target = AtomicReference<String?>(centerId)
        return findResponseBlock(parentId)
            .flatMap(BaseBlockAdapterMoveBlockColumnParentResolver(centerId, target))
            .flatMap(BaseBlockAdapterMoveBlockNeighbourFinder(target, isMoveUp))
    }

    /**
     * Prefers a row already in data whose own block or nested item has blockId and emits that
     * row's block, which for a nested match is the container rather than the block itself; only
     * when no row matches is BlockRepository.getNoteInDb queried.
     */
    fun findResponseBlock(blockId: String): Observable<BlockDTO> {
        return Observable.just(blockId)
            .flatMap {
                val current = data.filter {
                    it.block.uuid == blockId
                            || it.getNestedItems()?.any { it.block.uuid == blockId } == true
                }
                (if (current.isEmpty()) {
                    BlockRepository.getNoteInDb(blockId)
                } else {
                    Observable.just(current.first().block)
                })
            }
    }

    /**
     * Adds the focused block's row to the selection, choosing among several matching rows with the
     * same container and subId rules as findTargetIndex; without a focus record or id nothing
     * happens.
     */
    fun showFocusBlockOptionDialog() {
        val focusInfo = BlockFocusUtils.getFocusInfo() ?: return
        val focusId = focusInfo.uuid
        if (focusId.isNullOrEmpty()) {
            return
        }

        val findFocusResponse: List<BlockResponse> = data.filter {
            if (it.block.uuid == focusId
                || it.getNestedItems()?.any { it.block.uuid == focusId } == true
            ) {
                true
            } else
                false
        }
        val findFocusResponseOne = when {
            // 多个定位可选，确定定位到的 block
            (findFocusResponse.size > 1) -> {
                val parents = findFocusResponse.toMutableList()
                // 过滤掉不在当前容器中的项目
                if (focusInfo.containerId?.isNotEmpty() == true) {
                    parents.removeAll { blockResponse ->
                        !(blockResponse.block.containerBlockId == focusInfo.containerId)
                    }
                }
                // 多个可选，根据有提供的属性帮助定位
                parents.lastOrNull {

                    (if (parents.size > 1 && focusInfo.subId?.isNotEmpty() == true) it.isSubFocusItem(
                        focusInfo.subId
                    ) else false)
                    // 多个可选，没有匹配的上有效属性，直接选取第一个
                }
                    ?: parents.firstOrNull()
                    // 只是个保底行为
                    ?: findFocusResponse.first()
            }

            else -> findFocusResponse.firstOrNull()
        }

        findFocusResponseOne?.let {
            // A table-row block is not selected itself: its parent row, looked up by parentId, is
            // added instead, and only when that row's item view is among the list's attached
            // children, because getViewHolder can return a newly created holder that is not in the
            // list.
            if (it.block.type == BlockType.TABLE_ROW) {
                val find = findFocusResponse(it.block.parentId ?: "")
                find.firstOrNull()?.let {
                    val view = getViewHolder(it)
                    val recycler = recyclerView ?: return@let
                    if (view != null) {
                        for (childIndex in 0..recycler.childCount) {
                            if (recycler.getChildAt(childIndex) == view.itemView) {
                                selection.add(it)
                            }
                        }
                    }
                }

            } else {
                selection.add(it)
            }
        }
    }

    /**
     * Returns every row whose block or nested item has focusId, in data order.
     */
    private fun findFocusResponse(focusId: String): List<BlockResponse> {
        return data.filter {
            if (it.block.uuid == focusId
                || it.getNestedItems()?.any { it.block.uuid == focusId } == true
            ) {
                true
            } else
                false
        }
    }

    /**
     * Both overloads pass the submitted list and the current RecyclerView to the selection; a null
     * list is not passed on, so the selection keeps its previous visible blocks.
     */
    override fun submitList(list: List<BlockResponse>?) {
        super.submitList(list)
        list?.also {
            selection.setVisibleBlocks(recyclerView, it)
        }
    }

    override fun submitList(list: List<BlockResponse>?, commitCallback: Runnable?) {
        super.submitList(list, commitCallback)
        list?.also {
            selection.setVisibleBlocks(recyclerView, it)
        }
    }

    /**
     * An IFocusableViewHolder focuses itself: its requestFocus stream is subscribed on the main
     * thread and delayed 200 ms, and the first item passing BaseBlockAdapterTrueFilter ends it. It
     * is retried up to 5 times on error, including when it completes without such an item. Other
     * holders get an EditText through IBlockViewHolder or by the text id, and the caret is placed
     * from the focus record.
     */
    fun requestFocusByViewHolder(
        holder: RecyclerView.ViewHolder?,
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean = false
    ) {
        holder ?: return
        val caller = Thread.currentThread().stackTrace.get(2)
        val tag = "${caller.fileName}-${caller.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "requestFocusByViewHolder: $holder")
        }

        when (holder) {
            is IFocusableViewHolder -> {
                holder.requestFocus(
                    focusInfo,
                    dispAtTips
                )
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .delay(200, TimeUnit.MILLISECONDS)
                    .filter(BaseBlockAdapterTrueFilter)
                    .firstOrError()
                    .retry(5)
                    .subscribe()
            }

            else -> {
                val text = if (holder is IBlockViewHolder) holder.getDefaultFocusableEditText()?:holder.getEditorTextView() else holder.itemView.findViewById<EditText>(
                        R.id.text
                    )
                text?.also { text ->
                    if (!text.hasFocus()) {
                        // Runs only when the text does not already have focus, so an already
                        // focused field keeps its caret and keyboard state.
                        text.isFocusable = true
                        text.isFocusableInTouchMode = true
                        if (KeyboardUtils.isExternalKeyboard()) {
                            text.requestFocus()
                        } else {
                            PanelUtil.showKeyboard(context!!, text)
                        }
                        // For a text of length 10, a stored start of 4 puts the caret at 4 and 25
                        // is clamped to 10. A null or negative start falls to the later branches,
                        // which give 0 for empty text and otherwise restore an XXFRoundEditText's
                        // saved selection or go to the end.
                        val currentSelectionStart = focusInfo.selectionStart
                        when {
                            // **** 1. 首选Block中提供的 index ****
                            currentSelectionStart != null && currentSelectionStart >= 0 -> {
                                if (currentSelectionStart > (text.getText()?.length ?: 0)) {
                                    text.setSelection(text.getText()?.length ?: 0)
                                } else {
                                    text.setSelection(currentSelectionStart)
                                }
                            }
                            // *** 2. 文本为空 ****
                            TextUtils.isEmpty(text.getText()) -> {
                                text.setSelection(0)
                            }
                            // *** 3. 其他情况，移动到文本末尾 ****
                            else -> {
                                // 尝试恢复至选区状态
                                if (!((text as? XXFRoundEditText)?.recoverySelection()
                                        ?: false)
                                ) {
                                    text.setSelection(text.getText()?.length ?: 0)
                                }
                            }
                        }
                        // 外部键盘直接请求焦点，否则在下一帧弹出软键盘
                        if (KeyboardUtils.isExternalKeyboard()) {
                            // Focus is requested again after the caret is placed; with a soft
                            // keyboard, showing it is posted so it runs after the work already
                            // queued on the view's thread.
                            text.requestFocus()
                        } else {
                            text.post { showKeyboardFor(text) }
                        }
                    }
                    // The tips popup appears 300 ms later, only for BaseEditorBlockViewHolder rows
                    // reached through this branch, and whether or not focus was just moved.
                    if (dispAtTips) {
                        if (holder is BaseEditorBlockViewHolder) {
                            holder.itemView.postDelayed({ holder.showAtTipsPopupWindow() }, 300)
                        }
                    }
                }
            }
        }
    }

    private fun showKeyboardFor(text: EditText) {
        // Dereferences context with !!, so it must still be available when the posted call runs.
        PanelUtil.showKeyboard(context!!, text)
    }

    companion object {
        const val UPDATE_PROGRESS = 2000
        const val UPDATE_BREATHING_VIEW = 3000

        /**
         * 记录当前弹窗并关闭上一个弹窗，弹窗销毁后清空选中状态
         */
        fun watchForDismissing(
            dialog: XXFBottomSheetDialogFragment<*>,
            lastDialog: AtomicReference<DialogFragment?>,
            selection: MultiSelection
        ) {
            // The new dialog is recorded before the previous one is dismissed, so the previous
            // dialog's clean-up finds it is no longer current and leaves the selection alone.
            val previous = lastDialog.get()
            lastDialog.set(dialog)
            previous?.dismiss()
            val lifecycle = dialog.lifecycle
            // An already destroyed lifecycle has a cancelled coroutineScope, where a launched body
            // would not run, so the clean-up runs on the main dispatcher instead, and still only
            // while this dialog is the recorded one.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    if (lastDialog.get() == dialog) {
                        selection.clear()
                        lastDialog.set(null)
                    }
                }
                return
            }
            // awaitCancellation suspends until the lifecycle scope is cancelled; the finally block
            // then clears the selection and the record, but only if the lifecycle reached
            // DESTROYED and this dialog is still the current one.
            lifecycle.coroutineScope.launch {
                try {
                    awaitCancellation()
                } finally {
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED && lastDialog.get() == dialog) {
                        selection.clear()
                        lastDialog.set(null)
                    }
                }
            }
        }
    }
}
