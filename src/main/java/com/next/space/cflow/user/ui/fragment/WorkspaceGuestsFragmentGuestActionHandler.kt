package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.adapter.GuestsAdapter
import android.project.com.editor_provider.EditorProvider
import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.user.databinding.AdapterGuestsItemBinding
import com.next.space.cflow.user.model.GuestsVO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.recyclerview.adapter.BaseAdapter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * 来宾操作事件消费者
 */
internal class WorkspaceGuestsFragmentGuestActionHandler(
    private val fragment: WorkspaceGuestsFragment,
    private val item: GuestsVO,
    private val adapter: GuestsAdapter,
    private val index: Int,
) : Consumer<Pair<BottomSheetDialogFragment, Int?>> {
    /**
     * Handles the sheet's pick. The sheet is always dismissed first, using the state-loss-tolerant
     * call, whatever the choice; a null or unlisted code does nothing else.
     */
    override fun accept(result: Pair<BottomSheetDialogFragment, Int?>) {
        result.first.dismissAllowingStateLoss()
        when (result.second) {
            1 -> {
                // Code 1 runs an action on the current workspace and this guest. The outcome goes
                // to the consumer built from the adapter and row index.
                UserProvider.getInstance().selectWorkspace
                    .map(WorkspaceGuestsFragmentAddMemberSpaceIdMapper)
                    .flatMap(WorkspaceGuestsFragmentGuestToMemberAdder(item))
                    .compose(ProgressHUDTransformerImpl<Boolean>(fragment).apply {
                        // Empty loading and success notices with a null error notice. Whatever the
                        // HUD shows is left to ProgressHUDTransformerImpl.
                        setLoadingNotice("")
                        setSuccessNotice("")
                        setErrorNotice(null)
                    })
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(fragment)
                    .subscribe(WorkspaceGuestsFragmentAddedGuestRemover(adapter, index))
            }

            // Code 3 follows the same chain as code 1, with its own map, request and result step.
            3 -> {
                UserProvider.getInstance().selectWorkspace
                    .map(WorkspaceGuestsFragmentDeleteGuestSpaceIdMapper)
                    .flatMap(WorkspaceGuestsFragmentGuestDeleter(item))
                    .compose(ProgressHUDTransformerImpl<Boolean>(fragment).apply {
                        setLoadingNotice("")
                        setSuccessNotice("")
                        setErrorNotice(null)
                    })
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(fragment)
                    .subscribe(WorkspaceGuestsFragmentDeletedGuestRemover(adapter, index))
            }

            // Code 2 opens the guest's page list. A guest with no user passes an empty uuid.
            2 -> {
                // 查看页面列表
                fragment.findSafeNavController()?.navigation(
                    EditorProvider.getInstance().createGuestPageListFragment(
                        item.user?.uuid ?: "", fragment.spaceId
                    )
                )
            }
        }
    }
}
