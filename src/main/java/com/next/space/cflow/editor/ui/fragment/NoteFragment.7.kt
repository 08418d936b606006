package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.text.TextUtils
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.getLoadSubNodeLimit
import com.next.space.cflow.arch.utils.getLoadSubNodeStartTime
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.event.CloseOptionEvent
import com.next.space.cflow.editor.ui.common.EditorAnimationConfig
import com.next.space.cflow.editor.ui.common.UpDataBlockStyleConsumer
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.HighlightDecoration
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.loading.ViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    override fun loadData() {
        val localStream = BlockRepository.getNoteInDb(pageId)
            .flatMap(NoteFragmentLoadDataClosure(this))
            .flatMap(NoteFragmentLoadDataClosure2)

        localStream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer<Triple<BlockDTO, BlockDTO, List<TableProperty>>>(XXF.getErrorHandler(), 17, ErrorIgnoreNetFilter))
            .doOnError {
                // On a local load error, the property list and footer are hidden rather than left
                // stale.
                propertyAdapter.clearData()
                propertyFooter.root.children.forEach { it.makeGone() }
            }
            .bindLifecycle(this)
            .subscribe { (page, row, properties) ->
                parentType = page.type
                updateTemplateView()
                renderProperties(page, row, properties)
            }

        // On the first load a short part of the page is shown first, then the whole page from the db,
        // then the page fetched after the sync task.
        val remoteStream = if (isFirst) {
            // Eager concat subscribes to all three sources at once but emits them in order, so a
            // 20-block slice, then the full db page, then the synced page reach the subscriber in
            // turn. Errors are delayed, so one failing source does not drop the others.
            Observable.concatArrayEagerDelayError(
                EditorRepository.getDocInfoInDb(pageId, 20).run {
                    // The short first slice is held back by LOAD_DATA_DELAY on non-pad devices;
                    // the trailing true also delays its error.
                    if (!isPad) delay(EditorAnimationConfig.LOAD_DATA_DELAY, TimeUnit.MILLISECONDS, true) else this
                },
                EditorRepository.getDocInfoInDb(pageId, Long.MAX_VALUE),
                BlockRepository.startSyncCommitTask()
                    .delay(500, TimeUnit.MILLISECONDS)
                    .onErrorReturnItem(false)
                    .flatMap {
                        // A failed sync commit becomes false and the network fetch still runs. The
                        // sync result itself is ignored; it only gates when the fetch starts, plus
                        // 500 ms.
                        EditorRepository.getDocInfo(pageId, snapshotId)
                            .onErrorResumeNext(NoteFragmentLoadDataClosure6x1(this))
                            .doOnNext(NoteFragmentLoadDataClosure6x2(this))
                    }
                    .compose(UIErrorTransformer<Pair<BlockDTO, List<BlockDTO>>>(XXF.getErrorHandler(), 17, ErrorIgnoreNetFilter))
                    .onErrorResumeNext { EditorRepository.getDocInfoInDb(pageId, Long.MAX_VALUE) }
            )
        } else {
            Observable.concatArrayEagerDelayError(
                EditorRepository.getDocInfoInDb(pageId, Long.MAX_VALUE),
                BlockRepository.startSyncCommitTask()
                    .delay(500, TimeUnit.MILLISECONDS)
                    .onErrorReturnItem(false)
                    .flatMap {
                        EditorRepository.getDocInfo(pageId, snapshotId)
                            .onErrorResumeNext(NoteFragmentLoadDataClosure8x1(this))
                            .doOnNext(NoteFragmentLoadDataClosure8x2(this))
                    }
            )
        }

        remoteStream
            .map { blockPair ->
                if (filterIds.isNotEmpty()) {
                    // A hash set makes each uuid check constant time. Blocks with a null uuid are
                    // checked as the empty string.
                    val columnUuids = filterIds.toHashSet()
                    blockPair.first to blockPair.second.filter { columnUuids.contains(it.uuid.orEmpty()) }
                } else blockPair
            }
            .concatMapEagerDelayError(NoteFragmentLoadDataClosure10(this), true)
            .doOnNext(UpDataBlockStyleConsumer())
            .compose(UIErrorTransformer<Pair<BlockDTO, List<BlockResponse>>>(XXF.getErrorHandler(), 17, ErrorIgnoreNetFilter))
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { (pageBlock, pageList) ->
                val fragment = this
                // Index 2 skips getStackTrace and the frame running this lambda, so the tag names
                // the calling frame. It is only used as a log key.
                val stackElement = Thread.currentThread().stackTrace[2]
                val tag = "${stackElement.fileName}-${stackElement.methodName}"
                if (saveLogForTag(tag)) {
                    val duration = System.currentTimeMillis() - pageBlock.getLoadSubNodeStartTime()
                    enqueueLog(
                        LogLevel.D, tag, "page block load time: $duration" +
                                ", limit=${pageBlock.getLoadSubNodeLimit()}" +
                                ", pageListSize=${pageList.size}" +
                                ", hasLoadNetData=${fragment.hasLoadNetData}"
                    )
                }
                setFont(pageBlock.data?.format?.fontFormat)
                FontDownloadManager.autoDownloadInWifi(pageBlock.data?.format?.fontFormat)
                editorMode?.setMode(8, pageBlock.isLocked())
                // An empty page list does not switch to content until network data has loaded, so
                // a blank db result does not replace the loading state.
                if (hasLoadNetData || pageList.isNotEmpty()) {
                    binding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
                }
                updateTemplateView()
                headerView.bindData(pageBlock)
                // Page-level setup runs only when the edit bar moves to a different page, not on
                // every re-emission of the same page.
                if (binding.editBar.mCurrentPageId != pageBlock.uuid) {
                    binding.editBar.setCurrentPage(pageBlock.uuid.orEmpty())
                    if (TextUtils.isEmpty(pageBlock.data?.cover) && editorMode.isEditable()) {
                        val view: View = headerView
                        // The header is touched only after it has been measured and laid out, and
                        // the listener removes itself after one pass.
                        OneShotPreDrawListener.add(
                            view,
                            NoteFragmentLoadDataAcceptInlinedDoOnPreDrawClosure11x1(view, this)
                        )
                    }
                }
                // A one-shot flag: the header input takes focus on the first emission only.
                if (isEditor) {
                    headerView.requestHeaderInputFocus()
                    isEditor = false
                }
                adapter.bindData(true, pageList)
                onDataRefresh(pageBlock)
                if (highlightDecoration?.hasHighlight() == true) {
                    RxBus.postEvent(CloseOptionEvent(true))
                    highlightDecoration?.clearHighlight()
                    pageComplete()
                }
                syncUploadTaskStatus()
                // The anchor is resolved only on a full load (limit Long.MAX_VALUE). A scroll on
                // the 20-block slice could miss the target. The value is captured before anchorId
                // is cleared, so the timer still has it.
                if (pageBlock.getLoadSubNodeLimit() == Long.MAX_VALUE && anchorId != null) {
                    val currentAnchorId = anchorId
                    Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                        .subscribe(NoteFragmentLoadDataClosure11x3(this, currentAnchorId))
                    anchorId = null
                }
            }
        // Cleared as soon as the streams are built, not when they emit, so the staged first-load
        // path runs only on the first call; every later call takes the two-source branch.
        isFirst = false
    }

    internal fun locationAnchor() {
        // Does nothing when no anchor is pending. Both anchorId and isComment are reset afterwards
        // so the scroll happens once.
        val currentAnchorId = anchorId ?: return
        val stackElement = Thread.currentThread().stackTrace[2]
        val tag = "${stackElement.fileName}-${stackElement.methodName}"
        val message = "" +
                "locationAnchor, " +
                "anchorId=$anchorId, " +
                "adapter 长度==${adapter.itemCount} " +
                ""
        enqueueLog(LogLevel.E, tag, message)
        if (isComment == true) {
            // The comment anchor scrolls to the first item after the top adapters, not to a uuid.
            scrollToPosition(null, getTopAdapterCount(commentsAdapter, binding.recyclerView.adapter))
        } else {
            scrollToUuid(currentAnchorId)
        }
        anchorId = null
        isComment = null
    }

    internal var hasLoadNetData = false
    private var highlightDecoration: HighlightDecoration? = null
    internal var parentType: BlockType? = null
    private var scrollToUuid: String? = null
    private var subscribe: Disposable? = null

    private var isFirst = true

}
