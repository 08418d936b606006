/*
 * Shows a bottom sheet that lists the members of the selected workspace, lets the user search and
 * pick one, and returns the picked UserDTO as the component result. loadData pairs the logged-in
 * user with the selected workspace, loads its member permissions, moves the current user to the
 * front and stores the list in sourceList. The search box filters sourceList on an io thread and
 * rebinds the adapter. The adapter's selectedIndex and meIndex carry the selection state that
 * onDone reads. Until loadData emits, sourceList is null, so a search shows an empty list.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.EditorDialogSelectMemberBinding
import com.next.space.cflow.editor.ui.adapter.SelectMemberSimpleAdapter
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.matchByKeywords
import com.next.space.cflow.user.provider.model.UserPermission
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.utils.RecyclerViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class SelectMemberDialog(
    private val indicateMe: Boolean = true,
    private val title: String? = null
) : BaseBottomDialogFragment<UserDTO>(R.layout.editor_dialog_select_member) {

    /**
     * Full, unfiltered member list with the current user at index 0. Search and the "me" lookup
     * rely on that order.
     */
    var sourceList: List<UserPermission>? = null

    private val binding by viewBinding(EditorDialogSelectMemberBinding::bind)

    private val selectedUserId by bindExtra<String?>(KEY_SELECTED_USER_ID)

    private val adapter: SelectMemberSimpleAdapter by lazy { SelectMemberSimpleAdapter(indicateMe) }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.recyclerView.adapter = adapter
        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        title?.let { binding.title.setText(title) }
        // A click only moves the highlight. The result is sent when actionBtn triggers onDone.
        adapter.setOnItemClickListener { _, _, _, position, _ ->
            adapter.selectedIndex = position
        }
        binding.actionBtn.clicksThrottle().subscribe { onDone() }
        binding.cancelBtn.clicksThrottle().subscribe { dismiss() }
        // Each text change starts its own background filter, so results can arrive out of order.
        binding.searchBox.textChanges().map { it.toString() }.subscribe { keyWord ->
            Observable.fromCallable {
                val beforeList = sourceList ?: emptyList()
                if (keyWord.isNotEmpty()) {
                    // Keeps a member whose keywords match or whose stored phone contains the
                    // masked form of the keyword.
                    beforeList.fold<UserPermission, MutableList<UserPermission>>(mutableListOf()) { acc, permission ->
                        if (permission.userDTO.matchByKeywords(keyWord, true) || permission.userDTO.phone?.contains(getPhoneKey(keyWord)) == true) {
                            acc.apply { add(permission) }
                        } else {
                            acc
                        }
                    }
                } else {
                    beforeList
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Drops a result whose keyword no longer equals the box text, so a slow
                    // earlier search cannot overwrite a newer one.
                    if (keyWord != binding.searchBox.text.toString()) return@subscribe
                    // The current user is first in sourceList, so its uuid locates "me" in the
                    // filtered list. The index is -1 if the filter removed them.
                    val meUuid = sourceList?.firstOrNull()?.userDTO?.uuid
                    adapter.meIndex = it.indexOfFirst { u -> u.userDTO.uuid == meUuid }
                    adapter.keyword = keyWord
                    adapter.bindData(
                        true,
                        it
                    )
                }
        }
    }

    // Masks the middle digits of the keyword the way stored phone numbers are masked
    private fun getPhoneKey(keyWord: String): String {
        // For example, "13812345678" becomes "138****5678", "12345" becomes "123*" and "123" is
        // left unchanged.
        return when {
            keyWord.length < 4 -> keyWord
            keyWord.length < 8 -> keyWord.replaceRange(3, keyWord.length, "*")
            else -> keyWord.replaceRange(3, 7, "****")
        }
    }

    private fun loadData() {
        Observable.combineLatest(
            UserProvider.getInstance().getLoginUser(),
            UserProvider.getInstance().getSelectWorkspace(),
        ) { user, space ->
            user to space
        }.flatMap { pair ->
            val user = pair.first
            val space = pair.second
            // Without a workspace uuid nothing is emitted and the list keeps its previous
            // contents.
            if (null != space.uuid) {
                UserProvider.getInstance().subscriptionData(space.uuid ?: "")
                    .map { listOf ->
                        listOf.toMutableList().let { ml ->
                            var isGuests = false
                            // Removes the current user's entry and keeps its guest flag. That flag
                            // stays false if the user was not among the members.
                            ml.removeAll { u -> if (u.userDTO.uuid == user.uuid) {
                                isGuests = u.isGuests
                                true
                            } else false }
                            // Reinserts the current user at position 0, so the meIndex in the
                            // Triple is always 0.
                            ml.add(0, UserPermission(user, isGuests))
                            // The third value is -1 when no member has the preselected id.
                            Triple(ml,
                                ml.indexOfFirst { u -> u.userDTO.uuid == user.uuid },
                                ml.indexOfFirst { u -> u.userDTO.uuid == selectedUserId }
                            )
                        }
                    }
            } else Observable.empty()
        }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val oldList = it.first
                val meIndex = it.second
                val selectedIndex = it.third
                // Each emission replaces the stored list and binds the full list, not the current
                // search result, and resets the selection to the preselected member.
                sourceList = oldList
                adapter.bindData(
                    true,
                    oldList
                )
                adapter.meIndex = meIndex
                adapter.selectedIndex = selectedIndex
            }
    }

    private fun onDone() {
        // An index of -1 or out of range yields no result, and the dialog just closes.
        adapter.data.getOrNull(adapter.selectedIndex)?.let {
            if (indicateMe && adapter.selectedIndex == adapter.meIndex) {
                // Overwrites the uuid on the listed DTO itself, so the caller receives USER_ME
                // instead of the real id when the current user is picked.
                it.userDTO.uuid = USER_ME
            }
            setComponentResult(it.userDTO)
        }
        dismiss()
    }

    companion object {
        /**
         * Argument key that bindExtra reads to find the member highlighted on open.
         */
        const val KEY_SELECTED_USER_ID = "selected_user_id"

        const val USER_ME = "me"
    }

}
