/*
 * Shows a bottom-sheet prompt whose text and button depend on an activity type and a points score
 * passed as arguments. onViewCreated calls initView, which either asks for more points, checks
 * education authentication through loadAuthInfo, or goes straight to getSelectedScope.
 * getSelectedScope loads the selected workspace, fills the upgrade text and wires the upgrade
 * button to the pay page and the workspace row to a picker. selectedSpace is shared by these
 * callbacks: the load sets it, the picker replaces it, and the upgrade click reads it. Build
 * instances through newInstance so the argument keys match the bindExtra keys.
 */
package com.next.space.cflow.user.ui.bind.dialog

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.DialogBannerActivityBinding
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.fragment.ActivityEventFragment
import com.next.space.cflow.user.ui.fragment.UserAuthMainFragment
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SettingBannerActivityDialog : BaseBottomDialogFragment<Boolean>(
    com.next.space.cflow.user.R.layout.dialog_banner_activity
) {
    // 活动类型
    private var activityType by bindExtra("activityType", 0)
    /**
     * Read from the "score" argument, falling back to 0 when it is absent, so a dialog created
     * without newInstance takes the insufficient-points path for the discount types.
     */
    private var currentScore by bindExtra("score", 0)

    // 选中的空间信息
    private var selectedSpace: BlockDTO? = null

    /**
     * Makes the base dialog present itself as a bottom sheet.
     */
    override val sheetStyle: SheetStyle = SheetStyle.BOTTOM_SHEET

    /**
     * Bound from the inflated view, so it is only usable after onViewCreated and before the view
     * is destroyed.
     */
    private val binding: DialogBannerActivityBinding by viewBinding(DialogBannerActivityBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated so the view and binding exist before any text or click
        // listener is set.
        initView()
        selListener()
    }

    private fun initView() {
        // 根据活动类型显示不同内容
        when (activityType) {
            // 优惠价活动
            scoreDiscount, firstBuy -> {
                // The upgrade path needs at least 40 points. For example, a score of 35 falls
                // through to the insufficient-points texts, while 40 loads the workspace and
                // returns early.
                if (currentScore >= 40) {
                    getSelectedScope(currentScore)
                    return
                }
                //优惠活动积分不足
                binding.tvTitle.text =
                    applicationContext.getString(R.string.settingbanneractivitydialog_kt_str_0)
                binding.tvContent.text =
                    applicationContext.getString(R.string.settingbanneractivitydialog_kt_str_1)

                // 设置按钮
                binding.btnLeft.text =
                    applicationContext.getString(R.string.settingbanneractivitydialog_kt_str_2)
                binding.btnLeft.setOnClickListener {
                    // Navigates to the events screen, then closes this dialog. If no nav
                    // controller is found, the dialog still closes.
                    findSafeNavController()?.navigation(ActivityEventFragment())
                    dismiss()
                }
            }

            else -> {
                // Every type other than scoreDiscount and firstBuy is gated on authentication
                // instead of on points.
                loadAuthInfo(score = currentScore)
            }
        }
    }

    /**
     * 加载选中的空间
     */
    private fun getSelectedScope(score: Int, isAuth: Boolean = false) {
        // The query runs on the io scheduler and delivers on the main thread. The empty error
        // handler leaves the layout's default contents in place on failure.
        WorkspaceRepository
            .getSelected()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe({
                // Stored so the upgrade click can use the workspace that is current at click time,
                // not the one captured here.
                selectedSpace = it

                binding.spaceIcon.setWorkspace(it)
                binding.spaceName.text = it.title
                binding.spaceGroup.isVisible = true

                // 设置内容文本
                when (activityType) {
                    // scoreDiscount and firstBuy set identical texts with the score formatted in.
                    // Only firstBuy also forces the content visible again.
                    scoreDiscount -> {
                        // 优惠活动内容 - 不区分是否认证
                        binding.tvTitle.text =
                            applicationContext.getString(R.string.user_workspace_upgrade)
                        binding.tvContent.text =
                            applicationContext.getString(
                                R.string.current_points_target_points_will_be_consumed_for_upgrades,
                                score.toString()
                            )
                    }

                    firstBuy -> {
                        // 推广活动内容
                        binding.tvTitle.text =
                            applicationContext.getString(R.string.user_workspace_upgrade)
                        binding.tvContent.text =
                            applicationContext.getString(
                                R.string.current_points_target_points_will_be_consumed_for_upgrades,
                                score.toString()
                            )
                        binding.tvContent.isVisible = true
                    }

                    else -> {
                        // 其他活动类型隐藏内容
                        binding.tvTitle.text =
                            applicationContext.getString(R.string.user_workspace_upgrade)
                        // Reached only through the authenticated path with a non-discount type,
                        // where only the title is shown.
                        binding.tvContent.isVisible = false
                    }
                }
                binding.btnLeft.text = applicationContext.getString(R.string.to_upgrade)

                binding.btnLeft.setOnClickListener {
                    // Picks a fixed code string for each promotion type. Other types pass an empty
                    // string to the pay page.
                    val scoreCode = when (activityType) {
                        // 优惠活动
                        scoreDiscount -> "20000000-0000-0000-0000-000000000000"

                        // 推广活动
                        firstBuy -> "70000000-0000-0000-0000-000000000000"
                        else -> ""
                    }
                    // If no workspace has loaded, an empty uuid is sent. The subscription is
                    // disposed on ON_DESTROY, and its result is ignored.
                    UserWidgetProvider.instance
                        .jumpPayPage(requireActivity(), selectedSpace?.uuid ?: "", PayFrom.SETUP_BANNER, scoreCode)
                        .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
                        .subscribe {
                        }
                }

                // Each pick from the workspace dialog replaces selectedSpace and refreshes the
                // icon and name, so the next upgrade tap pays for the picked workspace.
                binding.scopeBgView.setOnClickListener {
                    val selectDialog = SelectWorkspaceFragment.newInstance(true)
                    selectDialog.componentObservable
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe { pair ->
                            selectedSpace = pair.second
                            binding.spaceIcon.setWorkspace(pair.second)
                            binding.spaceName.text = pair.second.title
                        }
                    // Shown on childFragmentManager, so the picker is owned by this dialog.
                    selectDialog.show(childFragmentManager, "SelectWorkspace")
                }

            }, { })
    }

    /**
     * 加载认证信息
     */
    private fun loadAuthInfo(score: Int) {
        // When education authentication is disabled, nothing is set and the dialog keeps its
        // layout defaults.
        if (!AppEnvironment.ability.eduAuthEnable) return
        // Delivered on the main thread with errors delayed, and tied to this dialog's lifecycle.
        UserRepository.isAuthed()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe { it ->
                if (it) {
                    // Authenticated users enter the same workspace upgrade flow as the
                    // points-based types.
                    getSelectedScope(score, true)
                } else {
                    //未认证
                    binding.tvTitle.text =
                        applicationContext.getString(R.string.settingbanneractivitydialog_kt_str_4)
                    binding.tvContent.text =
                        applicationContext.getString(R.string.settingbanneractivitydialog_kt_text_0)
                    binding.btnLeft.text =
                        applicationContext.getString(R.string.settingbanneractivitydialog_kt_str_5)
                    // Sends the user to the authentication screen and closes the dialog, mirroring
                    // the insufficient-points button.
                    binding.btnLeft.setOnClickListener {
                        findSafeNavController()?.navigation(UserAuthMainFragment())
                        dismiss()
                    }
                }
            }
    }

    private fun selListener() {
    }

    /**
     * The two constants are the activityType values that initView and getSelectedScope compare
     * against.
     */
    companion object {
        // 活动类型
        const val scoreDiscount = 0  // 折扣活动
        const val firstBuy = 1       // 推广活动

        /**
         * The keys written here must match the bindExtra names read by the instance. The
         * authentication URL is stored only when it is non-null and non-empty.
         */
        fun newInstance(
            activityType: Int,
            currentScore: Int,
            authenticationUrl: String?
        ): SettingBannerActivityDialog {
            val args = Bundle().apply {
                putInt("activityType", activityType)
                putInt("score", currentScore)
                if (!authenticationUrl.isNullOrEmpty()) {
                    putString("authentication", authenticationUrl)
                }
            }
            return SettingBannerActivityDialog().apply {
                arguments = args
            }
        }
    }
}
