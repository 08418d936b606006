/*
 * Shows a searchable list of workspace members that can be added to the AI and lets the user give
 * one a role. Every change of the search text, as well as the first load, goes through search,
 * which asks WorkspaceRepository.searchAiMembers and binds the result into the adapter. Tapping an
 * item's role label or expand arrow opens SetPermissionDialog. When the dialog emits a confirming
 * pair, addAiMembers runs and search is called again with the current text, so the list refreshes
 * without losing the filter.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.adapter.StickHeaderDecoration
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentAiAddMembersBinding
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import skin.support.content.res.SkinCompatResources

class AiUserAddMembersFragment :
    BaseFragment<Unit>(R.layout.user_fragment_ai_add_members) {

    companion object {

        /**
         * The same "uuid" key is the one spaceId is bound to, so the id passed to newInstance is
         * the value spaceId reads.
         */
        private const val KEY_uuid = "uuid"

        fun newInstance(pageId: String): AiUserAddMembersFragment {
            return AiUserAddMembersFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_uuid, pageId)
                }
            }
        }

    }

    val binding by viewBinding(UserFragmentAiAddMembersBinding::bind)

    /**
     * Falls back to an empty string when the argument is absent.
     */
    val spaceId: String by bindExtra("uuid", "")

    private val adapter: AddMembersListAdapter by lazy {
        AddMembersListAdapter().apply {

            // Null items are ignored, and only the role label or expand arrow opens the dialog;
            // other child views do nothing.
            setOnItemChildClickListener { _, _, view, _, members ->
                if (members == null) return@setOnItemChildClickListener
                if (view.id == R.id.tv_role || view.id == R.id.iv_expand) {
                    // The dialog title follows the permission type: a GROUP item shows its group
                    // name, and an unhandled type or a missing entity gives an empty title.
                    val name = when (members.type) {
                        PermissionDTO.PermissionType.SPACE -> members.spaceEntity?.getDisplayTitle()
                            ?: ""

                        PermissionDTO.PermissionType.GROUP -> members.groupEntity?.name ?: ""
                        PermissionDTO.PermissionType.USER -> members.userEntity?.displayName?.generalName
                            ?: ""

                        else ->""
                    }
                    val dialog = SetPermissionDialog.newInstance(name)
                    // Only a pair whose second value is true leads to an add; any other emission
                    // is ignored.
                    dialog.componentObservable.subscribe {
                        //角色权限设置
                        if (it.second) {
                            var observable = WorkspaceRepository.addAiMembers(spaceId, members)
                                .observeOn(AndroidSchedulers.mainThread())
                            // Show a progress HUD on the top activity while adding, if one exists
                            val topActivity = getTopFragmentActivity()
                            if (topActivity != null) {
                                // Wraps the add call in the HUD transformer; with no top activity
                                // the add still runs, just without a HUD.
                                observable = observable.compose(
                                    ProgressHUDTransformerImpl<Boolean>(topActivity).apply {
                                        loadingNotice = ""
                                        successNotice = ""
                                        errorNotice = null
                                    }
                                )
                            }
                            // Re-runs the search with whatever text is in the box, so the list
                            // shows the new state under the same filter.
                            observable.subscribe {
                                search(binding.tvSearch.text.toString())
                            }
                        }
                    }
                    dialog.show(childFragmentManager, "setPermissionDialog")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        binding.searchCloseBtn.clicksThrottle().subscribe {
            binding.tvSearch.setText("")
        }
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.recyclerView.adapter = adapter
        val color = SkinCompatResources.getColor(requireContext(), com.next.space.cflow.resources.R.color.text_color_4)
        binding.recyclerView.addItemDecoration(
            StickHeaderDecoration(
                view.context,
                color,
                getDp(32),
                getDp(16)
            )
        )
        // skipInitialValue keeps the starting empty text from firing a second load on top of
        // search("") below. distinctUntilChanged drops a repeat of the same text, so typing "a"
        // and then setting "a" again does not search twice.
        binding.tvSearch.textChanges()
            .skipInitialValue()
            .map { it.toString() }
            .distinctUntilChanged()
            .subscribe {
                // The clear button shows only while there is text to clear.
                if (it.isEmpty()) {
                    binding.searchCloseBtn.makeGone()
                } else {
                    binding.searchCloseBtn.makeVisible()
                }
                search(it)
            }
        //默认进入
        SystemUtils.showSoftKeyBoard(requireActivity(), binding.tvSearch)
        binding.listGroup.makeVisible()
        // The first load uses an empty keyword.
        search("")
    }

    private var searchDisposable: Disposable? = null

    fun search(keyWord: String) {
        // Disposing the previous request means only the latest keyword's result is bound. For
        // example, if the "ab" results arrive after the user has typed "abc", they are dropped.
        searchDisposable?.dispose()
        searchDisposable = WorkspaceRepository.searchAiMembers(spaceId, keyWord)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter.bindData(true, it)
            }
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, not just once at view creation.
        binding.recyclerView.isNestedScrollingEnabled = true
    }
}
