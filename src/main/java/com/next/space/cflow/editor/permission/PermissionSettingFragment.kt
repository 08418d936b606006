/*
 * Shows and edits the public sharing settings of one page, given by its id in the fragment
 * arguments. initData loads the page path, the user's highest role on the page and the merged
 * public permission, all off the main thread. refreshUI then caches them in currentRole,
 * publicPermission and isInherit and fills every switch and label. Each switch or click stream in
 * onViewCreated may pass through checkClick first, then builds a PermissionDTO with
 * getExistPermissionDTO, submits it through BlockRepository, and hands the result to a handler
 * object that receives this fragment. Until initData's result arrives, isInherit is false and
 * publicPermission is null, so early edits are built from the widgets' current states.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getShareUrl
import android.project.com.editor_provider.model.isOpenShare
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.model.isNullOrLessThan0
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.navcontroll.navigationExt
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentPermissionSettingBinding
import com.next.space.cflow.editor.permission.pay.SharePaySettingFragment
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.apache.commons.lang3.time.FastDateFormat
import org.json.JSONObject

/**
 * 分享与权限设置页面
 */
class PermissionSettingFragment : BaseFragment<Unit>(R.layout.fragment_permission_setting) {

    /**
     * The argument key is shared by newInstance, which writes it, and the pageId delegate, which
     * reads it back.
     */
    companion object {
        private const val KEY_pageId = "pageId"

        /**
         * Use this factory rather than the bare constructor; without the argument, pageId falls
         * back to an empty string and every repository call gets that empty id.
         */
        fun newInstance(pageId: String) = PermissionSettingFragment().apply {
            arguments = Bundle().apply { putString(KEY_pageId, pageId) }
        }
    }

    /**
     * Read from the arguments bundle through bindExtra, with an empty string as the default when
     * the key is missing.
     */
    internal val pageId by bindExtra(KEY_pageId, "")
    /**
     * Bound lazily to the inflated layout, so it can only be used between view creation and view
     * destruction.
     */
    internal val binding by viewBinding(FragmentPermissionSettingBinding::bind)

    /**
     * Labels the setting that each stream passes to checkClick; Copy is shared by the duplicate
     * toggle and the text-selection copy toggle.
     */
    enum class ShareItemType {
        Share,
        Pay,
        Read,
        Comment,
        Password,
        PasswordInput,

        /**
         * 链接有效期类型
         */
        LinkTimeValidate,
        Copy,
        Download,
        Subscription,
        SEO,

        /**
         * 侧边栏
         */
        SideMenu,

        /**
         * 顶部路径
         */
        TopBreadcrumb,

        /**
         * AI问答
         */
        AIChat
    }

    // 当前用户的页面权限
    private var currentRole: PermissionRole? = null
    /**
     * Holds the merged public permission from the last initData load; every setting submit starts
     * from this object, and it is null until the first load ends.
     */
    internal var publicPermission: PermissionDTO? = null
    /**
     * True when the public share is in effect through an ancestor rather than the page's own
     * entry; it makes checkClick ask for confirmation and changes how turning sharing off is
     * written.
     */
    private var isInherit = false

    /**
     * Loading starts before the listeners are wired up; the listeners skip the switches' initial
     * values, so filling the switches from data does not trigger any submit.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs asynchronously; refreshUI fills the views and the cached fields later, on the main
        // thread.
        initData()
        // Follows the paySubscription ability only; refreshUI sets the same visibility again once
        // a share is found to be open.
        binding.paySetting.isVisible = isPayShareVisible()
        //设置链接
        binding.setLinkLayer.clicksThrottle()
            .subscribe {
                // The page is read from the local database on the IO thread, mapped, and the
                // dialog opener is called on the main thread.
                BlockRepository.getNoteInDb(pageId)
                    .map(PermissionSettingFragmentSpaceIdMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(PermissionSettingFragmentDomainDialogOpener(this@PermissionSettingFragment))
            }

        //设置链接有效期
        binding.linkTimeSetting
            .clicksThrottle()
            .checkClick(ShareItemType.LinkTimeValidate)
            .subscribe {
                // Waits for the selected workspace and opens the validity picker with it on the
                // main thread; inherited settings need confirmation first.
                UserProvider.getInstance().selectWorkspace
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(PermissionSettingFragmentLinkValidityPicker(this@PermissionSettingFragment))
            }

        // skipInitialValue drops the value emitted on subscription, so only user flips go on to
        // checkClick and the submit.
        binding.subscriptionSwitch
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.Subscription) {
                // checkClick calls this with the inverse value to undo the flip while the confirm
                // dialog is open, then calls it with the chosen value once confirmed.
                binding.subscriptionSwitch.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe { enable ->
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            // The rest of the DTO is kept as is; only the subscribe flag is
                            // changed before the whole permission is written back.
                            allowSubscribe = enable
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentSubscribeSetReloader(this@PermissionSettingFragment))
            }

        // Works the same way as the subscription switch, but writes the breadcrumb flag of the
        // public permission.
        binding.showTopPathToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.TopBreadcrumb) {
                binding.showTopPathToggle.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe { show ->
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            allowShowBreadcrumb = show
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe(PermissionSettingFragmentBreadcrumbSetReloader(this@PermissionSettingFragment))
            }
        //分享开关
        binding.shareSwitch
            .checkedChanges()
            .skipInitialValue()
            .flatMap {
                // Turning sharing on, when public sharing needs a pro plan, waits for the selected
                // workspace and lets the value through only if the filter passes it; turning
                // sharing off, or any case without that ability, goes straight on.
                if (it && AppEnvironment.ability.publicShareAsPro) {
                    //开始分享，检查是否需要pro权益
                    UserProvider.getInstance().selectWorkspace
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .filter(PermissionSettingFragmentFreePlanShareFilter(this@PermissionSettingFragment))
                        .map(PermissionSettingFragmentCheckedStateMapper(it))
                } else {
                    // The value is wrapped so that both branches give the flatMap an Observable.
                    Observable.just(it)
                }
            }
            .checkClick(ShareItemType.Share) { binding.shareSwitch.setCheckedImmediatelyNoEvent(it) }
            .subscribe { checked ->
                DataTrackerUtils.trackEvent(
                    "share_switch",
                    JSONObject().apply {
                        // The tracked event records the new state; a separate open or close event
                        // follows.
                        put("is_open", checked)
                    })
                if (checked) {
                    DataTrackerUtils.trackEvent("share_open_click")
                } else {
                    DataTrackerUtils.trackEvent("share_close_click")
                }
                // The switch is set back to its former state without an event, so it only shows
                // the new state once a submit result handler or a later refresh sets it.
                binding.shareSwitch.setCheckedNoEvent(!checked)
                if (checked) {
                    // Enabling always writes a new PUBLIC entry with READER role and with copying
                    // and subscribing allowed, instead of reusing the old permission, so earlier
                    // settings are not carried over.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.setPermission(pageId, PermissionDTO().apply {
                            type = PermissionDTO.PermissionType.PUBLIC
                            role = PermissionDTO.PermissionRole.READER
                            allowDuplicate = true
                            allowSubscribe = true
                        }).toOpListResult()
                    )
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(
                            UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                        )
                        .subscribe(PermissionSettingFragmentShareEnabledHandler(binding, this@PermissionSettingFragment))
                } else {
                    // For the page's own share, the PUBLIC entry is removed. For an inherited
                    // share, an own PUBLIC entry with role NONE is written instead, since there is
                    // no own entry to remove.
                    if (!isInherit) {
                        // A paid share, meaning an access fee above zero, asks for confirmation
                        // before removal; a null fee counts as zero through orZero.
                        if (publicPermission?.accessFee.orZero() > 0) {
                            parentFragmentManager.showDialog {
                                setContent("取消付费设置后，任何人都可以访问分享页面，确认关闭吗？")
                                setLeftButtonText("关闭")
                                setRightButtonText(getApplicationContext().getString(com.next.space.cflow.resources.R.string.cancel))
                                setLeftButtonListener {
                                    // The fragment is passed on explicitly because inside this
                                    // dialog builder the receiver is the dialog.
                                    closeSelf(this@PermissionSettingFragment)
                                    dismiss()
                                }
                                setRightButtonListener {
                                    dismiss()
                                }
                            }
                        } else {
                            closeSelf(this@PermissionSettingFragment)
                        }
                    } else {
                        //是继承 写入自己的 NONE 权限
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.setPermission(pageId, PermissionDTO().apply {
                                // Role NONE for the page's own entry overrides the public access
                                // that the page would otherwise get from its ancestor.
                                type = PermissionDTO.PermissionType.PUBLIC
                                role = PermissionDTO.PermissionRole.NONE
                            }).toOpListResult()
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe(PermissionSettingFragmentNonePermissionReloader(this@PermissionSettingFragment))
                    }
                }
            }
        //恢复权限
        binding.recoveryAccess.clicksThrottle()
            .subscribe {
                // Asks for confirmation before the page's restricted entry is removed, which
                // brings back the inherited sharing and collaboration settings.
                parentFragmentManager.showDialog {
                    setTitle(getApplicationContext().getString(com.next.space.cflow.resources.R.string.confirm_restore_inheritance))
                    setContent(getApplicationContext().getString(com.next.space.cflow.resources.R.string.inherit_cooperation_share_settings))
                    setLeftButtonText(getApplicationContext().getString(com.next.space.cflow.resources.R.string.confirm))
                    setRightButtonText(getApplicationContext().getString(com.next.space.cflow.resources.R.string.cancel))
                    setLeftButtonListener {
                        "restore_to_inherit".trackEvent()
                        // Only the RESTRICTED type is removed; the error and success handlers
                        // receive the dialog, so they can close it.
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.removePermissionByType(
                                pageId,
                                PermissionDTO.PermissionType.RESTRICTED
                            ).toOpListResult()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .doOnError(PermissionSettingFragmentRestoreErrorDismisser(this))
                            .subscribe(PermissionSettingFragmentRestoreAccessSuccessHandler(this, this@PermissionSettingFragment))
                    }
                    setRightButtonListener { dismiss() }
                }
            }

        // Only shown on free plans by refreshSpaceDomain, and leads to the pay page.
        binding.seoProClick
            .clicksThrottle()
            .subscribe {
                jumpPayPage()
            }

        // SEO changes go through the same confirm, submit and reload path as the other flags;
        // refreshUI disables this switch while a password is set.
        binding.seoSwitch
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.SEO) { binding.seoSwitch.setCheckedImmediatelyNoEvent(it) }
            .subscribe {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            allowSeo = it
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentSeoSetReloader(this@PermissionSettingFragment))
            }

        // The share item list is placed into bottomView as a child fragment;
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.bottomView, ShareItemFragment.newInstance(pageId, true))
            .commitAllowingStateLoss()

        // Clicking the password field opens an edit dialog rather than typing directly, and
        // inherited settings need confirmation first.
        binding.password
            .clicksThrottle()
            .checkClick(ShareItemType.PasswordInput)
            .subscribe {
                // The dialog starts from the password now shown, and its result goes to the saver,
                // which gets this fragment.
                InputPasswordDialog(binding.password.text.toString(), requireContext()).apply {
                    componentObservable.subscribe(PermissionSettingFragmentPasswordSaver(this@PermissionSettingFragment))
                }.show()
            }

        // 密码开关
        binding.passwordEnableToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.Password) {
                binding.passwordEnableToggle.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe { needPassword ->
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            // Turning the password on creates a random one through
                            // BlockSubmit.randomString; turning it off writes an empty string.
                            password = if (needPassword) BlockSubmit.randomString() else ""
                            // With a password the SEO flag is forced off; without one it keeps the
                            // cached value, which matches refreshUI disabling the SEO switch
                            // whenever a password exists.
                            allowSeo = if (password.isNullOrEmpty()) publicPermission?.allowSeo else false
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentPasswordSetReloader(this@PermissionSettingFragment))
            }

        // 复制开关
        binding.copyEnableToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.Copy) { binding.copyEnableToggle.setCheckedImmediatelyNoEvent(it) }
            .subscribe {
                // Writes only the duplicate flag onto the existing permission; refreshUI treats a
                // null flag as allowed.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            allowDuplicate = it
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentDuplicateSetReloader(this@PermissionSettingFragment))
            }

        // Text-selection copy shares the Copy confirm type with the duplicate toggle but writes
        // its own allowSelectionCopy flag.
        binding.copyTextToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.Copy) {
                binding.copyTextToggle.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            allowSelectionCopy = it
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentSelectionCopySetReloader(this@PermissionSettingFragment))
            }

        // The download flag is written the same way; refreshUI shows it as on when the stored
        // value is null.
        binding.downloadToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.Download) {
                binding.downloadToggle.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(
                        pageId,
                        getExistPermissionDTO(publicPermission).apply {
                            allowDownload = it
                        }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentDownloadSetReloader(this@PermissionSettingFragment))
            }

        // Controls the sidebar in the shared view; refreshUI shows it as off when the stored value
        // is null.
        binding.showLeftMenuToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.SideMenu) {
                binding.showLeftMenuToggle.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(pageId, getExistPermissionDTO(publicPermission).apply {
                        shareShowSidebar = it
                    }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentLeftMenuSetReloader(this@PermissionSettingFragment))
            }

        // The AI chat flag is only shown when refreshUI finds AI turned on and the page's file is
        // a pdf.
        binding.showAIChatToggle
            .checkedChanges()
            .skipInitialValue()
            .checkClick(ShareItemType.AIChat) {
                binding.showAIChatToggle.setCheckedImmediatelyNoEvent(it)
            }
            .subscribe {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.setPermission(pageId, getExistPermissionDTO(publicPermission).apply {
                        allowShowAIChat = it
                    }).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .subscribe(PermissionSettingFragmentAiChatSetReloader(this@PermissionSettingFragment))
            }

        //权限设置
        binding.permissionReadView.clicksThrottle()
            .checkClick(ShareItemType.Read)
            .subscribe {
                // The check marks must be set before commitPermissionRole, because
                // getCurrentSelectRole reads the role from the comment check's visibility.
                binding.permissionReadCheck.makeVisible()
                binding.permissionCommentCheck.makeInvisible()
                commitPermissionRole(this@PermissionSettingFragment)
            }

        binding.permissionCommentView.clicksThrottle()
            .checkClick(ShareItemType.Comment)
            .subscribe {
                // Showing the comment check makes getCurrentSelectRole return COMMENTER for the
                // submit that follows.
                binding.permissionReadCheck.makeInvisible()
                binding.permissionCommentCheck.makeVisible()
                commitPermissionRole(this@PermissionSettingFragment)
            }

        // Each click reads the page again and pairs it with the workspace, so the copied link uses
        // the latest domain.
        binding.copyPasswordBtn
            .clicksThrottle()
            .flatMap { BlockRepository.getNoteInDb(pageId) }
            .flatMap(PermissionSettingFragmentPageSpacePairer)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // data is the page block and dto is the workspace-side value whose domain builds
                // the share URL.
                val (data, dto) = it
                val url = pageId.getShareUrl(true, dto.domain)
                val title = data.getDisplayTitle()
                val content = getString(com.next.space.cflow.resources.R.string.access_password, binding.password.text)
                // The clipboard gets three lines: the share URL, the page's display title and the
                // access password line.
                SystemUtils.copyTextToClipboard("$url\n$title\n$content")
                ToastUtils.showToast(com.next.space.cflow.resources.R.string.clipboard_url_copied, ToastUtils.ToastType.SUCCESS)
            }

        // Clicks go on only when the paid-workspace filter emits them, and then through the Pay
        // confirmation.
        binding.paySetting
            .clicksThrottle()
            .flatMap(PermissionSettingFragmentPaidWorkspaceFilter)
            .checkClick(ShareItemType.Pay)
            .subscribe {
                // Nothing happens when no navigation controller is found.
                findNavController()?.let {
                    val billingFragment = SharePaySettingFragment
                        .newInstance(pageId)
                    // The reload subscription is attached before navigating, so the result of the
                    // pay settings screen is not missed.
                    billingFragment.componentObservable
                        .subscribe(PermissionSettingFragmentPaySettingReloader(this@PermissionSettingFragment))
                    it.navigationExt(billingFragment)
                }
            }

        // The throttled clicks only show a toast; this button is visible while a paid share keeps
        // subscription switched on.
        binding.subscriptionDisableBtn
            .clicksThrottle()
            .subscribe(PermissionSettingFragmentPaidShareSubscribeToast)
    }

    // 继承的分享设置需确认后才修改
    private fun <T : Any> Observable<T>.checkClick(
        shareType: ShareItemType,
        onSetShareState: (Boolean) -> Unit = {},
    ): Observable<T> {
        // flatMap lets each event wait for its own dialog; an event that is never confirmed never
        // reaches the submit further down.
        return flatMap { item ->
            if (!isInherit) {
                // Settings of the page's own share change right away, with no dialog.
                return@flatMap item.toObservable()
            }

            // For switches, the flip is undone at once, so the switch does not show an unconfirmed
            // value.
            if (item is Boolean) {
                // Example: the user turns a switch on, so item is true and the switch is set back
                // to false until the dialog is confirmed.
                onSetShareState.invoke(!item)
            }
            // Each event gets its own dialog, and the inner Observable finishes only after a
            // confirmation.
            Observable.create<T> { emitter ->
                val appDialog = parentFragmentManager.showDialog {
                    setTitle(getApplicationContext().getString(com.next.space.kmm_resources.R.string.confirm_change_share_settings))
                    setContent(getApplicationContext().getString(com.next.space.kmm_resources.R.string.confirm_change_share_settings_detail))
                    setLeftButtonText(getApplicationContext().getString(com.next.space.cflow.resources.R.string.confirm))
                    setRightButtonText(getApplicationContext().getString(com.next.space.cflow.resources.R.string.cancel))
                    // Confirming sets the switch to the chosen value, then emits it once and
                    // completes the inner stream.
                    setLeftButtonListener {
                        if (item is Boolean) {
                            onSetShareState.invoke(item)
                        }
                        // Emitting here is what lets the outer stream go on to the submit.
                        emitter.onNext(item)
                        emitter.onComplete()
                    }
                    // Cancelling only closes the dialog; nothing is emitted, so the switch keeps
                    // the undone state and no request is sent.
                    setRightButtonListener { dismiss() }
                }
                // Disposing the subscription closes the dialog, even after the state has been
                // saved.
                emitter.setCancellable {
                    appDialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Reads the page from the database, passes it to the pay page opener and ignores the result.
     */
    private fun jumpPayPage() {
        BlockRepository.getNoteInDb(pageId)
            .flatMap(PermissionSettingFragmentPayPageOpener)
            .subscribe(PermissionSettingFragmentPayResultIgnorer)
    }

    //获取当前选择的角色
    private fun getCurrentSelectRole(): PermissionRole {
        // The role comes from the UI alone: a visible comment check gives COMMENTER, and any other
        // state, invisible or gone, gives READER.
        if (binding.permissionCommentCheck.visibility == View.VISIBLE) {
            return PermissionRole.COMMENTER
        } else {
            return PermissionRole.READER
        }
    }

    /**
     * Removes the page's own PUBLIC entry, then the reload handler refreshes the fragment that was
     * passed in.
     */
    private fun closeSelf(fragment: PermissionSettingFragment) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.removePermissionByType(
                fragment.pageId,
                PermissionDTO.PermissionType.PUBLIC
            ).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(PermissionSettingFragmentPublicRemovedReloader(fragment))
    }

    /**
     * The domain row is loaded separately; the path, the user's highest permission and the merged
     * public permission are zipped, so refreshUI runs only once all three have emitted.
     */
    internal fun initData() {
        // Runs on its own subscription, so the link and pro labels may be refreshed before or
        // after the rest of the UI.
        refreshSpaceDomain()
        // The path must contain at least the current page, because its last element is taken as
        // that page.
        BlockRepository.getNotePathInDb(pageId)
            .map(PermissionSettingFragmentNavPageFilter)
            .zipWith(BlockRepository.getSelfMaxPermission(pageId), PermissionSettingFragmentBlocksPermissionPairer)
            .zipWith(BlockRepository.getPublicMergePermission(pageId), PermissionSettingFragmentPublicPermissionPairer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // The pair's first element is the effective public permission; the second is
                // compared with it by identity to tell whether it comes from elsewhere.
                val (pathAndCurrentMax, publicPermission) = it
                val (path, currentMax) = pathAndCurrentMax
                // The last element is the current page; the ones before it are its ancestors,
                // passed on to refreshUI.
                val currentDTO = path.last()
                // Inherited means a role of READER or higher, by the enum's declaration order,
                // with the two permission objects not being the same instance. Example: merged
                // role COMMENTER with different objects gives true; a null role counts as NONE and
                // gives false.
                val isInherit =
                    (publicPermission.first.role ?: PermissionRole.NONE) >= PermissionRole.READER &&
                            publicPermission.first !== publicPermission.second
                // The ancestors are passed without the current page, so refreshUI's path.last() is
                // the nearest parent.
                refreshUI(
                    currentDTO,
                    path.take(path.size - 1),
                    currentMax.currentRole,
                    publicPermission.first,
                    isInherit
                )
                "share".trackEvent("is_share" to currentDTO.isOpenShare,
                )
            }
    }

    /**
     * Sets the pro tags, the SEO upgrade entry and the domain label from the selected workspace.
     */
    internal fun refreshSpaceDomain() {
        UserProvider.getInstance().selectWorkspace
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // Free plans put the pro tag on the link validity and SEO titles; 0 removes any
                // right drawable.
                if (it.planType.isFree) {
                    binding.linkTime.setDrawable(
                        right = com.next.space.cflow.resources.R.drawable.ic_tag_pro
                    )
                    binding.seoTitle.setDrawable(
                        right = com.next.space.cflow.resources.R.drawable.ic_tag_pro
                    )
                } else {
                    binding.linkTime.setDrawable(
                        right = 0
                    )
                    binding.seoTitle.setDrawable(
                        right = 0
                    )
                }
                binding.seoProClick.isVisible = it.planType.isFree
                // Without a custom domain the row invites the user to set one; otherwise it shows
                // the domain in square brackets.
                if (it.domain.isNullOrEmpty()) {
                    binding.linkValue.text = getString(com.next.space.cflow.resources.R.string.go_setting)
                } else {
                    binding.linkValue.text = "[${it.domain}]"
                }
            }
    }

    /**
     * Saves the loaded state into the fields used by the submit streams, then sets visibility,
     * checked and enabled states for every setting.
     */
    private fun refreshUI(
        currentPage: BlockDTO,
        path: List<BlockDTO>,
        currentRole: PermissionRole?,
        publicPermission: PermissionDTO,
        isInherit: Boolean
    ) {
        // Written first, so that any later stream event sees the newly loaded role, permission and
        // inherit flag.
        this.currentRole = currentRole
        this.publicPermission = publicPermission
        this.isInherit = isInherit

        //是否存在恢复权限项目
        val restrictedPermission =
            currentPage.permissions?.firstOrNull { it.type == PermissionType.RESTRICTED }

        // 是否存在编辑权限
        val hasEditPermission = currentRole == PermissionRole.EDITOR
        // A restricted entry on the page means it has broken off inheritance, which shows a banner
        // that names the nearest ancestor.
        if (restrictedPermission != null) {
            // path holds only the ancestors here, so the page needs at least one ancestor in this
            // branch.
            val lastPage = path.last()
            // A page directly under the workspace shows neither the banner nor the restore button.
            if (lastPage.type == BlockType.WorkSpace) {
                binding.recoveryAccess.makeGone()
                binding.extendsTitleGroup.makeGone()
            } else {
                // Only editors can restore inheritance.
                if (currentRole == PermissionRole.EDITOR) {
                    binding.recoveryAccess.makeVisible()
                } else {
                    binding.recoveryAccess.makeGone()
                }
                binding.extendsTitleGroup.makeVisible()
                binding.extendsTitle1.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.restricted_inheritance)
                binding.extendsTitle2.text = path.last().getDisplayTitle()
                binding.extendsTitle3.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.inheritance_of_permissions)
            }
        } else {
            binding.extendsTitleGroup.makeGone()
            binding.recoveryAccess.makeGone()
        }

        // Counts as not pro unless the workspace is loaded and its plan is known to be paid.
        // Example: no selected workspace gives null, which is not false, so notPro is true.
        val notPro = UserProvider.getInstance().selectedWorkspaceSync?.planType?.isFree != false
        binding.shareBtnTitle
            .setDrawable(
                right = if (notPro && AppEnvironment.ability.publicShareAsPro) {
                    com.next.space.cflow.resources.R.drawable.ic_tag_pro
                } else {
                    0
                },
            )

        // 只有编辑权限才能修改
        binding.shareSwitch.isEnabled = hasEditPermission && !SpaceSecuritySettings.disablePublicShare

        // A public role of READER or higher means sharing is on; a null role counts as NONE and
        // takes the else branch, which hides all share options.
        if ((publicPermission.role ?: PermissionRole.NONE) >= PermissionRole.READER) {
            binding.shareBtnTitle.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.publicly_shared)
            binding.shareSwitch.setCheckedImmediatelyNoEvent(true)
            binding.shareContent.makeVisible()
            binding.paySetting.isVisible = isPayShareVisible()
            binding.bottomView.makeVisible()
            binding.bottomDivider.makeVisible()
            binding.paySettingTitle.setDrawable(right = if (notPro) com.next.space.cflow.resources.R.drawable.ic_tag_pro else 0)
            // A null access fee counts as 0.0, which shows the go-setting text instead of a price.
            val paySettingValue: Double = publicPermission.accessFee ?: 0.0
            // Example: a fee of 12.5 on a paid plan shows a yuan sign, the fee formatted by
            // formatDecimal(2), and the pay cycle text from the valid days; free plans show a
            // fixed string.
            if (paySettingValue > 0) {
                if (notPro) {
                    binding.paySettingValue.setText(com.next.space.cflow.resources.R.string.collectionsortdialog_kt_str_2)
                } else {
                    binding.paySettingValue.text =
                        "￥${paySettingValue.formatDecimal(2)}, ${
                            SharePaySettingFragment.getPayCycleStateString(publicPermission.accessFeeValidDays)
                        }"
                }
            } else {
                binding.paySettingValue.text = getString(com.next.space.cflow.resources.R.string.go_setting)
            }

            //权限设置
            if (publicPermission.role == PermissionDTO.PermissionRole.COMMENTER) {
                //公共权限是评论权限
                binding.permissionReadCheck.makeInvisible()
                binding.permissionCommentCheck.makeVisible()
            } else {
                //只读权限
                binding.permissionReadCheck.makeVisible()
                binding.permissionCommentCheck.makeInvisible()
            }

            // Null copy and download flags are shown as allowed.
            binding.copyEnableToggle.setCheckedImmediatelyNoEvent(publicPermission.allowDuplicate ?: true)
            binding.copyTextToggle.setCheckedImmediatelyNoEvent(publicPermission.allowSelectionCopy ?: true)
            binding.downloadToggle.setCheckedImmediatelyNoEvent(publicPermission.allowDownload ?: true)

            // The password group and field are shown only when a password is stored; otherwise the
            // group is gone.
            binding.passwordEnableToggle.setCheckedImmediatelyNoEvent(!publicPermission.password.isNullOrEmpty())
            if (publicPermission.password.isNullOrEmpty()) {
                binding.passwordEnableToggle.setCheckedImmediatelyNoEvent(false)
                binding.passwordEnableGroup.visibility = View.GONE
            } else {
                binding.passwordEnableToggle.setCheckedImmediatelyNoEvent(true)
                binding.passwordEnableGroup.visibility = View.VISIBLE
                if (publicPermission.password.isNullOrEmpty()) {
                    binding.password.setText(publicPermission.password)
                } else {
                    binding.password.setText(publicPermission.password)
                }
            }
            //链接有效期
            if (publicPermission.linkValidDate.isNullOrLessThan0()) {
                binding.linkTimeSetting.text = getString(com.next.space.cflow.resources.R.string.link_validity_permanent)
            } else {
                binding.linkTimeSetting.text =
                    publicPermission.linkValidDate?.let { FastDateFormat.getInstance("yyyy-MM-dd").format(it) }
            }

            // A null sidebar flag is shown as off.
            binding.showLeftMenuToggle
                .setCheckedImmediatelyNoEvent(publicPermission.shareShowSidebar ?: false)

            // A null subscribe flag is shown as on.
            binding.subscriptionSwitch
                .setCheckedNoEvent(publicPermission.allowSubscribe ?: true)

            // Example: subscription on or null with a fee of 5.0 locks the switch and shows the
            // button that explains why; with no fee, editors can change it.
            if (publicPermission.allowSubscribe != false && publicPermission.accessFee.orZero() > 0) {
                binding.subscriptionSwitch.isEnabled = false
                binding.subscriptionDisableBtn.makeVisible()
            } else {
                binding.subscriptionSwitch.isEnabled = hasEditPermission
                binding.subscriptionDisableBtn.makeGone()
            }

            // A stored password disables the SEO switch, which matches the password toggle turning
            // SEO off.
            if (publicPermission.password.isNullOrEmpty()) {
                binding.seoSwitch.isEnabled = hasEditPermission
                binding.seoSwitch.setCheckedImmediatelyNoEvent(publicPermission.allowSeo == true)
            } else {
                binding.seoSwitch.isEnabled = false
            }

            // A null breadcrumb flag is shown as on, and a null AI chat flag as off.
            binding.showTopPathToggle
                .setCheckedNoEvent(publicPermission.allowShowBreadcrumb ?: true)

            binding.showAIChatToggle
                .setCheckedNoEvent(publicPermission.allowShowAIChat == true)

            // 设置按钮启用状态
            binding.paySetting.isEnabled = hasEditPermission
            // Everyone can see these settings, but only a user whose own highest role is EDITOR
            // can change them.
            binding.copyEnableToggle.isEnabled = hasEditPermission
            binding.copyTextToggle.isEnabled = hasEditPermission
            binding.downloadToggle.isEnabled = hasEditPermission
            binding.linkTimeSetting.isEnabled = hasEditPermission
            binding.showTopPathToggle.isEnabled = hasEditPermission
            binding.showAIChatToggle.isEnabled = hasEditPermission
            binding.passwordEnableToggle.isEnabled = hasEditPermission
            binding.password.isEnabled = hasEditPermission
            binding.showLeftMenuToggle.isEnabled = hasEditPermission
            binding.permissionReadView.isEnabled = hasEditPermission
            binding.permissionCommentView.isEnabled = hasEditPermission
            binding.setLinkLayer.isEnabled = hasEditPermission

            // The pro upgrade entry also follows the editor role.
            binding.seoProClick.isEnabled = hasEditPermission

            // The page and the AI state are zipped, and the subscription is tied to the fragment's
            // lifecycle.
            BlockRepository.getNoteInDb(pageId)
                .zipWith(
                    UserProvider.getInstance().aiEnable(),
                    PermissionSettingFragmentBlockStatePairer
                )
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe {
                    val (data, aiEnable) = it
                    // The AI toggle group is shown only when AI is on and the page's data has the
                    // pdf extension.
                    binding.showAiGroup.isVisible =
                        aiEnable.first && data.data?.extName == "pdf"
                }
        } else {
            // Sharing is off: the switch is cleared and the share content, pay row, bottom list
            // and SEO upgrade entry are hidden.
            binding.shareBtnTitle.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.enable_share)
            binding.shareSwitch.setCheckedImmediatelyNoEvent(false)
            binding.shareContent.makeGone()
            binding.paySetting.makeGone()
            binding.bottomView.makeGone()
            binding.bottomDivider.makeGone()
            binding.seoProClick.visibility = View.GONE
        }
    }

    /**
     * Returns the cached permission object itself when there is one, so the callers' apply blocks
     * change publicPermission in place until the next reload replaces it.
     */
    internal fun getExistPermissionDTO(currentPermissionDTO: PermissionDTO?): PermissionDTO {
        // Without a cached permission, a new PUBLIC entry is built from the current widget states
        // and the chosen role.
        return currentPermissionDTO ?: PermissionDTO().apply {
            allowSeo = binding.seoSwitch.isChecked
            type = PermissionDTO.PermissionType.PUBLIC
            role = getCurrentSelectRole()
            allowDuplicate = binding.copyEnableToggle.isChecked
            allowSelectionCopy = binding.copyTextToggle.isChecked
            allowDownload = binding.downloadToggle.isChecked
            // A missing password text becomes an empty string.
            password = binding.passwordContent.text?.toString() ?: ""
            shareShowSidebar = binding.showLeftMenuToggle.isChecked
            allowShowAIChat = binding.showAIChatToggle.isChecked
            allowSubscribe = binding.subscriptionSwitch.isChecked
            allowShowBreadcrumb = binding.showTopPathToggle.isChecked
        }
    }

    /**
     * Follows the app's paySubscription ability alone, not the workspace plan.
     */
    private fun isPayShareVisible(): Boolean {
        return AppEnvironment.ability.paySubscription
    }

    /**
     * Submits the role chosen in the UI, keeping the other fields of the existing or freshly built
     * permission.
     */
    private fun commitPermissionRole(fragment: PermissionSettingFragment) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.setPermission(
                fragment.pageId,
                getExistPermissionDTO(publicPermission).apply {
                    // The role is taken from the check marks, which the click handlers set before
                    // calling here.
                    role = fragment.getCurrentSelectRole()
                }).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(
                PermissionSettingFragmentRoleCommitReloader(fragment)
            )
    }
}
