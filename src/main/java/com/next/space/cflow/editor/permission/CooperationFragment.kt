/*
 * Shows the people, groups and spaces that hold permissions on one page, and lets a user who can
 * edit change their roles. The page id and a CooperationType ordinal come from the fragment
 * arguments. Every list refresh goes through search(keyword). It loads the user's own highest role
 * into the adapter and replaces any running search with a new search from the mode. Role picks
 * from the adapter go through SetPermissionDialog and its handler to setPermission. In PERMISSION
 * mode, the workspace's guest limit and invitedCountSub together drive the invite-limit views.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.SimpleItemAnimator

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.compose.routeComposePage
import com.next.space.cflow.arch.compose.ComposeRouteType
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.text.getStringFormatSpannedString
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.databinding.EditorFragmentCoperationBinding
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.next.space.kmm.entity.SpaceType
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class CooperationFragment : BaseFragment<Int>(R.layout.editor_fragment_coperation) {

    /**
     * Read from the arguments under KEY_uuid, with an empty string when that key is missing; every
     * repository call and search here is keyed on it.
     */
    val pageId: String by bindExtra(KEY_uuid, "")

    /**
     * Ordinal written by newInstance; the default 0 selects the first CooperationType constant,
     * and the raw value is also passed on to AddMembersFragment.
     */
    private val typeInt: Int by bindExtra(KEY_type, 0)

    /**
     * Resolved on first access; an ordinal outside the enum's range throws
     * ArrayIndexOutOfBoundsException here.
     */
    val cooperationType by lazy { CooperationType.values()[typeInt] }

    // 记录当前邀请数
    val invitedCountSub = BehaviorSubject.createDefault(0)

    /**
     * Holds the running search so the next search can dispose it first; a slow result for an old
     * keyword then cannot overwrite the list for a newer one.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Only taps on the role label or the expand arrow of a row open the role picker; other child
     * clicks are ignored.
     */
    val adapter by lazy {
        MembersListAdapter(cooperationType).apply {
            setOnItemChildClickListener { _, _, view, _, item ->
                if (view.id == R.id.tv_role || view.id == R.id.iv_expand) {
                    // The dialog title depends on the entry type: a USER entry uses its user's
                    // display name, and a SPACE entry uses the space's display title. Any other
                    // type, such as RESTRICTED, yields null.
                    val title = when (item.type) {
                        PermissionType.GROUP -> {
                            item.groupEntity?.name
                        }

                        PermissionType.USER -> {
                            item.userEntity?.displayName?.name
                        }

                        PermissionType.SPACE -> {
                            item.spaceEntity?.getDisplayTitle()
                        }

                        else -> {
                            null
                        }
                    }
                    // Entries with no usable title, because of their type or a missing entity,
                    // open no dialog.
                    if (title != null) {
                        // The fourth argument tells the dialog whether the entry is a whole space,
                        // and the mode is passed through unchanged.
                        val pair = SetPermissionDialog.newInstance(
                            title,
                            item.isGuest,
                            item.role,
                            item.type == PermissionType.SPACE,
                            this.cooperationType
                        )
                        // The dialog's componentObservable is consumed by a handler that gets the
                        // adapter, this fragment, the clicked entry and the dialog itself.
                        pair.componentObservable.subscribe(
                            CooperationFragmentRolePickHandler(
                                this,
                                this@CooperationFragment,
                                item,
                                pair
                            )
                        )
                        // Shown on the child fragment manager with the class name as tag, so it
                        // belongs to this fragment rather than the activity.
                        pair.show(
                            this@CooperationFragment.childFragmentManager,
                            SetPermissionDialog::class.java.name
                        )
                    }
                }
            }
        }
    }

    val binding: EditorFragmentCoperationBinding by viewBinding(
        CooperationFragmentBinder(),
        emptyVbCallback()
    )

    /**
     * Builds a PermissionDTO from the entry and the picked role (pair.second). Only GROUP entries
     * get a groupId and only USER entries get a userId; SPACE and other types carry neither. The
     * parent-permission lookup runs on the io scheduler, and its result is handled on the main
     * thread by SetPermissionConsumer.
     */
    fun setPermission(
        item: PermissionsCategory,
        pair: Pair<BottomSheetDialogFragment, PermissionRole>
    ) {
        val params = PermissionDTO().also {
            it.type = item.type
            it.role = pair.second
            it.isGuest = item.isGuest
            if (item.type == PermissionType.GROUP) {
                it.groupId = item.groupEntity?.id
            } else if (item.type == PermissionType.USER) {
                it.userId = item.userEntity?.uuid
            }
        }
        // observeOn with delayError false lets an error reach the consumer ahead of any items
        // still queued.
        BlockPermissionUtils.getParentPermission(this.pageId, params).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread(), false).subscribe(
            SetPermissionConsumer(params, item, this)
        )
    }

    /**
     * Logs one change_authority event for each entry in both lists, then writes the combined list
     * to the page. For example, 2 parent entries and 1 own entry give 3 events and a 4-entry list,
     * with the RESTRICTED marker first and parent entries before own ones. On success the list is
     * searched again with the current search text, so the filter is kept. Errors are shown centred
     * by UIErrorTransformer.
     */
    fun setInheritPermission(
        parentAllPermission: List<PermissionDTO>,
        permission: List<PermissionDTO>
    ) {
        parentAllPermission.forEach {
            "change_authority".trackEvent("change_to" to it.role)

        }
        permission.forEach {
            "change_authority".trackEvent("change_to" to it.role)
        }

        // 恢复继承时需要在最前面插入一条 RESTRICTED 类型的数据
        val inheritPermission = PermissionDTO().apply {
            this.type = PermissionType.RESTRICTED
        }
        val permissionList = mutableListOf(inheritPermission)
        permissionList.addAll(parentAllPermission)
        permissionList.addAll(permission)
        // submitAsCurrentSpaceTransArgs is resolved with BlockRepository as receiver, so the call
        // has to stay inside this with block.
        with(BlockRepository) {
            toOpListResult(
                BlockSubmit.setPermission(
                    this@CooperationFragment.pageId,
                    permissionList
                )
            ).submitAsCurrentSpaceTransArgs()
        }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .subscribe { r -> this@CooperationFragment.search(this.binding.tvSearch.text.toString()) }
    }

    /**
     * Wires the reset link, the mode-specific header, the search box, the invited-guests entry and
     * the invite-limit stream, then runs the first search.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A TextView does not pass taps to a ClickableSpan unless a link-aware movement method is
        // set, so the reset link below depends on this line.
        binding.resetPermission.movementMethod = LinkClickMovementMethod()
        binding.resetPermission.text = context?.getStringFormatSpannedString(
            com.next.space.cflow.resources.R.string.page_no_editor_tip, SpannableString(
                getString(com.next.space.cflow.resources.R.string.reset_permissions)
            ).apply {
                // The clickable span covers the whole reset-permissions phrase, which is then
                // placed into the page_no_editor_tip format string.
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            childFragmentManager.showDialog {
                                setTitle(getString(com.next.space.cflow.resources.R.string.confirm_permission_change))
                                setContent(getString(com.next.space.cflow.resources.R.string.reset_permissions_warning))
                                setLeftButtonText(getString(com.next.space.cflow.resources.R.string.confirm))
                                setRightButtonText(getString(com.next.space.cflow.resources.R.string.cancel))
                                // Confirm dismisses the dialog first and then restores the page's
                                // permissions on the io scheduler.
                                setLeftButtonListener {
                                    dismiss()
                                    var observable = BlockRepository.restorePermission(this@CooperationFragment.pageId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread(), false)
                                    // The progress HUD is added only when a top activity exists;
                                    // its loading and success notices are empty and its error
                                    // notice is null.
                                    getTopFragmentActivity()?.let {
                                        observable = observable.compose(
                                            ProgressHUDTransformerImpl<BlockDTO>(
                                                it
                                            ).apply {
                                                loadingNotice = ""
                                                successNotice = ""
                                                errorNotice = null
                                            }
                                        )
                                    }
                                    // On completion the restore result goes to a runner that holds
                                    // this fragment.
                                    observable.subscribe(
                                        CooperationFragmentEmptySearchRunner(
                                            this@CooperationFragment
                                        )
                                    )
                                }
                                setRightButtonListener { dismiss() }
                            }
                        }
                    }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        )


        // PERMISSION mode hides the fragment's own title bar and shows the bottom container. The
        // invite-by-link entry is hidden when the space security settings disable guests.
        if (cooperationType == CooperationType.PERMISSION) {
            binding.titleBar.makeGone()
            binding.bottomContainer.makeVisible()
            binding.linkBtnText.visibility = if (SpaceSecuritySettings.disableGuest) View.GONE
            else View.VISIBLE
            binding.linkBtnText.clicksThrottle()
                .subscribe {
                    // The link page opens as a Compose dialog with extras built from pageId,
                    // parented to this fragment's navigation controller.
                    this.routeComposePage(
                        pageClass = CooperationInviteByLinkPage::class.java,
                        type = ComposeRouteType.Dialog,
                        extra = CooperationInviteByLinkPage.createExtras(pageId),
                        parentINavigationController = this.findNavController(),
                    )
                }


        } else {
            // Other modes show the title bar, and its back button hides the keyboard before
            // navigating up.
            binding.titleBar.makeVisible()
            binding.bottomContainer.makeGone()
            binding.linkBtnText.makeGone()
            binding.titleBar.leftButton.clicksThrottle()
                .subscribe {
                    SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch, true)
                    findSafeNavController()?.navigationUp()
                }

        }
        // Clearing the text fires textChanges, so the stream below hides the close button and
        // searches with an empty keyword.
        binding.searchCloseBtn.clicksThrottle().subscribe {
            this@CooperationFragment.binding.tvSearch.text = ""
        }



        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.recyclerView.adapter = adapter
        // A tap on the search box does not start typing; it opens AddMembersFragment. It does so
        // only when the user's role is EDITOR and guests are not disabled in PERMISSION mode.
        // Otherwise a toast is shown, for example for a user whose role is NONE. currentPermission
        // is filled in asynchronously, so a tap before it loads sees the adapter's initial value.
        binding.tvSearch.clicksThrottle().subscribe {
            if (adapter.currentPermission != PermissionRole.EDITOR ||
                (cooperationType == CooperationType.PERMISSION && SpaceSecuritySettings.disableGuest)
            ) {
                ToastUtils.showToast(ResourcesUtil.getString(com.next.space.cflow.resources.R.string.no_permission_operation))
            } else {
                binding.recyclerView.isNestedScrollingEnabled = false
                SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch, true)
                (findSafeNavController()?.navigation(
                    AddMembersFragment.newInstance(pageId, typeInt)
                ))
            }
        }
        // skipInitialValue stops the text already present at subscription from triggering a
        // search, since search("") runs at the end anyway. distinctUntilChanged drops repeats of
        // the same text.
        binding.tvSearch.textChanges().skipInitialValue()
            .map(CooperationFragmentSearchTextMapper)
            .distinctUntilChanged()
            .subscribe { text ->
                if (text.isEmpty()) {
                    binding.searchCloseBtn.makeGone()
                } else {
                    binding.searchCloseBtn.makeVisible()
                }
                search(text)
            }
        binding.recyclerView.adapter = adapter

        // 给查看已邀请访客的入口加上下划线
        val spannable = SpannableStringBuilder()
        spannable.append(binding.viewInvitedUsers.text)
        spannable.setSpan(
            UnderlineSpaceSpan(getApplicationContext().getColor(com.next.space.cflow.resources.R.color.text_color_1)),
            0,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The underlined builder is frozen into an immutable SpannedString before it replaces the
        // text.
        binding.viewInvitedUsers.text = SpannedString(spannable)
        // Each click on an upgrade or invited-guests entry is paired with the latest selected
        // workspace; clicks made before a workspace has been selected are dropped.
        Observable.mergeArray(
            binding.inviteLimitToUpgrade.clicksThrottle(),
            binding.inviteLimitToUpgradeBorderless.clicksThrottle(),
            binding.viewInvitedUsers.clicksThrottle(),
        ).withLatestFrom(
            UserProvider.instance.selectWorkspace,
            BiFunction { clicked, workspace -> Pair(workspace, clicked) }
        )
            .bindLifecycle(this@CooperationFragment)
            .subscribe { (workspace, view) ->
                if (view == binding.viewInvitedUsers) {
                    // The clicked view is compared by identity. The invited-guests entry opens the
                    // guests page of the selected workspace, and both upgrade buttons go to the
                    // pay page with PayFrom.GUEST. A null workspace uuid is passed as an empty
                    // string.
                    findSafeNavController()?.navigation(
                        UserWidgetProvider.instance.getWorkspaceGuestsFragment(
                            workspace.uuid ?: ""
                        )
                    )
                } else {
                    // The pay-page observable is subscribed only to run it; whatever it emits is
                    // ignored.
                    UserWidgetProvider.instance.jumpPayPage(
                        this@CooperationFragment,
                        workspace.uuid ?: "",
                        PayFrom.GUEST
                    ).subscribe()
                }
            }

        // Each selected workspace is mapped to its guest limit and paired with the latest invite
        // count. invitedCountSub starts at 0, so the first pair arrives as soon as a limit is
        // loaded. The limit is narrowed with toInt before use.
        if (cooperationType == CooperationType.PERMISSION) {
            combineLatestDelayError(
                UserProvider.instance.selectWorkspace.flatMap(
                    CooperationFragmentGuestMaxLoader
                ),
                invitedCountSub,
                ::Pair
            ).observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this@CooperationFragment)
                .subscribe { (limitCount, inviteCount) ->
                    setInviteLimitState(
                        inviteCount,
                        limitCount.toInt()
                    )
                }
        } else {
            // Outside PERMISSION mode a limit of 0 is passed, which takes the unlimited branch and
            // hides the limit views.
            setInviteLimitState(0, 0)
        }

        // onResume runs after this and calls search("") again, which disposes this first
        // subscription.
        search("")

    }

    /**
     * A limit of 0 or below counts as unlimited, so only the invite group stays visible. Otherwise
     * the count is shown as count/limit and the two upgrade buttons swap by whether the limit is
     * hit. For example, 3 of 5 shows the borderless button and the invite group. 5 of 5 shows the
     * count in red and the bordered button, and hides the invite group.
     */
    private fun setInviteLimitState(count: Int, limitCount: Int) {
        if (limitCount <= 0) {
            // 上限未知，视为无上限，隐藏上限相关 UI
            binding.inviteCountTipLayout.makeGone()
            binding.inviteCountLimitDesc.makeGone()
            binding.inviteLimitToUpgrade.makeGone()
            binding.inviteLimitToUpgradeBorderless.makeGone()
            binding.inviteGroup.makeVisible()
            return
        }
        binding.inviteCountLimitDesc.text = getString(
            com.next.space.kmm_resources.R.string.guest_invite_limit_explain,
            SpaceType.FreePersonal.displayName.getString(getApplicationContext()),
            limitCount
        )
        binding.inviteCountTipLayout.makeVisible()
        binding.inviteCountLimitDesc.makeVisible()
        // This visibility is overridden further down by the hitLimit check; it is set here
        // together with the other limit views.
        binding.inviteLimitToUpgrade.makeVisible()


        // Uses >=, so a count already past the limit, such as 6 of 5, is treated as hit as well.
        val hitLimit = count >= limitCount
        val description = "$count/$limitCount"

        binding.currentInvitedCount.text = context?.getStringFormatSpannedString(
            com.next.space.kmm_resources.R.string.space_invited_guest_count,
            SpannableString(description).apply {
                if (hitLimit) {
                    setSpan(
                        ForegroundColorSpan(getApplicationContext().getColor(com.next.space.cflow.resources.R.color.main_color_R1)),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        )
        binding.inviteLimitToUpgrade.visibility = if (hitLimit) View.VISIBLE else View.GONE
        binding.inviteLimitToUpgradeBorderless.visibility =
            if (hitLimit) View.GONE else View.VISIBLE
        binding.inviteGroup.visibility = if (hitLimit) View.GONE else View.VISIBLE
    }

    /**
     * Loads the user's highest role on the page off the main thread; a null role becomes NONE,
     * which then fails the EDITOR check on the search box.
     */
    private fun updateCurrentPermission() {
        BlockRepository.getSelfMaxPermission(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { permission ->
                adapter.currentPermission =
                    permission.currentRole ?: PermissionRole.NONE
            }
    }

    /**
     * Every refresh path ends here: text changes, reset, restoring inheritance, view creation and
     * onResume. Outside PERMISSION mode it also reloads the title bar text from the mode. The new
     * search is bound to the view lifecycle so it stops when the view is destroyed.
     */
    fun search(keyWord: String) {
        updateCurrentPermission()
        if (cooperationType != CooperationType.PERMISSION) {
            cooperationType.getTitle(pageId).subscribe {
                binding.titleBar.title.text = it
            }
        }
        // The previous search is disposed before the new one starts, so at most one search result
        // can reach the adapter at a time.
        searchDisposable?.dispose()
        searchDisposable = cooperationType.search(pageId, keyWord)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(viewLifecycleOwner)
            .subscribe(CooperationFragmentSearchResultApplier(this))
    }

    /**
     * Returning to this fragment, for example from the add-members page, reloads the list with an
     * empty keyword.
     */
    override fun onResume() {
        super.onResume()
        search("")
    }


    companion object {
        const val KEY_uuid = "uuid"
        const val KEY_type = "type"
        /**
         * Stores the page id and the mode ordinal under the same keys that the bindExtra delegates
         * read back.
         */
        fun newInstance(pageId: String, type: CooperationType) = CooperationFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_uuid, pageId)
                putInt(KEY_type, type.ordinal)
            }
        }
    }
}
