/*
 * Lets the user name and create a workspace of the plan type passed in the intent, then restarts
 * at the note screen with the task cleared. The name field is prefilled from the logged-in user's
 * display name, and every text change re-checks the name to enable or disable the confirm button.
 * Confirm clicks feed one stream that creates the workspace behind a progress HUD.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.UserDTO
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.router.withClearTask
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.user.common.VerifyUtil
import com.next.space.cflow.user.databinding.UserActivityWorkspacePersonalCreateBinding
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.fragment.workspaceDefaultName
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.StatusBarUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class WorkspacePersonalCreateActivity :
    BaseActivity(com.next.space.cflow.user.R.layout.user_activity_workspace_personal_create) {

    private val binding by viewBinding(UserActivityWorkspacePersonalCreateBinding::bind)

    /**
     * True hides the back toolbar; defaults to false.
     */
    private var isAppInnerJump by bindExtra("isAppInnerJump", false)

    /**
     * Used both for the default name and for the create request; defaults to FREE_PERSONAL.
     */
    private val planType: PlanType by bindExtra("planType", PlanType.FREE_PERSONAL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initView()

        loadData()
    }

    private fun initView() {
        binding.responsiveContentLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE
        StatusBarUtils.setStatusBarCustomerView(this, binding.topStatusBar)
        StatusBarUtils.setTransparentForWindow(this)
        StatusBarUtils.setStatusBarDark(this, true)

        // Back goes to the user info screen and closes this one instead of returning to the
        // caller.
        binding.toolbar.setNavigationOnClickListener {
            DRouter.build("/user/ImproveUserInfoActivity").start()
            finish()
        }
        // INVISIBLE keeps the toolbar's space in the layout.
        binding.toolbar.visibility = if (isAppInnerJump) View.INVISIBLE else View.VISIBLE
        binding.confirmBtn.clicksThrottle()
            .flatMap {
                // The name is trimmed before sending. onErrorComplete turns a failed create into
                // an empty result, so the click stream survives and the user can press confirm
                // again.
                WorkspaceRepository.create(
                    binding.nicknameEt.text.toString().trim(),
                    planType
                )
                    .compose(XXF.bindToProgressHud())
                    .onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                DRouter.build("/app/NoteActivity")
                    .withClearTask()
                    .start()
            }
        // Setting the prefilled text also emits here, so the button state follows the default name
        // as well as typing.
        binding.nicknameEt.textChanges().bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                binding.confirmBtn.isEnabled = VerifyUtil.checkWorkspaceName(it.toString())
            }
    }

    private fun loadData() {
        // Errors are shown centered by the UI error transformer, and in that case nothing is
        // prefilled.
        UserRepository.getLoginInfo()
            .compose(UIErrorTransformer<UserDTO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { user ->
                binding.nicknameEt.setText(
                    planType.workspaceDefaultName(
                        user.getDisplayName().name
                    )
                )
            }

    }

    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
    }


}
