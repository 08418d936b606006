/*
 * Shows a file upload limit tip, with an upgrade button that opens the pay page for the selected
 * workspace. Each time the view is attached, paid plans hide the tip at once. Free plans load the
 * plan details in the background and then show the tip with the plan name and its file size limit.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutUploadFileLimitTipBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.kmm.entity.SpaceType
import com.next.space.kmm_resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.CacheType

class FileUploadLimitTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Inflated at construction and attached to this layout, so the child views exist before init
     * wires the click.
     */
    val binding =
        LayoutUploadFileLimitTipBinding.inflate(layoutInflater, this, true)

    init {
        binding.fileUploadLimitTipUpgrade.clicksThrottle()
            .subscribe {
                // With no top activity the click does nothing; with no selected workspace the
                // spaceId passed is an empty string.
                getTopFragmentActivity()?.let { topFragmentActivity ->
                    UserWidgetProvider.getInstance()
                        .jumpPayPage(
                            activity = topFragmentActivity,
                            spaceId = UserProvider.getInstance().selectedWorkspaceSync?.spaceId.orEmpty(),
                            payFrom = PayFrom.FILE
                        )
                        .subscribe { }
                }
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Falls back to FREE_PERSONAL when no workspace is selected, so the tip can still appear
        // then.
        val planTypeCopy = UserProvider.getInstance().selectedWorkspaceSync?.planType ?: PlanType.FREE_PERSONAL
        // 免费版才会显示提示
        if (!planTypeCopy.isFree()) {
            binding.root.makeGone()
            return
        }

        // Cached details are used when present; loading runs on the io scheduler and the result
        // arrives on the main thread, tied to this view, and the tip becomes visible only then.
        UserProvider.getInstance()
            .getWorkspacePlan(planTypeCopy, CacheType.ifCache)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe(object : Consumer<PlanDetails> {
                override fun accept(plan: PlanDetails) {
                    binding.root.makeVisible()
                    // The name comes from the SpaceType whose value equals the plan type's value,
                    // or an empty string when none matches.
                    val planName = SpaceType.entries.find { it.value == planTypeCopy.value }
                        ?.displayName?.getString(context)
                        .orEmpty()

                    // The plan's file max is scaled by 1024 * 1024 before formatting, so 5 becomes
                    // 5242880; a missing max gives 0.
                    val fileSize = FileFormatUtils.formatCapacity(
                        plan.file?.max.orZero() * 1024 * 1024
                    )
                    binding.fileUploadLimitTipMsg.text = context.getString(
                        R.string.file_upload_limit_tip,
                        planName,
                        fileSize
                    )
                }
            })
    }
}
