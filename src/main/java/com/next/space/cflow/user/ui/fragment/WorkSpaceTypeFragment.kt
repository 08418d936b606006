/*
 * Lets the user choose between a personal and a team workspace and opens the matching creation
 * screen, passing the chosen PlanType as the "planType" extra. Each creation screen's
 * componentObservable is subscribed before navigating to it. When it emits, onResult selects the
 * new workspace and, for team plans, opens an invitation bottom sheet. It then closes the
 * navigation flow and forwards the creation response as this fragment's own component result. A
 * "KEY_HIDDEN_TITLE_BAR" argument can hide the title bar.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import kotlin.Pair
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceTypeBinding
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.provider.model.isForTeam
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle

class WorkSpaceTypeFragment :
    BaseFragment<WorkspaceCreateResp>(R.layout.user_fragment_workspace_type) {
    companion object {
        private const val KEY_HIDDEN_TITLE_BAR = "KEY_HIDDEN_TITLE_BAR"
        /**
         * The flag is stored as an extra and read back through hiddenTitleBar, which falls back to
         * false when the extra is absent.
         */
        fun newInstance(hiddenTitleBar: Boolean = false) =
            WorkSpaceTypeFragment().apply {
                putExtra(KEY_HIDDEN_TITLE_BAR, hiddenTitleBar)
            }
    }

    private val binding by viewBinding(UserFragmentWorkspaceTypeBinding::bind)
    private val hiddenTitleBar: Boolean by bindExtra(
        KEY_HIDDEN_TITLE_BAR, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Hiding only changes visibility, so the left-button listener below is still attached.
        if (hiddenTitleBar) {
            binding.titleBar.isVisible = false
        }
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.title.text = getString(
            com.next.space.cflow.resources.R.string.user_workspace_type_title,
            getString(com.next.space.cflow.resources.R.string.flowus_app_name)
        )
        binding.personalWorkspace.clicksThrottle().bindLifecycle(this).subscribe {
            createWorkspace(PlanType.FREE_PERSONAL)
        }
        binding.teamWorkspace.clicksThrottle().bindLifecycle(this).subscribe {
            createTeamWorkspace(PlanType.FREE_TEAM)
        }
    }

    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }

    private fun createWorkspace(planType: PlanType) {
        findSafeNavController()?.let {
            val fragment = WorkspaceCreateFragment()
            fragment.putExtra("planType", planType)
            // The subscription is tied to the child fragment's lifecycle and is made before
            // navigation, so it is in place before the child can emit.
            fragment.componentObservable.bindLifecycle(fragment).subscribe {
                onResult(it, planType)
            }
            it.navigation(fragment)
        }
    }

    private fun createTeamWorkspace(planType: PlanType) {
        findSafeNavController()?.let {
            val fragment = TeamWorkspaceCreateFragment()
            fragment.putExtra("planType", planType)
            fragment.componentObservable.bindLifecycle(fragment).subscribe {
                onResult(it, planType)
            }
            it.navigation(fragment)
        }
    }

    /**
     * Order matters here: the workspace is selected and the invitation sheet is shown before
     * navigation is finished and the result is published.
     */
    private fun onResult(
        it: Pair<Fragment, WorkspaceCreateResp>,
        planType: PlanType
    ) {
        // The selection call is started without waiting for it, so the remaining steps run
        // immediately.
        WorkspaceRepository.select(it.second.uuid).subscribe()
        if (planType.isForTeam()) {
            showInvitation(it.second)
        }
        findSafeNavController()?.finishNavigation()
        setComponentResult(it.second)
    }

    private fun showInvitation(workspace: WorkspaceCreateResp) {
        // The sheet is shown on parentFragmentManager under the tag "invitation". Its first page
        // gets the workspace uuid as "workspace_id" and no left title-bar button.
        BaseBottomSheetNavigationDialogFragment(defaultNavHost = {
            WorkSpaceInvitationFragment().apply {
                arguments = Bundle().apply {
                    putString("workspace_id", workspace.uuid)
                }
                setTitleBarLeftButton(LeftButtonStyle.NONE)
            }
        }).show(parentFragmentManager, "invitation")
    }
}
