package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.space.CheckSpaceCopyResponse
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.cloud.ui.dialog.Scene
import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a copy/move capacity check into either a single Unit (proceed) or an empty stream after
 * showing the reason it was refused.
 */
internal class EditorRepositoryCopyCapacityChecker(
    private val toSpace: String,
    private val forMoveSpace: Boolean,
) : Function<CheckSpaceCopyResponse, ObservableSource<out Unit>> {

    override fun apply(res: CheckSpaceCopyResponse): ObservableSource<out Unit> {
        // Only this branch lets the downstream copy or move continue; every refusal path ends in
        // Observable.empty().
        return if (res.canCopyForApp) {
            Unit.toObservable()
        } else {
            UserProvider
                .getInstance()
                .selectWorkspace(toSpace)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap<Unit> { space ->
                    val act = getTopFragmentActivity()
                        ?: return@flatMap Unit.toObservable()
                    // With no visible activity or fragment manager no dialog can be shown, so the
                    // result falls back to Unit and the operation proceeds.
                    val fm = act.supportFragmentManager
                        ?: return@flatMap Unit.toObservable()

                    // Single-file limits are checked before total capacity and block count, so a
                    // response with several flags set shows only the file-size dialog.
                    if (res.reachSingleFileMaxSizeLimit || res.reachCollectionViewSingleFileMaxSizeLimit) {
                        showNoSpaceLeftDialog(
                            fm,
                            reachSingleFileLimit = true,
                            inTable = res.reachCollectionViewSingleFileMaxSizeLimit,
                        ) { capacity ->
                            if (forMoveSpace) {
                                // The extra toast naming the per-file size limit is shown only for
                                // moves; a missing size is formatted as zero.
                                ToastUtils.showToast(
                                    "移动的页面包含>" + FileFormatUtils.formatCapacity(
                                        capacity.singleFileMaxSize.orZero()
                                    ) + "的文件"
                                )
                            }
                        }
                    } else if (res.reachCapacityLimit) {
                        // Total-capacity refusals reuse the batch-upload scene of the no-space
                        // dialog.
                        showNoSpaceLeftDialog(fm, scene = Scene.BATCH_UPLOAD)
                    } else if (res.reachBlockCountLimit) {
                        UserProvider.getInstance().showBlockReachLimitDialog(fm, space)
                    } else {
                        // No known limit flag was set, so only a generic failure toast is shown.
                        ToastUtils.showToast((if (forMoveSpace) "移动" else "拷贝") + "失败")
                    }
                    // Empty completes without emitting, so nothing downstream of the check runs.
                    Observable.empty()
                }
        }
    }
}
