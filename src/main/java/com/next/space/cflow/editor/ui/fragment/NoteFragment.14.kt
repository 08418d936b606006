package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayStatue
import android.project.com.editor_provider.span.SpanClickListener
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SmoothLinearLayoutManager
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.KeyboardUtils
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isDisable
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.setEditorMode
import com.next.space.cflow.editor.block.getNestedItems
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.widget.HighlightDecoration
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.table.ui.view.TableColumnMenuView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenrorel.arch.activity.XXFActivity
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {
    private var highlightDecoration: HighlightDecoration? = null
    private var iParent: IPageNavigation? = null
    var isShowBreathing = false
    var parentType: BlockType? = null
    private var subscribe: Disposable? = null

    private var mHelper: PanelSwitchHelper? = null
    private val dp68 by lazy {
        68.dp
    }
    private val dp74 by lazy {
        74.dp
    }

    private fun keyboardChange(visible: Boolean) {
        if (!visible) {
            // The 250 ms delay lets the keyboard hide and the layout settle before the edit bar
            // position is measured.
            binding.editBar.postDelayed({
                // The delayed task can fire after the fragment leaves the resumed state or is
                // detached, and measuring then would act on a stale view.
                if (lifecycle.currentState < Lifecycle.State.RESUMED || isDetached) {
                    return@postDelayed
                }
                if (KeyboardUtils.isExternalKeyboard()) {
                    return@postDelayed
                }
                val getScreens = IntArray(2)
                binding.editBar.getLocationOnScreen(getScreens)
                val contentView = ScreenUtils.getScreenHeight() -
                        PanelUtil.getKeyBoardHeight(requireContext())
                // The edit bar sitting at or below the screen height minus the keyboard height
                // means the keyboard is really gone. The page then completes unless a panel
                // replaced the keyboard or focus is still requested.
                if (getScreens[1] >= contentView) {
                    if (mHelper?.isPanelState() == true) return@postDelayed

                    if (BlockFocusUtils.isNotRequestFocus()) pageComplete(0L)
                }
            }, 250)
        } else {
            hideTableMenuView()
            binding.btnTopic.layoutParams = (binding.btnTopic.layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(0, 0, dp24, dp68)
            }
            highlightDecoration?.clearHighlight()
            // Scrolling waits 260 ms so the keyboard has resized the list first. The subscription
            // is bound to the lifecycle, so it is dropped when the fragment goes away.
            Observable.timer(260, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe {
                    scrollRV()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        linkToSocket()
        subscribeToModel()
        subscribeToLocalChange()
        // Data is reloaded only when the activity did not return a result, so coming back from a
        // result screen keeps the current state.
        if ((requireActivity() as XXFActivity).activityResult == null) {
            loadData()
        }
        // The result extra is removed on resume, on restore and on save so that a later resume or
        // recreation does not read it again.
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
    }

    override fun onPause() {
        super.onPause()
        pageComplete()
        GSYVideoManager.onPause()
    }

    override fun onStop() {
        super.onStop()
        iParent?.setFootVisibility(View.VISIBLE)
        binding.editBar.makeGone()
    }


    override fun linkToSocket() {
        // A snapshot is a fixed view, so it does not subscribe to live page updates.
        if (snapshotId.isNotBlank()) return
        // sample(200 ms) drops bursts of socket pushes. The subscription ends at ON_PAUSE, which
        // matches onResume subscribing again each time.
        WebSocketService.subPage(pageId).sample(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // 如果有正在编辑的内容，就提交
                BlockRepository.startSyncCommitTask().onErrorReturnItem(false)
                    .flatMap(NoteFragmentLinkToSocketClosure1x1(this@NoteFragment)).subscribe()
            }
    }

    private var scrollToUuid: String? = null
    private var toTarget = 0
    /**
     * Finds the adapter index of the block with this uuid. If the block sits inside a collapsed
     * ancestor, it first opens the path and waits up to 5 seconds for the adapter to change before
     * scrolling.
     */
    internal fun scrollToUuid(uuid: String) {
        // Returns the top-level row holding the uuid, matching either the row itself or one of its
        // temporarily expanded nested items. Returns -1 when there is no match.
        val indexOfUuid = {
            var position = -1
            var index = 0
            for (item in adapter.data) {
                if (TextUtils.equals(item.block.uuid, uuid)) {
                    position = index
                    break
                }
                // 搜下临时展开
                if (getNestedItems(item)?.find { it.block.uuid == uuid } != null) {
                    position = index
                    break
                }

                index++
            }
            position
        }
        // The search runs on the io scheduler, and any adapter observer registration and scrolling
        // happen on the main thread.
        Observable.fromCallable {
            indexOfUuid()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false).flatMap {
            if (it < 0) {
                // 需要先展开路径中的块
                val publishSubject = PublishSubject.create<Unit>() // 创建一个新的 PublishSubject
                val observer = NoteFragmentScrollToUuidObservableClosure1x1(publishSubject)
                // The observer is registered before the open-path submit so the data change from
                // that submit cannot be missed.
                adapter.registerAdapterDataObserver(observer)

                BlockRepository.submitAsCurrentSpaceTransArgs(toOpListResult(BlockSubmit.changeOpenStatusInPath(uuid, true))).subscribe()

                publishSubject
                    .timeout(5, TimeUnit.SECONDS) // 5秒超时，避免永久等待
                    .map(NoteFragmentScrollToUuidClosure1x1(this@NoteFragment, observer, indexOfUuid))
            } else {
                Observable.just(it)
            }
        }.subscribeOn(AndroidSchedulers.mainThread()).takeWhile(NoteFragmentScrollToUuidClosure2).subscribe { index ->
            val target = index + getTopAdapterCount(adapter, binding.recyclerView.adapter)
            scrollToPosition(uuid, target)
        }

    }

    private fun scrollToPosition(uuid: String?, target: Int) {
        val recyclerView = binding.recyclerView
        isShowBreathing = true
        scrollToUuid = uuid
        toTarget = target
        // With no uuid there is nothing to highlight, so it scrolls plainly without installing the
        // scroll-finished listener.
        if (uuid.isNullOrEmpty()) return recyclerView.smoothScrollToPosition(target)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is SmoothLinearLayoutManager) {
            // When the smooth scroll ends, it waits 200 ms before acting on the target, which
            // gives the final layout time to settle.
            layoutManager.setOnSmoothScrollListener {
                Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(NoteFragmentScrollToPositionClosure1x1(this, target, uuid))
            }
        }
        recyclerView.smoothScrollToPosition(target)
    }

    internal fun notifyBreathing(position: Int, uuid: String?) {
        // This reverses the offset applied in scrollToUuid, turning a RecyclerView position back
        // into an index in this adapter.
        val index = position - getTopAdapterCount(adapter, binding.recyclerView.adapter)
        adapter.notifyItemChanged(index, 3000)
        if (!uuid.isNullOrEmpty()) adapter.notifyItemChanged(index, uuid)
        updateDirMenuListSelected()
    }


    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
        // The parent is the second-to-last navigation entry, so a single-entry path has no parent
        // and leaves parentType unchanged.
        if (navigation.size > 1) {
            val parentBlock = navigation[navigation.size - 2]
            if (parentBlock.type != parentType) {
                parentType = parentBlock.type
                updateTemplateView()
            }
        }
    }

    private fun updateEditorMode(newEditorMode: EditorMode) {
        // Adapters and views are updated only on a real change to avoid redundant rebinds.
        if (newEditorMode != editorMode) {
            editorMode = newEditorMode
            adapter.setEditorMode(newEditorMode)
            commentsAdapter.setEditorMode(newEditorMode)
            propertyAdapter.setEditorMode(newEditorMode)
            headerView.setEditorMode(newEditorMode)
            footRefPage.setEditorMode(newEditorMode)
            binding.coordinator.setIntercept(newEditorMode.isDisable)
            // A mode that cannot be edited also hides the soft keyboard so no input can be typed
            // into read-only content.
            if (!newEditorMode.isEditable) {
                SystemUtils.hideSoftKeyBoard(requireActivity())
            }
        }
    }

    override fun getTableMenuView(): TableColumnMenuView? {
        // The binding can be read only while the view exists, so this returns null before the view
        // is created or after it is destroyed.
        return if (view == null) {
            null
        } else {
            binding.tableMenu
        }
    }

    private fun hideTableMenuView() {
        FloatPanelManager.dismissPanel(binding.tableMenu)
    }

    private fun getEditorMode(pageBlock: BlockDTO, navigation:List<BlockDTO>) : Observable<BlockDTO> {
        return BlockRepository.getSelfMaxPermission(pageBlock.uuid ?: "").map {
            val currentMode = EditorMode(editorMode?.currentMode ?: 0)
            // An empty navigation is treated as thoroughly deleted, which sets mode bit 4 in the
            // same way as any non-normal status.
            val displayStatue = if (navigation.isNotEmpty()) {
                navigation.getDisplayStatue()
            } else {
                BlockStatus.DELETED_THOROUGH
            }
            // Bits are applied in this order: bit 4 for status, then the permission role, then bit
            // 8 for lock. This sequence lets the role-based setting and the lock apply on top of
            // the status bit.
            currentMode.setMode(4, displayStatue != BlockStatus.NORMAL)
            currentMode.setByPermissionRole(it.currentRole)
            currentMode.setMode(8, pageBlock.isLocked())

            setEditorMode(pageBlock, currentMode)
            return@map pageBlock
        }
    }

    override fun dispatchLocationAnchor(anchorId: String, isComment: Boolean?) {
        setAnchorId(anchorId)
        setComment(isComment)
        locationAnchor()
    }

    override fun dispatchCompleteClick() {
        onFocusChange(false)
    }
}
