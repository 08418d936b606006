/*
 * Runs batch actions on a selection of blocks (clipboard copy and cut, delete, duplicate, move or
 * copy to another page, alignment, color and type conversion) and returns each one as a
 * Completable. Actions that need a choice from the user show a dialog right away and return the
 * completion of a PublishSubject, which a result handler object drives when the dialog reports
 * back. Cut and delete first work out whether the selection involves a sync container, then hand
 * that Boolean and the subscriber to a runner object. doDelete replaces the shared cacheMap on
 * every call.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.activity.helper.transitionToSyncContainer
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.BlockConversionFragment
import com.next.space.cflow.editor.ui.dialog.BlockGravityDialog
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import org.json.JSONObject

/**
 * Describe：BlocksBatchOperation 批量操作
 **/
object BlocksBatchOperation {
    /**
     * Stays null until the first doDelete call, which replaces it with a new empty map each time.
     */
    var cacheMap: MutableMap<String, BlockDTO>? = null

    /**
     * Only COPY, CUT, MOVE, DELETE and DUPLICATE are handled; any other option yields null instead
     * of a Completable, so callers must check for it.
     */
    fun runOption(list: List<BlockDTO>, option: BlockSheetOption): Completable? {
        return when (option) {
            BlockSheetOption.COPY -> {
                copy(list)
            }

            BlockSheetOption.CUT -> {
                cut(list)
            }

            BlockSheetOption.MOVE -> {
                move(list)
            }

            BlockSheetOption.DELETE -> {
                delete(list)
            }

            BlockSheetOption.DUPLICATE -> {
                duplicate(list)
            }

            else -> null
        }
    }


    /**
     * 复制到剪贴板
     */
    fun copy(list: List<BlockDTO>, copyText: String? = null): Completable {
        // The clipboard write and the toast happen when copy is called, not on subscription, so
        // the returned Completable is already complete.
        EditorProvider.getInstance().copyBlockListToClipboard(
            XXF.getApplication(),
            list,
            copyText = copyText
        )
        ToastUtils.showToast(R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL)
        return Completable.complete()
    }

    /**
     * 剪切到剪贴板
     */
    fun cut(list: List<BlockDTO>, copyText: String? = null): Completable {
        // Nothing runs until the Completable is subscribed; the runner receives the sync-container
        // answer and the subscriber s, and decides how the cut proceeds.
        return Completable.fromPublisher<Any> { s ->
            hasSyncContainer(list).subscribe(BlocksBatchOperationCutRunner(list, copyText, s))
        }
    }


    /**
     * 判断选择的块中是否存在同步块
     */
    private fun hasSyncContainer(list: List<BlockDTO>): Observable<Boolean> {
        //当前选择中存在同步块
        if (list.firstOrNull { it.type == BlockType.SYNC_CONTAINER } != null) {
            // A sync container in the selection itself answers the question without reading the
            // repository.
            return Observable.just(true)
        }

        // 否则根据盒子中的数据判断，出错时视为不存在
        return BlockRepository.getBox()
            .map(BlocksBatchOperationChildrenCollector(list))
            .map(BlocksBatchOperationSyncContainerChecker)
            .onErrorReturnItem(false)
            .observeOn(AndroidSchedulers.mainThread(), true)
    }


    /**
     * The tracking event fires at call time and records only the first block's type, before any
     * subscription.
     */
    fun delete(list: List<BlockDTO>, track: Boolean = true): Completable {
        if (track)
            DataTrackerUtils.trackEvent(
                "delete",
                JSONObject().also {
                    it.put("block_name", list.first().type?.value.toString())
                })

        // Same deferred pattern as cut, with a runner that does not need copyText.
        return Completable.fromPublisher<Any> { s ->
            hasSyncContainer(list).subscribe(BlocksBatchOperationDeleteRunner(list, s))
        }

    }

    /**
     * 复制block
     */
    fun duplicate(list: List<BlockDTO>, track: Boolean = true): Completable {
        // An empty selection completes at once, with no tracking and no repository call.
        if (list.isEmpty())
            return Completable.complete()
        if (track)
            DataTrackerUtils.trackEvent(
                "duplicate",
                JSONObject().also {
                    it.put("block_name", list.first().type?.value.toString())
                })
        // The last block's uuid goes in as the second argument; the copy runs on the io scheduler,
        // failures are shown through the UI error transformer, and emitted items are dropped so
        // only completion or error reaches the caller.
        return BlockRepository.copyPage(list, list.last().uuid ?: "")
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .ignoreElements()
    }


    /**
     * 移动到
     */
    fun move(list: List<BlockDTO>, track: Boolean = true): Completable {
        if (list.isEmpty())
            return Completable.complete()
        if (track)
            DataTrackerUtils.trackEvent(
                "moveto_blockmenu_click",
                JSONObject().also { jo ->
                    jo.put("block_name", list.first().type?.value.toString())
                })
        // false selects moving the blocks rather than copying them.
        return moveInternal(list, false)
    }

    /**
     * 复制到
     */
    fun duplicateToPage(list: List<BlockDTO>): Completable {
        if (list.isEmpty())
            return Completable.complete()
        // Same dialog as move, but true makes it copy the content to the chosen page instead of
        // moving it.
        return moveInternal(list, true)
    }

    fun blockGravity(list: List<BlockDTO>): Completable {
        if (list.isEmpty())
            return Completable.complete()

        // Blocks without a uuid are dropped from the id array sent to the dialog.
        return Observable.just(list)
            .map {
                it.mapNotNull { it.uuid }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The dialog is created and shown on the main thread; the result completes when
                // the dialog's componentObservable completes, and its values are ignored.
                BlockGravityDialog.newInstance(it.toTypedArray(), 0, null).apply {
                    show(getTopFragmentActivity()!!.supportFragmentManager, "BlockGravityDialog")
                }.componentObservable
            }
            .ignoreElements()
    }

    /**
     * @param onlyDuplicate: false 移动内容 true 复制内容
     */
    private fun moveInternal(list: List<BlockDTO>, onlyDuplicate: Boolean): Completable {
        // The subject exists before the dialog is shown so the result handler can signal it; the
        // dialog appears when moveInternal is called, not when the Completable is subscribed.
        val subject = PublishSubject.create<Unit>()

        //相当于DialogFragment方式使用
        BlockMoveDialog.newInstance(list, onlyDuplicate)
            .apply { componentObservable.subscribe(BlocksBatchOperationMoveResultHandler(subject)) }
            .show(getTopFragmentActivity()!!.supportFragmentManager)

        return subject.ignoreElements()
    }

    fun setColor(dialogFragment: DialogFragment, list: List<BlockResponse>): Completable {
        // The color sheet is shown in the given dialog's child fragment manager, so it lives
        // inside that dialog; the handler gets both the subject and the selected blocks.
        val subject = PublishSubject.create<Unit>()

        //相当于DialogFragment方式使用
        BaseBottomSheetNavigationDialogFragment(
            sheetStyle = SheetStyle.BOTTOM_SHEET
        ) {
            BlockColorSelectFragment.newInstance().apply {
                componentObservable.subscribe(BlocksBatchOperationColorResultHandler(subject, list))
            }
        }
            .show(dialogFragment.childFragmentManager, "multiple-set-color")

        return subject.ignoreElements()
    }


    /**
     * 删除
     */
    internal fun doDelete(list: List<BlockDTO>): Observable<TransactionResult<Unit>> {
        // Each delete starts with a fresh map, discarding whatever an earlier delete left in it.
        cacheMap = mutableMapOf()
        // The with scope makes BlockRepository's extension members, such as
        // submitAsCurrentSpaceTransArgs, callable on the combined result.
        return with(BlockRepository) {
            // Each block becomes its own delete operation list, and reduce folds them with the
            // newer element first: for [A, B, C] it builds concatOpResult(C, concatOpResult(B,
            // A)). reduce throws on an empty list, so at least one block is required.
            list.map {
                BlockSubmit.deleteBlock(it).toOpListResult()
            }.reduce { a, b ->
                concatOpResult(b, a)
            }.map(BlocksBatchOperationDeleteCacheClearer)
                .submitAsCurrentSpaceTransArgs()
        }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
    }

    fun convert(
        recyclerView: RecyclerView,
        adapter: BaseBlockAdapter,
        list: List<BlockDTO>,
        track: Boolean = false
    ): Completable {
        // An empty selection completes at once; unlike the other actions, tracking here is off
        // unless requested.
        if (list.isEmpty())
            return Completable.complete()

        if (track) {
            DataTrackerUtils.trackEvent(
                "blockmenu_turn",
                JSONObject().also { it.put("block_name", list.first().type?.value.toString()) })
        }

        val subject = PublishSubject.create<Unit>()

        BaseBottomSheetNavigationDialogFragment {
            BlockConversionFragment.newInstance(list).apply {
                // The conversion fragment reports the chosen type to the handler, which also needs
                // the adapter and the selection to apply the change.
                componentObservable.subscribe(BlocksBatchOperationConvertResultHandler(subject, adapter, list))
            }
        }.show(
            (recyclerView.context as FragmentActivity).supportFragmentManager,
            BlockConversionFragment::class.java.name
        )


        // Completes only when the handler completes the subject; the sheet's own dismissal does
        // not end it on its own.
        return subject.ignoreElements()
    }

    internal fun convertToSyncBlock(
        adapter: BaseBlockAdapter,
        list: List<BlockDTO>,
        it: BlockItem
    ) {
        // The subscription is not returned, so callers cannot wait for or cancel the conversion;
        // results arrive on the main thread, errors are shown through the UI error transformer,
        // and the restorer receives the blocks, the adapter and the chosen item.
        list.transitionToSyncContainer()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe(BlocksBatchOperationSyncBlockFocusRestorer(list, adapter, it))
    }
}
