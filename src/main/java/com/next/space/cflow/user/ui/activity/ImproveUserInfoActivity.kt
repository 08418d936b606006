/*
 * Collects a nickname and an occupation before the user continues, then saves them and opens
 * either workspace creation or the note screen. onCreate wires the views first and then loads the
 * logged-in user's nickname into the field. The chosen occupation is kept in the occupation field
 * and changes only through setOccupation. Each nickname edit or dialog pick re-runs
 * refreshConfirmButton, so confirm is enabled only while a valid nickname and an occupation are
 * both present.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.text.TextUtils
import android.view.KeyEvent
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.user.OccupationDTO
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.user.R
import com.next.space.cflow.user.common.VerifyUtil
import com.next.space.cflow.user.databinding.UserActivityImproveInfoBinding
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.fragment.OccupationSelectionDialog
import com.didi.drouter.api.DRouter
import com.jakewharton.rxbinding4.widget.textChanges
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ImproveUserInfoActivity : BaseActivity(R.layout.user_activity_improve_info) {
    private val binding by viewBinding(UserActivityImproveInfoBinding::bind)
    /**
     * Null until a choice comes back from the selection dialog; the confirm flow reads it with !!,
     * relying on refreshConfirmButton keeping the button disabled while it is null.
     */
    private var occupation: OccupationDTO? = null

    /**
     * Keeps the label and the field in step; callers must call refreshConfirmButton afterwards, as
     * the dialog callback does.
     */
    private fun setOccupation(value: OccupationDTO?) {
        binding.occupation.text = value?.name
        occupation = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.responsiveContentLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE//设置居中卡片样式
        binding.titleBar.leftButton.setOnClickListener { finish() }

        binding.titleBar.rightButton.clicksThrottle().subscribe {
            EditorProvider.getInstance().startCommonPageDisplay(this, "c7e03855-8742-4453-abea-ab0625209955")
        }

        binding.nicknameEt.textChanges().subscribe {
            refreshConfirmButton()
        }
        binding.occupation.clicksThrottle().subscribe {
            showOccupationSelectionDialog()
        }
        binding.confirmBtn
            .clicksThrottle()
            .flatMap {
                // onErrorComplete turns a failed save into completion, so that click emits nothing
                // and no navigation happens, while the click stream stays subscribed for another
                // try.
                UserRepository.improveUserInfo(binding.nicknameEt.text.toString().trim(), occupation!!)
                    .compose(XXF.bindToProgressHud())
                    .onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The screen to open depends on this list: an empty list leads to workspace
                // creation, otherwise to the note screen.
                WorkspaceRepository.getAll()
            }
            .bindLifecycle(this)
            .subscribe { spaces ->
                if (spaces.isEmpty()) {
                    // 进入创建Workspace页
                    DRouter.build("/user/WorkspaceCreateActivity").start()
                } else {
                    DRouter.build("/app/NoteActivity").start()
                }
            }
    }

    private fun loadData() {
        UserRepository
            .getLoginInfo()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { user ->
                if (binding.nicknameEt.text.isEmpty()) {
                    // Fills only an empty field, so text the user has already typed is not
                    // overwritten when login info arrives later.
                    binding.nicknameEt.setText(user.nickname ?: "")
                }
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the hardware back button does not close
            // this screen; the title bar's left button still calls finish.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun refreshConfirmButton() {
        binding.confirmBtn.isEnabled =
            !TextUtils.isEmpty(binding.nicknameEt.text)
                    && VerifyUtil.checkNickName(binding.nicknameEt.text.toString())
                    && occupation != null
    }

    private fun showOccupationSelectionDialog() {
        OccupationSelectionDialog().apply {
            // Passes the current choice to the dialog; when nothing is chosen yet, no extra is
            // set.
            occupation?.let { putExtra("occupation", it) }
            componentObservable
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this@ImproveUserInfoActivity)
                .subscribe {
                    // The dialog emits a pair whose second element is the chosen occupation.
                    setOccupation(it.second)
                    refreshConfirmButton()
                }
        }.show(supportFragmentManager, "improve_user_info")
    }

    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
    }
}
