/*
 * A form for creating a workspace of the plan type passed in the arguments. On open it fetches the
 * login info and fills in a default name built from the user's display name. Each edit of the name
 * re-runs VerifyUtil to enable or disable the commit button. A commit sends the trimmed name with
 * the plan type to WorkspaceRepository. On success it hides the keyboard and hands the response
 * back as this fragment's result. Every subscription is bound to the fragment's lifecycle.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.common.VerifyUtil
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceCreateBinding
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlin.text.trim

class WorkspaceCreateFragment : BaseFragment<WorkspaceCreateResp>(R.layout.user_fragment_workspace_create) {

    /**
     * Falls back to FREE_PERSONAL when the arguments carry no planType.
     */
    private val planType by bindExtra("planType", PlanType.FREE_PERSONAL)

    private val binding: UserFragmentWorkspaceCreateBinding by viewBinding(UserFragmentWorkspaceCreateBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.titleBar.leftButton.clicksThrottle()
                .bindLifecycle(this)
                .subscribe {
                    findSafeNavController()?.navigationUp()
                }

        binding.commitBtn.clicksThrottle()
                .flatMap {
                    // Each click starts its own create request. Because the inner stream completes
                    // on error, the outer click stream stays subscribed, and the user can press
                    // commit again after a failure.
                    WorkspaceRepository.create(binding.nameEt.text.toString().trim(), planType)
                            .let { observable ->
                                // Show a progress HUD only when there is a top activity to host it
                                topFragmentActivity?.run {
                                    observable.compose(
                                            ProgressHUDTransformerImpl<WorkspaceCreateResp>(this).apply {
                                                loadingNotice = ""
                                                successNotice = ""
                                                errorNotice = null
                                            }
                                    )
                                } ?: observable
                            }
                            .onErrorComplete()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this)
                .subscribe {
                    SystemUtils.hideSoftKeyBoard(context, binding.nameEt)
                    // Hands the created workspace back as the result; its type matches the
                    // BaseFragment type parameter.
                    setComponentResult(it)
                }
        binding.nameEt.textChanges()
                .bindLifecycle(this)
                .subscribe {
                    // Runs on the first emission too, so the button state matches the text as soon
                    // as the view binds.
                    binding.commitBtn.isEnabled = VerifyUtil.checkWorkspaceName(it.toString())
                }

    }

    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }

    private fun loadData() {
        // Failures are shown through the app error handler, centered. On failure the name field is
        // not filled in.
        UserRepository.getLoginInfo()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this)
                .subscribe { userDTO ->
                    binding.nameEt.setText(planType.workspaceDefaultName(userDTO.displayName.name))
                    // Puts the cursor after the prefilled name so typing continues it.
                    binding.nameEt.setSelection(binding.nameEt.length())
                }
    }

}
