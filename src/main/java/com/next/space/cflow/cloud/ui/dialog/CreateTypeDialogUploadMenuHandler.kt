/*
 * Turns a pick from the create-type bottom sheet into a file-picking and upload chain. The sheet
 * is dismissed first, and the chosen item is matched by equality against the three menu items
 * given at construction to get an observable of picked files. That observable then goes through
 * CreateTypeDialogPickedFilesCheck and CreateTypeDialogUploadTaskGenerator, in that order. Errors
 * are shown centered through the shared error handler, and results reach
 * CreateTypeDialogCreatedBlocksResult on the main thread.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.editor.ui.activity.helper.SelectFileUtils
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.media.album.MimeType
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * create type menu consumer
 */
internal class CreateTypeDialogUploadMenuHandler(
    private val menuTakePhoto: ItemMenuImpl<String>,
    private val topActivity: FragmentActivity,
    private val menuPhoto: ItemMenuImpl<String>,
    private val menuSelectFile: ItemMenuImpl<String>,
    private val dialog: CreateTypeDialog
) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<String>>> {

    override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<String>>) {
        // The sheet is closed before any picker opens, and the state-loss variant avoids the
        // exception a plain dismiss throws after the host has saved its state.
        it.first.dismissAllowingStateLoss()

        // Each branch compares by equals against the constructor's menu instances, so only those
        // exact items start a picker.
        val observable = when (it.second) {
            menuTakePhoto -> {
                SelectFileUtils.takePhoto(topActivity, false)
            }
            menuPhoto -> {
                SelectFileUtils.selectImage(
                    topActivity,
                    MimeType.ofAll()
                )
            }
            menuSelectFile -> {
                SelectFileUtils.selectFile(topActivity)
            }
            else -> {
                // Any other item emits nothing and never ends, so none of the stages below ever
                // run.
                Observable.never()
            }
        }
        // With delayError false, an error reaching observeOn can overtake items still queued for
        // the main thread.
        observable.flatMap(CreateTypeDialogPickedFilesCheck(topActivity))
            .flatMap(CreateTypeDialogUploadTaskGenerator(dialog))
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(CreateTypeDialogCreatedBlocksResult(dialog))

    }
}
