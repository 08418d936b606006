/*
 * Handles the option picked in a page's action sheet from the side drawer. It first closes the
 * sheet, then compares the picked menu item against known menu constants and runs the matching
 * action for the captured block. Most branches log a tracking event and then either open a dialog
 * on the owning fragment or submit a repository request as an Rx stream. The delete entry is read
 * from the shared atomic reference when the call happens, so whoever shows the sheet must have
 * stored that menu item there first.
 */
package com.next.space.cflow.editor.ui.fragment

import android.annotation.SuppressLint
import android.view.Gravity
import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * isCollected is only sent as the is_favorite property of tracking events; the favorite branches
 * choose their action from the picked menu item, not from this flag.
 */
internal class DrawerSideFragmentMenuConsumer(private val item: BlockDTO, private val fragment: DrawerSideFragment, private val deleteRef: AtomicReference<ItemMenuImpl<String>?>, private val isCollected: Boolean) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<String>>> {
        @SuppressLint("CheckResult")
        override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<String>>) {
            // Dismissing while allowing state loss lets the sheet close even if the host's state
            // has already been saved.
            it.first.dismissAllowingStateLoss()
            if (it.second == ActionSheetDialogFragment.MENU_QUIT_PAGE) {
                // Leaving runs docsLeave and then the left-page remover for this item. Work is
                // done on the io scheduler and results are delivered on the main thread. A null
                // uuid is sent as an empty string.
                var observable: Observable<out Any?> = BlockRepository.docsLeave(item.uuid ?: "").flatMap(DrawerSideFragmentLeftPageRemover(
                    item
                )).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val successNotice = getApplicationContext().getString(R.string.exit_success)
                val topFragmentActivity = getTopFragmentActivity()
                // 仅在有前台页面时显示加载提示
                if (topFragmentActivity != null) {
                    // The progress transformer is applied only when a foreground activity exists.
                    // It shows no loading text and the exit-success text when done, and its error
                    // notice is set to null.
                    val transformer = ProgressHUDTransformerImpl<Any?>(topFragmentActivity)
                    transformer.loadingNotice = ""
                    transformer.successNotice = successNotice
                    transformer.errorNotice = null
                    observable = observable.compose(transformer)
                }
                // Nothing in the leave chain runs until this subscribe call.
                observable.subscribe()
            } else if (it.second == ActionSheetDialogFragment.MENU_MOVE) {
                DataTrackerUtils.trackEvent("moveto_menu_click", JSONObject().apply { put("is_favorite", isCollected) })
                fragment.showMoveDialog(item)
            } else if (it.second == ActionSheetDialogFragment.MENU_COPY) {
                DataTrackerUtils.trackEvent("copy_click", JSONObject().apply { put("is_favorite", isCollected) })
                // The copy request is bound to the fragment's lifecycle, and its errors are shown
                // centered through the app error handler.
                BlockRepository.copyPage(item, item.uuid ?: "").compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(fragment).subscribe()
            } else if (it.second == ActionSheetDialogFragment.MENU_RENAME) {
                DataTrackerUtils.trackEvent("rename_click", JSONObject().apply { put("is_favorite", isCollected) })
                // /修改标题要使用已引用中的数据
                val updateItem = item.getRefBlock() ?: item
                // If the item has a referenced block, the rename dialog is given that block;
                // otherwise it gets the item itself.
                fragment.showEditPageNameDialog(updateItem)
            } else if (it.second == deleteRef.get()) {
                DataTrackerUtils.trackEvent("delete_click", JSONObject().apply { put("is_favorite", isCollected) })
                // The delete operation is converted to an op list and submitted for the current
                // space, with the same centered error handling as copy.
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlock(item).toOpListResult())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(fragment).subscribe()
            } else if (it.second == ActionSheetDialogFragment.MENU_COLLECT) {
                DataTrackerUtils.trackEvent("favorite_click")
                // Passing true marks the block as a favorite. Results are observed on the main
                // thread so the success-toast consumer runs on the UI thread.
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.collectBlock(item.uuid ?: "", true).toOpListResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe(DrawerSideFragmentCollectSuccessToast)
            } else if (it.second == ActionSheetDialogFragment.MENU_COLLECT_CANCEL) {
                DataTrackerUtils.trackEvent("favorite_cancel_click")
                // Passing false removes the favorite mark, with the same threading and error
                // handling as the collect branch.
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.collectBlock(item.uuid ?: "", false).toOpListResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe(DrawerSideFragmentUncollectSuccessToast)
            } else if (it.second == ActionSheetDialogFragment.MENU_COPY_PAGE_LINK) {
                // Copying the page link is the one action here that logs no tracking event.
                EditorOperation.copyPageUrl(item)
            }
        }
    }
