/*
 * Shows a rename dialog for a block, prefilled with its current title, and on confirm submits the
 * new name as a segments change, then notifies the caller. The block type picks the dialog title
 * and hint. For files, only the part before the extension is edited, and the extension is added
 * back on submit. The confirm handler is built first and is wired to the right button once the
 * dialog's views are set up.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTitle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

fun showReNameDialog(
    activity: FragmentActivity,
    item: BlockDTO,
    commitNewName: (String) -> Unit
) {
    val title: String?
    val renameTitle: String
    val hintText: String
    // Folders and files get their own strings; any other type falls into the page case.
    when (item.type) {
        BlockType.Folder -> {
            renameTitle = applicationContext.getString(R.string.rename_folder)
            hintText = applicationContext.getString(R.string.editor_str_folder_default_name)
            title = item.data?.segments?.toTitle()
        }
        BlockType.FILE -> {
            renameTitle = applicationContext.getString(R.string.rename_file)
            hintText = applicationContext.getString(R.string.editor_str_file_default_name)
            // the extension is edited separately, so it is hidden from the input
            title = item.data?.segments?.toTitle()?.removeSuffix(".${item.data?.extName}")
        }
        else -> {
            renameTitle = applicationContext.getString(R.string.rename_page)
            hintText = applicationContext.getString(R.string.editor_str_page_default_name)
            title = item.data?.segments?.toTitle()
        }
    }

    // Built before the dialog exists, so it takes the dialog as a parameter and reads the input
    // text at click time.
    val rightBtnClick: (InputDialog) -> Unit = { dialog: InputDialog ->
        //文件时不能为空
        if(item.type == BlockType.FILE && TextUtils.isEmpty(dialog.binding.inputEt.text?.trim())){
            ToastUtils.showToast(applicationContext.getString(R.string.renamedialog_kt_str_0), ToastUtils.ToastType.ERROR)
        }else{
            // The dialog closes before the submit starts, so a failed submit is reported only
            // through the error transformer.
            dialog.dismiss()
            // Example: a file typed as "report" with extName "pdf" is submitted as "report.pdf",
            // and commitNewName receives that full string.
            var value = dialog.binding.inputEt.text?.toString()?.trim() ?: ""
            if (item.type == BlockType.FILE) {
                item.data?.extName?.let {
                    value += ".$it"
                }
            }
            // item.uuid is asserted non-null, so a block without a uuid throws when the user
            // confirms.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeSegments(item.uuid!!, value.toSegment(item)).toOpListResult()
            )
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // Runs on the main thread because of the observeOn above, and only after the
                    // submit emits.
                    commitNewName(value)
                    ToastUtils.showToast(applicationContext.getString(R.string.successfully_modified))
                }
        }
    }

    val dialog = InputDialog(activity)
    dialog.binding.titleTv.text = renameTitle
    dialog.binding.inputEt.setText(title)
    // Replaces any filters already on the input, so no length cap set elsewhere stays in force.
    dialog.binding.inputEt.filters = arrayOf(InputFilter.LengthFilter(Int.MAX_VALUE))
    // Selecting the prefilled name lets the first keystroke replace it entirely.
    dialog.binding.inputEt.selectAll()
    dialog.binding.inputEt.hint = hintText
    dialog.binding.leftBtn.text = applicationContext.getString(R.string.cancel)
    dialog.binding.rightBtn.text = applicationContext.getString(R.string.confirm)
    dialog.binding.leftBtn.clicksThrottle()
        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
        .subscribe {
            dialog.dismiss()
        }
    dialog.binding.rightBtn.clicksThrottle()
        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
        .subscribe {
            rightBtnClick(dialog)
        }
    dialog.show()
}
