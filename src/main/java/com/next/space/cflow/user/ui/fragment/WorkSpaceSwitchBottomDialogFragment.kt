package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserDialogBottomSwichWorkSpaceBinding
import com.next.space.cflow.user.databinding.UserSwichWorkSpaceHeadBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.activity.WorkspaceTypeSelectionActivity
import com.next.space.cflow.user.ui.adapter.WorkSpaceListAdapter
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Bottom sheet listing the user's workspaces under a header with the login user. Tapping a
 * workspace selects it and returns it as the result; the selected one offers its settings and,
 * for teams, inviting members. A workspace can also be created from here.
 */
class WorkSpaceSwitchBottomDialogFragment :
    BaseBottomDialogFragment<BlockDTO>(R.layout.user_dialog_bottom_swich_work_space) {

    private val binding: UserDialogBottomSwichWorkSpaceBinding by viewBinding(
        WorkSpaceSwitchBottomDialogFragmentBindingFactory(),
        emptyVbCallback()
    )

    private val listAdapter = WorkSpaceListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        val head = UserSwichWorkSpaceHeadBinding.inflate(LayoutInflater.from(requireContext()), binding.recyclerView, false)
        binding.recyclerView.adapter = ConcatAdapter(XXFViewAdapter(head.root), listAdapter)
        listAdapter.showInvitationButton = true

        UserProvider.getInstance().getLoginUser()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { user ->
                head.userPic.setImageDrawable(MixedIconDrawable.fromUser(user))
                head.nameTv.text = user.displayName.name
                head.phoneTv.text = user.phone ?: user.email ?: ""
            }
        head.ivSetting.clicksThrottle().bindLifecycle(this).subscribe {
            val fm = parentFragmentManager
            dismissAllowingStateLoss()
            UserProvider.getInstance().jumpSetting(fm).subscribe()
        }

        listAdapter.setOnItemClickListener { _, _, _, _, space ->
            space ?: return@setOnItemClickListener
            WorkspaceRepository.select(space.uuid.orEmpty())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(this)
                .subscribe {
                    setComponentResult(it)
                    dismissAllowingStateLoss()
                }
        }
        listAdapter.setOnItemChildClickListener { _, _, view, _, space ->
            space ?: return@setOnItemChildClickListener
            val fm = parentFragmentManager
            when (view.id) {
                R.id.workspace_settings -> {
                    dismissAllowingStateLoss()
                    val settings = UserProvider.getInstance().getWorkspaceSettingFragment(fm, space.uuid.orEmpty())
                    BaseBottomSheetNavigationDialogFragment { settings }.show(fm, settings.javaClass.name)
                }

                R.id.invite_members -> {
                    dismissAllowingStateLoss()
                    UserProvider.getInstance().showInvitation(space, fm, SheetStyle.FORM_SHEET(fullHeight = true)).subscribe()
                }
            }
        }

        binding.createWorkSpace.clicksThrottle().bindLifecycle(this).subscribe {
            val fm = parentFragmentManager
            dismissAllowingStateLoss()
            val typeFragment = WorkspaceTypeSelectionActivity.getFirstFragment()
            typeFragment.componentObservable
                .subscribe(WorkSpaceSwitchBottomDialogFragmentCreatedWorkspaceSelector(typeFragment))
            BaseBottomSheetNavigationDialogFragment(defaultNavHost = { typeFragment })
                .show(fm, "createWorkspaceDialog")
        }
    }

    /**
     * Shows the stored workspaces at once, then again after the user's records are synced, and
     * whenever the workspaces change; plan names come with the workspace plans.
     */
    private fun loadData() {
        Observable.concatArrayDelayError(
            WorkspaceRepository.getAll(),
            WorkspaceRepository.syncAllToLocal().flatMap(WorkSpaceSwitchBottomDialogFragmentWorkspacesReloader),
            UserProvider.getInstance().observeAllWorkSpaceChange()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { listAdapter.bindData(true, it) }

        UserProvider.getInstance().getWorkspacePlans()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .bindLifecycle(this)
            .subscribe { listAdapter.plans = it }
    }
}
