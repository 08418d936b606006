/*
 * Shows the members of one space as a list with a header on top, built by chaining the header view
 * and the member adapter in a ConcatAdapter. reloadMembers combines the login user, the member
 * list and the matching workspace, then rebinds the adapter and the header and asks for the space
 * plan on each update. The plan decides whether the member limit banner is shown and how it looks.
 * The two manual subscriptions are kept in fields, disposed before each new subscribe and again
 * when the view is destroyed. Closing the invitation page or the member editor with a positive
 * result pops back or reloads the list.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceMembersBinding
import com.next.space.cflow.user.databinding.UserWorkspaceMembersHeaderBinding
import com.next.space.cflow.user.model.WorkspaceMemberDTO
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceMemberRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.WorkspaceMembersListAdapter
import com.next.space.cflow.user.ui.adapter.canBeEditedByMe
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.effect.transition.Stagger
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.CacheType

/**
 * 空间成员列表
 */
class WorkspaceMembersFragment : BaseFragment<Unit>(com.next.space.cflow.user.R.layout.user_fragment_workspace_members) {
    private val binding by viewBinding(UserFragmentWorkspaceMembersBinding::bind)
    /**
     * Inflated with the recycler view as parent for layout params but not attached; XXFViewAdapter
     * places it as the first item.
     */
    private val headerBinding by lazy {
        UserWorkspaceMembersHeaderBinding.inflate(
            layoutInflater,
            binding.recyclerView,
            false,
        )
    }

    /**
     * Read from the arguments under KEY_SPACE_ID; when it is null, loading, invitation and the
     * editor all return early.
     */
    private val spaceId by bindExtra<String>(KEY_SPACE_ID)
    /**
     * One Stagger transition is reused for every rebind of the list.
     */
    private val stagger = Stagger()
    private val adapter by lazy {
        WorkspaceMembersListAdapter()
    }
    /**
     * Kept so that a reload replaces the earlier subscription instead of adding a second one.
     */
    private var membersDisposable: Disposable? = null
    private var planDisposable: Disposable? = null

    companion object {
        const val KEY_SPACE_ID = "space_id"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        // Only these two subscriptions need manual disposal; click streams are bound to the
        // lifecycle.
        membersDisposable?.dispose()
        planDisposable?.dispose()
        super.onDestroyView()
    }

    fun initView() {
        // The callback passes a nullable member, and it is force-unwrapped here.
        adapter.setOnItemClickListener { _, _, _, _, member -> this.showEditorDialog(member!!) }
        bindTitleBarLeftButton(binding.titleBar)
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.recyclerView.adapter = ConcatAdapter(
            XXFViewAdapter(headerBinding.root),
            adapter,
        )

        headerBinding.invite
            .clicksThrottle()
            .bindLifecycle(this)
            .subscribe { this.showInvitation() }

        this.reloadMembers()
    }

    private fun reloadMembers() {
        val spaceId = spaceId ?: return
        membersDisposable?.dispose()
        // Emits once all three sources have emitted, and again whenever any of them emits; an
        // error from one source is held back until the others finish. The workspace stream drops
        // lists that lack spaceId, then takes the entry with that uuid.
        membersDisposable = Observable.combineLatestDelayError(
            listOf(
                UserRepository.getLoginInfo(),
                WorkspaceMemberRepository.getMembers(spaceId),
                WorkspaceRepository.getAll().filter { list -> list.any { it.uuid == spaceId } }.map { list -> list.first { it.uuid == spaceId } },
            ),
        ) { arr ->
            Triple(arr[0], arr[1], arr[2])
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe { (user, members, workspace) ->
                val userDTO = user as UserDTO
                val memberList = members as List<WorkspaceMemberDTO>
                val workspaceDTO = workspace as BlockDTO
                // If the logged-in user is not among the members, the emission is skipped and the
                // list and header keep their previous state.
                val me = memberList.find { it.user.uuid == userDTO.uuid } ?: return@subscribe
                // memberMe and workspace are set before bindData so the rows bind against current
                // values.
                adapter.memberMe = me
                adapter.workspace = workspaceDTO
                TransitionManager.beginDelayedTransition(binding.recyclerView, stagger)
                adapter.bindData(true, memberList)
                val size = memberList.size
                headerBinding.membersCount.text = getString(R.string.user_workspace_members_count, size)
                // Only the EDITOR role sees the invite button.
                headerBinding.invite.isVisible = (me.role == PermissionDTO.PermissionRole.EDITOR)
                // The plan is fetched again on every emission with the latest member count.
                loadSpaceLimitation(workspaceDTO, size)
            }
    }

    /**
     * 加載空間的訂購方案
     */
    private fun loadSpaceLimitation(
        workspace: BlockDTO,
        memberSize: Int,
    ) {
        // Disposing first keeps an older plan response from overwriting the banner after a newer
        // request.
        planDisposable?.dispose()
        // A null workspace uuid falls back to an empty string; the cache type and one day age are
        // passed through to the repository.
        planDisposable = WorkspaceRepository
            .getPlan(workspace.uuid ?: "", CacheType.firstCache, ONE_DAY_MILLIS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { plan ->
                showSpaceLimitation(memberSize, plan)
            }
    }

    /**
     * 顯示方案和人數限制
     */
    private fun showSpaceLimitation(
        memberSize: Int,
        plan: SpacePlanDTO,
    ) {
        val maxPeople = plan.maxPeople
        // A missing or non-positive maxPeople means there is no cap to show, so the banner is
        // hidden.
        if (maxPeople == null || maxPeople <= 0) {
            headerBinding.spaceLimitationGroup.isVisible = false
            return
        }

        // Without a plan type, the method returns before banner visibility or the upgrade button
        // is touched.
        val planType = plan.planType ?: return
        if (!planType.isFree) {
            headerBinding.spaceLimitationGroup.isVisible = true
            // With maxPeople 10, 10 or more members gives the limit-reached text on yellow; 7
            // members gives the target text with the limit 10 on the main color.
            if (memberSize >= maxPeople) {
                headerBinding.spaceLimitation.text =
                    applicationContext.getString(
                        R.string.space_member_max_limit_reached_target,
                        "",
                    )
                headerBinding.spaceLimitationGroup.setBackgroundColor(
                    requireContext().getColor(R.color.yellow_1),
                )
            } else {
                headerBinding.spaceLimitation.text =
                    applicationContext.getString(
                        R.string.space_member_target_max_limit_target,
                        "",
                        maxPeople.toString(),
                    )
                headerBinding.spaceLimitationGroup.setBackgroundColor(
                    requireContext().getColor(R.color.main_color_B1_006),
                )
            }
        } else {
            headerBinding.spaceLimitationGroup.isVisible = false
        }

        // Opens the pay page for this space with SET_VERSION as the source; the inner stream is
        // bound to ON_DESTROY.
        headerBinding.spaceUpgrade
            .clicksThrottle()
            .bindLifecycle(this)
            .subscribe {
                UserWidgetProvider
                    .getInstance()
                    .jumpPayPage(this, spaceId ?: "", PayFrom.SET_VERSION)
                    .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
                    .subscribe()
            }
    }

    private fun showInvitation() {
        val spaceId = spaceId ?: return
        // The invitation page takes its id under "workspace_id", not KEY_SPACE_ID; a result whose
        // second value is true pops this page back.
        findNavController().navigation(
            WorkSpaceInvitationFragment().apply {
                arguments =
                    bundleOf(
                        "workspace_id" to spaceId,
                    )
                setTitleBarLeftButton(LeftButtonStyle.BACK)
                componentObservable
                    .subscribe { result ->
                        if (result.second) findSafeNavController()?.navigationUp()
                    }
            },
        )
    }

    private fun showEditorDialog(member: WorkspaceMemberDTO) {
        // The edit check uses adapter.memberMe, which reloadMembers sets.
        if (!(member canBeEditedByMe adapter.memberMe)) return
        val spaceId = spaceId ?: return

        MemberEditorDialog()
            .apply {
                arguments = bundleOf("space_id" to spaceId, "member" to member)
                componentObservable
                    .subscribe { result ->
                        if (result.second) {
                            // The reload disposes the current members subscription and subscribes
                            // again, so the list shows the edited member.
                            reloadMembers()
                        }
                    }
            }.show(childFragmentManager, "member_editor")
    }
}
