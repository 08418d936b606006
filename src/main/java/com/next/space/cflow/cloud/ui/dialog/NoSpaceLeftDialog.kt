/*
 * Loads a workspace's capacity and plan, then shows a dialog telling the user that storage is full
 * or a single file is too large. showNoSpaceLeftDialog zips the chosen workspace with the plan
 * list and fetches that workspace's capacity from CloudRepository. On the main thread it picks one
 * of three layouts: a novice message with clickable links built by getContentForNovice, a
 * single-file limit notice, or a capacity notice whose wording differs for free and paid plans.
 * Buttons and links navigate through jumpToPayPage or jumpToTutorial, then dismiss the dialog.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.maxFileSize
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.kmm.entity.getDisplayName
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.next.space.kmm_resources.R as KmmR

/**
 * 加载空间容量与套餐信息后，弹出空间容量不足或单文件超限的提示框
 */
fun showNoSpaceLeftDialog(
    fragmentManager: FragmentManager,
    scene: Scene = Scene.OTHERS,
    reachSingleFileLimit: Boolean = false,
    inTable: Boolean = false,
    spaceId: String = "",
    onWorkspaceCapacity: (WorkspaceCapacity) -> Unit = {}
) {
    // zip pairs emissions from the two sources in order, and lastOrError later keeps only the
    // final triple. If the sources emit several times, only the last pairing drives the dialog. If
    // they complete without emitting, the stream ends in an error and no dialog appears.
    Observable.zip(
        if (spaceId.isEmpty()) {
            UserProvider.instance.getSelectWorkspace()
        } else {
            // When spaceId is given, first throws inside map if no workspace has that uuid, so the
            // stream errors and nothing is shown.
            UserProvider.instance.getAllWorkspace().map { list -> list.first { it.uuid == spaceId } }
        },
        UserProvider.instance.getWorkspacePlans()
    ) { block: BlockDTO, plans: List<PlanDetails> ->
        block to plans
    }
        .flatMap { (block, plans) ->
            CloudRepository.capacity(block).map { Triple(block, plans, it) }
        }
        .lastOrError()
        .observeOn(AndroidSchedulers.mainThread()).subscribe { (block, plans, capacity) ->
            onWorkspaceCapacity.invoke(capacity)
            // The capacity callback has already run here, so callers still receive the capacity
            // even when no plan matches block.planType and the dialog is skipped.
            val planDetails = plans.firstOrNull { it.planType == block.planType } ?: return@subscribe

            // isNovice must be exactly true; null counts as false. A novice user who hits the
            // single-file limit still gets the else branch, because that check wins.
            if (capacity.isNovice == true && reachSingleFileLimit.not()) {
                fragmentManager.showDialog(
                    TopButtonStyle.NORMAL_1,
                    onCreateViewListener = {
                        title = "超过空间存储上限${capacity.maxCapacity?.let { FileFormatUtils.formatCapacity(it) }}"
                        content = getContentForNovice(spaceId, scene)
                        rightButtonText =
                            getApplicationContext().getString(R.string.nospaceleftdialog_kt_str_0)
                        rightButtonListener = {
                            dismiss()
                        }
                        onCreateViewListener = {
                            binding.btnLeft.visibility = View.GONE
                            binding.tvContent.setLineSpacing(0f, 1.5f)
                            onCreateView().invoke()
                        }
                    })
                // This event is sent right after showDialog is called, only on the novice path.
                DataTrackerUtils.trackEvent("storage_unlock_show")
            } else {
                fragmentManager.showDialog(
                    TopButtonStyle.NORMAL_1,
                    onCreateViewListener = {
                        if (reachSingleFileLimit) {
                            title =
                                getApplicationContext().getString(KmmR.string.file_upload_limit_dialog_title)
                            // The per-file limit depends on inTable. Its formatted size fills the
                            // second placeholder of the message, and the plan's display name, or
                            // an empty string, fills the first.
                            val maxFileSize = maxFileSize(capacity, inTable)
                            content = getApplicationContext().getString(KmmR.string.file_upload_limit_dialog_msg, planDetails.planType?.getDisplayName() ?: "", FileFormatUtils.formatCapacity(maxFileSize)
                            )
                            leftButtonText = getApplicationContext().getString(KmmR.string.file_upload_to_upgrade)
                            rightButtonText = getApplicationContext().getString(R.string.got_it)
                        } else {
                            val maxCapacity = capacity.maxCapacity?.let { FileFormatUtils.formatCapacity(it) }
                            // Free plans get fixed upgrade wording, and their title does not
                            // depend on scene. Paid plans choose the title from scene below.
                            if (block.planType.isFree()) {
                                title = "达到空间存储容量上限"
                                content = "${planDetails.planType?.getDisplayName()}仅提供${maxCapacity}免费容量，升级获得更多空间容量"
                                leftButtonText = "升级获得空间容量200G"
                                rightButtonText = getApplicationContext().getString(R.string.got_it)
                            } else {
                                // The when lists all three Scene values, so every scene gets a
                                // title without an else branch.
                                title = when (scene) {
                                    Scene.SINGLE_UPLOAD -> getApplicationContext().getString(R.string.upload_failed)
                                    Scene.BATCH_UPLOAD -> getApplicationContext().getString(R.string.nospaceleftdialog_kt_str_1)
                                    Scene.OTHERS -> getApplicationContext().getString(R.string.nospaceleftdialog_kt_str_2)
                                }
                                content =
                                    "当前为${planDetails.planType?.getDisplayName()}空间，总储存容量为${maxCapacity}，如需提升上限，请升级空间。"
                                leftButtonText =
                                    getApplicationContext().getString(R.string.layout_block_over_limit_text_0)
                                rightButtonText = getApplicationContext().getString(R.string.cancel)
                            }
                        }
                        onCreateViewListener = onCreateView()
                        leftButtonListener = {
                            jumpToPayPage(
                                spaceId,
                                if (scene == Scene.BATCH_UPLOAD) PayFrom.CAPACITY else PayFrom.FILE
                            )
                            dismiss()
                        }
                        rightButtonListener = {
                            dismiss()
                        }
                    })
            }
        }
}

/**
 * Returns the setup as a lambda instead of running it. That lets the main path assign it directly
 * as the create-view listener, while the novice path invokes it after hiding the left button. It
 * removes the line limit and centers the content with 16dp side padding.
 */
private fun AppCommonDialog.onCreateView(): () -> Unit = {
    binding.tvContent.setPadding(16.dp, 0, 16.dp, 0)
    binding.tvContent.maxLines = Int.MAX_VALUE
    binding.tvContent.gravity = Gravity.CENTER
}

/**
 * Builds the novice message from four appended pieces: text, a tutorial link, text, and an upgrade
 * link. Each link navigates, dismisses the dialog, then logs its own event. The flag 0 passes no
 * span flags.
 */
fun AppCommonDialog.getContentForNovice(spaceId: String, scene: Scene): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        append(getApplicationContext().getString(R.string.nospaceleftdialog_kt_str_3))

        append(getApplicationContext().getString(R.string.nospaceleftdialog_kt_str_4), object :
                ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToTutorial()
                dismiss()
                DataTrackerUtils.trackEvent("go_new_user_task")
            }
        }, 0)
        append(getApplicationContext().getString(R.string.nospaceleftdialog_kt_text_0))

        append(getApplicationContext().getString(R.string.adapter_foot_ref_page_text_5), object :
                ClickableSpan() {
            override fun onClick(widget: View) {
                // The upgrade link uses its own PayFrom value, unlike the dialog buttons, which
                // choose CAPACITY or FILE by scene.
                jumpToPayPage(spaceId, payFrom = PayFrom.NEWUSER_FILE_PLAN)
                dismiss()
                DataTrackerUtils.trackEvent("go_upgrade")
            }
        }, 0)
    }
}

private fun jumpToTutorial() {
    // The !! throws if no FragmentActivity is on top when the link is clicked.
    UserProvider.instance.jumpNewUserTaskList(getTopFragmentActivity()!!.supportFragmentManager)
}

private fun jumpToPayPage(spaceId: String, payFrom: PayFrom) {
    // Subscribing is what starts the returned stream. Neither its result nor its errors are
    // observed here.
    UserWidgetProvider.instance
        .jumpPayPage(getTopFragmentActivity()!!, spaceId, payFrom)
        .subscribe()
}
