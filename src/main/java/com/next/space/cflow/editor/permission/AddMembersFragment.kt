/*
 * Lets the user search for people, groups and guests and give one of them a role on the page named
 * by pageId. Text typed in the search box flows into search, which runs the cooperation type's own
 * search or the local and network lookups, and rebinds the adapter with each list that comes back.
 * Tapping a row's role control hands the item to the cooperation type's addMember, runs a
 * guest-plan check for guests, or opens SetPermissionDialog through addMember. In that last case
 * the chosen role becomes a PermissionDTO submitted as a transaction on the page, while
 * searchDisposable holds the one active search so a newer query cancels the older one.
 */
package com.next.space.cflow.editor.permission

import android.view.Gravity
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.user.GuestsResultDTO
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.annotation.CheckResult
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.SimpleItemAnimator
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.adapter.StickHeaderDecoration
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.compose.routeComposePage
import com.next.space.cflow.arch.compose.ComposeRouteType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.databinding.EditorFragmentAddMembersBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

class AddMembersFragment : BaseFragment<Unit>(R.layout.editor_fragment_add_members) {
    val binding by viewBinding(EditorFragmentAddMembersBinding::bind)
    val pageId by bindExtra(KEY_uuid, "")
    private val typeInt by bindExtra(KEY_type, 0)

    /**
     * typeInt is an ordinal into CooperationType; with no argument it defaults to 0, the first
     * constant, and a value outside the enum's range throws on first access.
     */
    private val cooperationType by lazy { CooperationType.values()[typeInt] }
    private val adapter by lazy {
        AddMembersListAdapter(cooperationType).apply {
            setOnItemChildClickListener { _, _, view, _, data ->
                data?.let {
                    when (view.id) {
                        R.id.tv_role, R.id.iv_expand -> {
                            // When the cooperation type supplies addMember, its result goes to the
                            // researcher and the branches below are skipped; because subscribe
                            // returns a Disposable, the elvis fallback runs only when addMember is
                            // null or returns null.
                            cooperationType.addMember?.invoke(pageId, it, it.role!!)
                                ?.observeOn(AndroidSchedulers.mainThread(), false)
                                ?.subscribe(AddMembersFragmentMemberAddedResearcher(this@AddMembersFragment))
                                ?: if (it.type == PermissionDTO.PermissionType.USER && it.isGuest) {
                                    // Guest users are checked against the guests plan before any
                                    // dialog, and the limit checker receives the loaded result
                                    // pair together with the item. A progress HUD wraps the load
                                    // only when a top activity is found; otherwise the io stream
                                    // is subscribed without it.
                                    it.userEntity?.let { userEntity ->
                                        // a guest without uuid is resolved by phone, or by email when no phone is set
                                        (if (userEntity.uuid.isNullOrEmpty()) {
                                            UserProvider.getInstance().usersTemporary(
                                                (userEntity.phone ?: "").ifEmpty { userEntity.email ?: "" }
                                            ).map(AddMembersFragmentGuestUserStorer(it))
                                        } else {
                                            // A guest that already has a uuid skips the
                                            // temporary-user lookup and goes straight to the plan
                                            // load.
                                            Observable.just(userEntity)
                                        })
                                            .flatMap(AddMembersFragmentGuestsPlanLoader)
                                            .subscribeOn(Schedulers.io())
                                            .let { io ->
                                                getTopFragmentActivity()?.let { fragment ->
                                                    io.compose(
                                                        ProgressHUDTransformerImpl<Pair<GuestsResultDTO, PlanDetails>>(fragment).apply {
                                                            successNotice = ""
                                                            errorNotice = null
                                                            loadingNotice = ""
                                                        }
                                                    )
                                                } ?: io
                                            }
                                            .observeOn(AndroidSchedulers.mainThread(), false)
                                            .subscribe(AddMembersFragmentGuestLimitChecker(this@AddMembersFragment, it))
                                    }
                                } else addMember(it)
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun addMember(item: PermissionsCategory) {
        // Only a group with a name or a user with a display name can be added; any other type, or
        // a missing name, returns before a dialog is shown.
        val name = when (item.type) {
            PermissionDTO.PermissionType.GROUP -> item.groupEntity?.name
            else -> if (item.type == PermissionDTO.PermissionType.USER) item.userEntity?.displayName?.name else null
        } ?: return
        val dialog = SetPermissionDialog.newInstance(name, item.isGuest, null, type = cooperationType)
        // Each role picked in the dialog builds a PermissionDTO whose role is the pair's second
        // value; groups carry groupId, while users carry userId and the guest flag.
        dialog.componentObservable.subscribe {
            val dto = PermissionDTO()
            dto.type = item.type
            dto.role = it.second
            if (item.type == PermissionDTO.PermissionType.GROUP) {
                dto.groupId = item.groupEntity?.id
            } else if (item.type == PermissionDTO.PermissionType.USER) {
                dto.userId = item.userEntity?.uuid
                dto.isGuest = item.isGuest
            }
            "invite_space_member".trackEvent()
            // The page is read from the database and passed with the DTO and item to the
            // submitter, whose result becomes an op list submitted in the current space. Errors
            // are shown centered through the UI error transformer, and success goes to the
            // member-added handler on the main thread.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockRepository.getNoteInDb(pageId)
                    .flatMap(AddMembersFragmentPermissionSubmitter(dto, item, this))
                    .toOpListResult()
            )
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe(AddMembersFragmentMemberAddedHandler(this))
        }
        // The dialog is tagged with its class name in the child fragment manager.
        dialog.show(childFragmentManager, SetPermissionDialog::class.java.name)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The invite-by-link button is shown only for the PERMISSION cooperation type.
        binding.titleBar.rightButton.visibility = if (cooperationType == CooperationType.PERMISSION) View.VISIBLE else View.GONE
        binding.titleBar.rightButton.clicksThrottle().subscribe {
            SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch)
            // The invite page opens as a compose dialog routed through this fragment's navigation
            // controller and receives the page id as its extras.
            routeComposePage(
                pageClass = CooperationInviteByLinkPage::class.java,
                type = ComposeRouteType.Dialog,
                extra = CooperationInviteByLinkPage.createExtras(pageId),
                parentINavigationController = findNavController()
            )
        }
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch, true)
            // The keyboard is hidden first, then the fragment navigates up.
            findNavController().navigationUp()
        }
        binding.searchCloseBtn.clicksThrottle().subscribe {
            // Clearing the text goes through textChanges, so it hides this button and runs search
            // with the mapped empty text.
            binding.tvSearch.setText("")
        }
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.recyclerView.adapter = adapter
        // Sticky section headers take the skin's text_color_4 and sizes of 32dp and 16dp.
        binding.recyclerView.addItemDecoration(StickHeaderDecoration(view.context, SkinCompatResources.getColor(requireContext(), com.next.space.cflow.resources.R.color.text_color_4), 32.getDp(), 16.getDp()))
        // The initial value is skipped because the explicit search at the end loads the first
        // list; distinctUntilChanged drops repeats of the same mapped text.
        binding.tvSearch.textChanges().skipInitialValue().map(AddMembersFragmentSearchTextMapper).distinctUntilChanged().subscribe {
            if (it.isEmpty()) binding.searchCloseBtn.makeGone() else binding.searchCloseBtn.makeVisible()
            search(it)
        }
        SystemUtils.showSoftKeyBoard(requireActivity(), binding.tvSearch)
        binding.listGroup.makeVisible()

        // An empty keyword loads the starting list as soon as the view is set up.
        search("")
    }

    private var searchDisposable: Disposable? = null

    fun search(keyWord: String) {
        // Disposing the previous search stops results for an older keyword from overwriting a
        // newer list.
        searchDisposable?.dispose()
        // concatEagerDelayError subscribes to all sources at once but emits them in order, so
        // local results show first and the network list, which already merges local results,
        // replaces them. onErrorComplete ends the network source quietly on failure.
        searchDisposable = Observable.concatEagerDelayError(cooperationType.searchUnAddUser?.invoke(pageId, keyWord)
            ?: listOf(searchInLocal(keyWord), searchInNet(keyWord).onErrorComplete()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                adapter.keyWord = keyWord
                // An empty list is replaced by one category titled with the no-result string, so
                // the list never shows blank.
                if (it.isEmpty()) {
                    adapter.bindData(true, listOf(PermissionsCategory().also { category ->
                        category.title = applicationContext.getString(com.next.space.cflow.resources.R.string.no_result)
                    }))
                } else adapter.bindData(true, it)
            }
    }

    @CheckResult
    private fun searchInNet(keyWord: String): Observable<List<PermissionsCategory>> {
        return Observable.defer {
            // Only an exact mobile number or email triggers a server lookup; a keyword such as
            // "ann" yields an empty source, so only local results appear.
            if (RegexUtils.isMobileExact(keyWord) || RegexUtils.isEmail(keyWord)) {
                // Found users are paired with the selected workspace and turned into candidates,
                // then zipped with a fresh local search and merged into one list.
                Observable.zip(UserProvider.getInstance().usersFind(keyWord)
                    .zipWith(UserProvider.getInstance().selectWorkspace, AddMembersFragmentUserSpacePairer)
                    .map(AddMembersFragmentNetCandidateBuilder(this@AddMembersFragment)), searchInLocal(keyWord), AddMembersFragmentNetLocalPairer)
                    .map(AddMembersFragmentCandidatesMerger)
            } else Observable.empty()
        }
    }

    @CheckResult
    private fun searchInLocal(keyWord: String): Observable<List<PermissionsCategory>> {
        // zip emits only after each of the three sources has produced a value: the page's
        // navigation notes, the workspace with its members, and the guest records loaded for the
        // page. The builder then filters them by keyWord.
        return Observable.zip(
            BlockRepository.getNoteNavsInDb(pageId),
            BlockPermissionUtils.getWorkspaceAndMembers(),
            BlockRepository.getNoteInDb(pageId).flatMap(AddMembersFragmentSpaceGuestsLoader).flatMap(AddMembersFragmentGuestRecordsQuery),
            AddMembersFragmentLocalCandidatesBuilder(keyWord)
        )
    }

    override fun onResume() {
        super.onResume()
        // Nested scrolling is switched back on for the list each time the fragment resumes.
        binding.recyclerView.isNestedScrollingEnabled = true
    }

    companion object {
        private const val KEY_uuid = "uuid"
        private const val KEY_type = "type"
        /**
         * The page id and type ordinal are stored under the same keys that bindExtra reads above.
         */
        fun newInstance(pageId: String, typeInt: Int) = AddMembersFragment().apply {
            arguments = bundleOf(KEY_uuid to pageId, KEY_type to typeInt)
        }
    }
}
