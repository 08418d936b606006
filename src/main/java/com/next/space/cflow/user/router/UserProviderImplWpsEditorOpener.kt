package com.next.space.cflow.user.router

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserSettingDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.user.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import skin.support.content.res.SkinCompatResources

internal class UserProviderImplWpsEditorOpener(
    private val topFragmentActivity: FragmentActivity,
    private val impl: UserProviderImpl,
    private val blockId: String,
    private val ossKey: String,
    private val sid: String?
) : Consumer<BlockDTO> {

    /**
     * Free-plan spaces only get an upgrade prompt and stop there. Otherwise the login user's WPS
     * authorization decides whether the editor opens at once or a consent dialog is shown first.
     */
    override fun accept(spaceDTO: BlockDTO) {
        // 检查是否是免费版
        if (spaceDTO.planType.isFree()) {
            // 提示升级专业版
            topFragmentActivity.supportFragmentManager.showDialog(topButtonStyle = TopButtonStyle.NORMAL_1) {
                title = "升级空间"
                content = "升级到“专业版/团队版”体验完整功能"
                leftButtonText = "立即升级"

                // The pay page is opened for this space's uuid, or for an empty id if the uuid is
                // null. Its result is not awaited, so the dialog closes right away.
                setLeftButtonListener {
                    // 支付
                    UserWidgetProvider.instance.jumpPayPage(
                        topFragmentActivity,
                        spaceDTO.uuid.orEmpty(),
                        PayFrom.CAPACITY
                    ).subscribe()
                    dismiss()
                }
                setRightButtonListener {
                    dismiss()
                }
            }
            // Returning here keeps free spaces from ever reaching the authorization check or
            // openWps.
            return
        }

        // 检查登录用户是否已授权 WPS
        UserProvider.instance
            .getLoginUser()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { user ->
                val isAuth = user.setting?.wpsAuth

                // The value is a nullable Boolean, so null counts as not authorized and falls
                // through to the consent dialog.
                if (true == isAuth) {
                    impl.openWps(blockId, ossKey, sid)
                    return@subscribe
                }

                // 提示用户是否允许接入用户信息
                topFragmentActivity.supportFragmentManager.showDialog(topButtonStyle = TopButtonStyle.NORMAL_1) {
                    title = "授权 “WPS 文档”"
                    content = "检测到您已经登录 FlowUs，可直接授权\n允许“WPS 文档”应用进行以下操作"

                    // The extra views are added when the dialog view is created, because
                    // binding.root and tvContent only exist from that point on.
                    setOnCreateViewListener {
                        binding.root.addView(
                            LinearLayout(topFragmentActivity).apply {
                                // This fixed id is what the left button constraint and the click
                                // handler use to find the checkbox container again.
                                id = R.id.user_dialog_layout_id
                                orientation = LinearLayout.VERTICAL

                                addView(CheckBox(context).apply {
                                    text = "访问您的个人资料等基础信息"
                                    setTextColor(
                                        SkinCompatResources.getColor(
                                            context,
                                            com.next.space.cflow.resources.R.color.text_color_1
                                        )
                                    )
                                })
                                addView(CheckBox(context).apply {
                                    text = "在您的 FlowUs 空间读写文件数据"
                                })
                            },
                            ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // The container is anchored below the dialog content text and
                                // centred horizontally within the root.
                                topToBottom = binding.tvContent.id
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                topMargin = 16.dp
                            }
                        )
                        // 将左边的按钮定位到新添加 View 的下方
                        binding.btnLeft.layoutParams =
                            (binding.btnLeft.layoutParams as ConstraintLayout.LayoutParams).apply {
                                // Without this re-anchor, the left button would stay under
                                // tvContent and overlap the added checkboxes.
                                topToBottom = R.id.user_dialog_layout_id
                            }
                    }

                    setLeftButtonListener {
                        // Any non-CheckBox child passes the filter, because a null cast result is
                        // not false. With only the two boxes added, this means at least one box
                        // must be ticked.
                        val checkBoxes =
                            binding.root.findViewById<ViewGroup>(R.id.user_dialog_layout_id).children
                                .filter {
                                    (it as? CheckBox)?.isChecked != false
                                }.toList()

                        if (checkBoxes.isEmpty()) {
                            ToastUtils.showToast("请勾选同意授权信息")
                            return@setLeftButtonListener
                        }
                        // 更新用户授权信息（静默）
                        UserRepository.updateUserSetting(false, UserSettingDTO().apply { wpsAuth = true })
                            .subscribe()

                        impl.openWps(blockId, ossKey, sid)
                        dismiss()
                    }
                    setRightButtonListener {
                        dismiss()
                    }
                }
            }
    }

}
