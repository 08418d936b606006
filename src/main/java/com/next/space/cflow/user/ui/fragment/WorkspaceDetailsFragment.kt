/*
 * Shows and edits the settings of one workspace, picked by the uuid extra, and sends each change
 * to WorkspaceRepository or another provider as soon as the user makes it. onViewCreated wires
 * every control in initView, then runs loadData for a first render and subLocalDataChange, so
 * later repository changes and completed payments re-render the screen. refreshUI is the single
 * render path for workspace data and stores the latest BlockDTO in currentSpace, which other
 * handlers read later. Plan and capacity text come from loadSpacePlanInfo, which runs on every
 * resume. Some rows appear only when two view tags, authority and data, are both set to true.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.JsonElement
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DaySetting
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.commons.DEFAULT_ICON_SIZE
import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.emoji.convertEmojiStr
import com.next.space.cflow.arch.emoji.getIconText
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.toAmountString
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceDeatilsBinding
import com.next.space.cflow.user.model.TotalInWalletDTO
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isAppSumo
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.utils.isCycle
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.entity.getDisplayName
import com.next.space.kmm.pay.PayCompleteEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import skin.support.content.res.SkinCompatResources
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * A fragment that is built through newInstance, so the uuid extra is present; without it,
 * bindExtra falls back to an empty uuid, which matches no workspace, and the screen stays
 * unfilled.
 */
class WorkspaceDetailsFragment : BaseFragment<Boolean>(R.layout.user_fragment_workspace_deatils) {

    companion object {
        const val KEY_UUID = "uuid"

        /**
         * Stores the uuid under KEY_UUID, where the uuid delegate below reads it back.
         */
        fun newInstance(uuid: String): WorkspaceDetailsFragment {
            val fragment = WorkspaceDetailsFragment()
            fragment.putExtra(KEY_UUID, uuid)
            return fragment
        }
    }

    internal val binding: UserFragmentWorkspaceDeatilsBinding by viewBinding(
        WorkspaceDetailsFragmentBindingFactory(),
        emptyVbCallback()
    )
    internal val uuid: String by bindExtra(KEY_UUID, "")
    /**
     * The last workspace given to refreshUI, or null until the first one arrives. Later reads of
     * it (space id, security check, inline icon default) see whatever the most recent render
     * stored.
     */
    private var currentSpace: BlockDTO? = null

    /**
     * The order matters: initView must subscribe the controls before loadData and
     * subLocalDataChange can push data into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
        subLocalDataChange()
    }

    /**
     * Used by the leave and delete dialogs, where the left button carries the destructive action.
     * It gets the delete colour selector, and the right (cancel) button gets the normal text
     * colour.
     */
    private fun setDefaultViewStyle(dialog: AppCommonDialog) {
        val normalStyle = SkinCompatResources.getColorStateList(
            dialog.requireContext(),
            com.next.space.cflow.resources.R.color.text_color_1
        )
        val redStyle = SkinCompatResources.getColorStateList(
            dialog.requireContext(),
            com.next.space.cflow.resources.R.color.delete_btn_text_color_selector
        )
        dialog.binding.btnRight.setTextColor(normalStyle)
        dialog.binding.btnLeft.setTextColor(redStyle)
    }

    private fun initView() {
        bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        // The right title button is shown only when the left one is hidden, so there is one
        // visible way back, and both run the same navigationUp.
        binding.titleBar.rightButton.isVisible = !binding.titleBar.leftButton.isVisible
        binding.titleBar.leftButton.clicksThrottle().bindLifecycle(this).subscribe {
            findSafeNavController()?.navigationUp()
        }
        binding.titleBar.rightButton.clicksThrottle().bindLifecycle(this).subscribe {
            findSafeNavController()?.navigationUp()
        }

        binding.nameEt.textChanges().bindLifecycle(this).subscribe {
            // The avatar text follows the name as it is typed: each edit is turned into icon text
            // by getIconText and convertEmojiStr.
            binding.userIcon.text = getIconText(it.toString()).convertEmojiStr()
        }

        binding.buyCapacity.clicksThrottle().subscribe {
            findSafeNavController()?.navigation(
                WorkspaceUpgradePagerCapacityFragment.newInstance(uuid, PayFrom.CAPACITY, null)
            )
        }

        // Each tap opens the icon picker and uploads the image as a public image. The chosen icon
        // is then saved to the workspace. The result is not used here, because the refreshed
        // workspace comes back through subLocalDataChange.
        binding.userIcon.clicksThrottle().flatMap {
            ImageUploadProvider.getInstance().selectIconAndUpload(
                childFragmentManager,
                DEFAULT_ICON_SIZE,
                imageType = ImageType.PUBLIC,
            )
        }.flatMap { iconDTO ->
            WorkspaceRepository.updateIcon(uuid, iconDTO)
                .map(WorkspaceDetailsFragmentIconResultPairer(iconDTO))
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe()

        //编辑名字
        binding.nameEt.clicksThrottle().bindLifecycle(this).subscribe {
            showEditNameDialog()
        }

        //设置升级
        binding.spaceVersionLayout.clicksThrottle().bindLifecycle(this).subscribe {
            showPayDialog(PayFrom.SET_VERSION)
        }

        //容量管理
        binding.spaceCapacityLayout.clicksThrottle().bindLifecycle(this).subscribe {
            findSafeNavController()?.navigation(
                EditorProvider.getInstance().spaceFileManagerFragment(
                    uuid,
                )
            )

        }

        //域名
        binding.domainContainer.clicksThrottle().bindLifecycle(this).subscribe {
            showEditDomainDialog()
        }

        //首页
        binding.homepageContainer.clicksThrottle().bindLifecycle(this).subscribe {
            showHomepageSelectionDialog()
        }
        binding.homepageClear.clicksThrottle().bindLifecycle(this).subscribe {
            showHomepageClearDialog()
        }

        binding.workspaceMembers.clicksThrottle().bindLifecycle(this).subscribe {
            showWorkspaceMembers()
        }
        binding.workspaceExternalCollaborators.clicksThrottle().bindLifecycle(this).subscribe(){
            findSafeNavController()?.navigation(WorkspaceGuestsFragment.newInstance(uuid))
        }

        //离开该空间
        binding.leaveBtn.clicksThrottle()
            .flatMap {
                UserProvider.getInstance().getLoginUserId()
                    .flatMap(WorkspaceDetailsFragmentSoleEditorCheck(this))
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                    .onErrorComplete()
            }
            .bindLifecycle(this)
            .subscribe { isTheOnlyEditor ->
                if (isTheOnlyEditor) {
                    childFragmentManager.showDialog(TopButtonStyle.SINGLE_BUTTON) {
                        setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.cannot_leave_space))
                        setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.only_admin))
                        setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.got_it))
                        setLeftClickListener {
                            dismiss()
                        }
                        setOnCreateViewListener {
                            this.binding.tvContent.maxLines = 2
                            this.binding.tvContent.gravity = Gravity.CENTER
                        }
                    }
                } else {
                    childFragmentManager.showDialog {
                        setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.confirm_leave_space))
                        setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.cannot_access_space_after_leave))
                        setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
                        setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.leave_space))
                        setOnCreateViewListener {
                            setDefaultViewStyle(this)
                        }
                        setRightClickListener {
                            dismiss()
                        }
                        setLeftClickListener {
                            // Leaving shows a progress notice with the "left space" message on
                            // success. The closer subscriber is given both the dialog and this
                            // fragment. The dialog is dismissed right away and does not wait for
                            // the result.
                            WorkspaceRepository.leave(uuid)
                                .compose(ProgressHUDTransformerImpl<Boolean>(this).apply {
                                    loadingNotice = ""
                                    successNotice = applicationContext.getString(com.next.space.cflow.resources.R.string.you_have_left_space)
                                    errorNotice = null
                                })
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .subscribe(WorkspaceDetailsFragmentLeftSpaceCloser(this, this@WorkspaceDetailsFragment))
                            dismiss()
                        }
                    }
                }
            }

        // Delete first loads the workspace. If it is missing or fails to load, onErrorComplete and
        // the empty result mean that no dialog appears.
        binding.delBtn.clicksThrottle().flatMap {
            getWorkspace().onErrorComplete()
        }.bindLifecycle(this).subscribe { workspace ->
            if (!workspace.planType.isFree()) {
                childFragmentManager.showDialog(TopButtonStyle.SINGLE_BUTTON) {
                    setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.cannot_delete_space))
                    setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.space_not_expired))
                    setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.got_it))
                    setLeftButtonListener {
                        dismiss()
                    }
                }
                return@subscribe
            }
            childFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
                setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.delete_space))
                setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.permanently_delete_pages_and_files))
                setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
                // The button starts at "10s", and the ticker below counts it down.
                setLeftButtonText("10s")
                setOnCreateViewListener {
                    setDefaultViewStyle(this)
                    //倒计时10秒后才允许确认删除
                    this.binding.btnLeft.isEnabled = false
                    // interval fires its first tick after one second, and take(10) stops after ten
                    // ticks. So confirm is enabled roughly ten seconds after the dialog view is
                    // created. The ticker is bound to the dialog's lifecycle, so closing early
                    // stops it.
                    Observable.interval(1L, TimeUnit.SECONDS)
                        .map(WorkspaceDetailsFragmentCountdownMapper)
                        .take(10L)
                        .onErrorComplete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(WorkspaceDetailsFragmentCountdownTextUpdater(this))
                        .doOnComplete {
                            this.binding.btnLeft.text = getString(com.next.space.cflow.resources.R.string.confirm_delete)
                            this.binding.btnLeft.isEnabled = true
                        }
                        .bindLifecycle(this)
                        .subscribe()
                }
                setLeftClickListener {
                    // The progress transformer is attached to the fragment rather than the dialog,
                    // because the dialog is dismissed right after this call starts.
                    WorkspaceRepository.delete(uuid)
                        .compose(ProgressHUDTransformerImpl<JsonElement>(this@WorkspaceDetailsFragment).apply {
                            loadingNotice = ""
                            successNotice = ""
                            errorNotice = null
                        })
                        .observeOn(AndroidSchedulers.mainThread(), true)
                        .bindLifecycle(this@WorkspaceDetailsFragment)
                        .subscribe(WorkspaceDetailsFragmentSpaceDeletedHandler(this@WorkspaceDetailsFragment))
                    dismiss()
                }
                setRightClickListener {
                    dismiss()
                }
            }
        }

        //首页的日期选择
        binding.btnSunday.setOnClickListener {
            binding.dateSwitch.selectItem(0)
            getWorkspace()
                .flatMap(WorkspaceDetailsFragmentSundayStartSaver)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe(WorkspaceDetailsFragmentSundayStartResultIgnorer, WorkspaceDetailsFragmentSundayStartErrorIgnorer)
        }
        binding.btnMonday.setOnClickListener {
            binding.dateSwitch.selectItem(1)
            getWorkspace()
                .flatMap(WorkspaceDetailsFragmentMondayStartSaver)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe(WorkspaceDetailsFragmentMondayStartResultIgnorer, WorkspaceDetailsFragmentMondayStartErrorIgnorer)
        }

        //"公开主页的"布局
        //是否公开主页
        binding.publicHomePageTitleSwitch.setOnCheckedChangeListener { _, isChecked ->
            getWorkspace()
                .flatMap(WorkspaceDetailsFragmentPublicHomePageSaver(isChecked))
                .subscribeOn(Schedulers.io())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                .bindLifecycle(this)
                .subscribe(WorkspaceDetailsFragmentPublicHomePageLogSender(isChecked), WorkspaceDetailsFragmentPublicHomePageErrorIgnorer)
        }
        //分享页面
        binding.sharePageItem.clicksThrottle().subscribe {
            findNavController().navigation(EditorProvider.getInstance().spaceSharePageFragment(uuid))
        }
        //提现管理
        binding.spaceWithdraw.clicksThrottle().subscribe {
            findNavController().navigation(WithdrawalManagementFragment.newInstance(uuid))
        }
        //提现帮助
        binding.withdrawHelp.clicksThrottle().subscribe {
            // Opens the withdrawal help page in a web view inside a bottom sheet. The lifecycle
            // observer gets the sheet itself and acts on it as the sheet's lifecycle changes.
            val webViewFragment = BaseBottomSheetNavigationDialogFragment {
                WebViewFragment.newInstance("https://docs.example/share/withdraw-help")
            }
            webViewFragment.lifecycle.addObserver(
                WorkspaceDetailsFragmentSheetDragDisabler(
                    webViewFragment
                )
            )
            webViewFragment.show(childFragmentManager, "WebViewFragment")
        }
        //账号绑定
        binding.accountBind.clicksThrottle().subscribe {
            // Confirming copies the typed account into alipayAccount on this screen and closes the
            // dialog. The value is only shown here and is not saved.
            val confirmListener: (InputDialog) -> Unit = {
                binding.alipayAccount.text = it.binding.inputEt.text
                it.dismiss()
            }
            val dialog = InputDialog(requireContext())
            dialog.binding.titleTv.text = "请输入支付宝账户"
            dialog.binding.inputEt.setText("")
            // An Int.MAX_VALUE length filter leaves the account input with no practical length
            // limit.
            dialog.binding.inputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Int.MAX_VALUE))
            dialog.binding.inputEt.selectAll()
            dialog.binding.inputEt.hint = "手机号或邮箱"
            dialog.binding.leftBtn.text = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
            dialog.binding.rightBtn.text = applicationContext.getString(com.next.space.cflow.resources.R.string.confirm)
            dialog.binding.leftBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                .subscribe(WorkspaceDetailsFragmentAlipayDialogLeftClick(null, dialog))
            dialog.binding.rightBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                .subscribe(WorkspaceDetailsFragmentAlipayDialogRightClick(confirmListener, dialog))
            dialog.show()
        }

        //"页内图标的"布局
        binding.inlinePageIconContainer.clicksThrottle().subscribe {
            // Opens the inline icon setting with the current value, or null before any render.
            // Each choice is mapped to a type, written to the row text on the main thread, and
            // then saved on io. The save result and its errors are ignored.
            findNavController().navigation(
                InlinePageIconShowTypeSettingsFragment(currentSpace?.setting?.inlinePageIcon)
                    .apply {
                        this.componentObservable
                            .map(WorkspaceDetailsFragmentInlineIconTypeMapper)
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .doOnNext(WorkspaceDetailsFragmentInlineIconTextUpdater(this@WorkspaceDetailsFragment, this))
                            .observeOn(Schedulers.io(), false)
                            .flatMap(WorkspaceDetailsFragmentInlineIconTypeSaver(this@WorkspaceDetailsFragment))
                            .bindLifecycle(this@WorkspaceDetailsFragment)
                            .subscribe(WorkspaceDetailsFragmentInlineIconResultIgnorer, WorkspaceDetailsFragmentInlineIconErrorIgnorer)

                    })
        }

        // The upgrade tip and the upgrade dialog below are tied to the same KmmApp.isPrepare()
        // check.
        binding.securityUpgradeTip.isVisible = !KmmApp.isPrepare()
        Observable.merge(
            binding.securityLayer.clicksThrottle(),
            binding.securityUpgradeTip.clicksThrottle()
        ).subscribe {
            // The upgrade dialog opens only when security settings are not already enabled for
            // currentSpace, and it offers the TEAM plan.
            if (!KmmApp.isPrepare() && !SpaceSecuritySettings.isEnableSecuritySettings(currentSpace)) {
                UserProvider.getInstance().showCommonUpgradeDialog(uuid, PlanType.TEAM)
            }
        }
        // Each security switch sends a SpaceSettingDTO that sets only its own field.
        // updateSpaceSetting forwards that DTO unchanged.
        binding.disableShareSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateSpaceSetting(
                SpaceSettingDTO().apply {
                    abandonedPublicShare = isChecked
                }
            )
        }
        binding.disableGuestsSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateSpaceSetting(
                SpaceSettingDTO().apply {
                    abandonedGuest = isChecked
                }
            )
        }
        binding.disableExportSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateSpaceSetting(
                SpaceSettingDTO().apply {
                    abandonedExport = isChecked
                }
            )
        }
        binding.spaceWatermarkSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateSpaceSetting(
                SpaceSettingDTO().apply {
                    openWatermark = isChecked
                }
            )
        }
        // Turning image watermarking on asks for the text first, and the handler receives whatever
        // the dialog emits. Turning it off clears the flag and the text together in one update.
        binding.imageWatermarkSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showImageWatermarkTextInputDialog().subscribe(WorkspaceDetailsFragmentWatermarkTextHandler(this))
            } else {
                updateSpaceSetting(
                    SpaceSettingDTO().apply {
                        openImageWatermark = false
                        imageWatermarkText = ""
                    }
                )
            }
        }
    }

    /**
     * Returns a one-shot Observable that shows the watermark dialog when subscribed. It emits one
     * string when the dialog is dismissed, then completes.
     */
    private fun showImageWatermarkTextInputDialog(): Observable<String> {
        // Starts as an empty string and is overwritten only by confirm. So cancel or any other
        // dismissal emits "", while confirm emits the trimmed input.
        val inputText = AtomicReference<String?>("")
        return Observable.create<String> { emitter ->
            val confirmListener: (InputDialog) -> Unit = {
                inputText.set(it.binding.inputEt.text.toString().trim())
                it.dismiss()
            }
            val dialog = InputDialog(requireContext())
            dialog.binding.titleTv.text = getString(com.next.space.cflow.resources.R.string.image_water_mark_title)
            dialog.binding.inputEt.setText("")
            // Watermark text is capped at 100 characters as it is typed.
            dialog.binding.inputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
            dialog.binding.inputEt.selectAll()
            dialog.binding.inputEt.hint = getString(com.next.space.cflow.resources.R.string.image_water_mark_text_hint)
            dialog.binding.leftBtn.text = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
            dialog.binding.rightBtn.text = applicationContext.getString(com.next.space.cflow.resources.R.string.confirm)
            dialog.binding.leftBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                .subscribe(WorkspaceDetailsFragmentWatermarkDialogLeftClick(null, dialog))
            dialog.binding.rightBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                .subscribe(WorkspaceDetailsFragmentWatermarkDialogRightClick(confirmListener, dialog))
            dialog.show()
            dialog.show()
            //弹窗关闭时发出输入的文字，取消时为空字符串
            dialog.setOnDismissListener {
                emitter.onNext(inputText.get() ?: "")
                emitter.onComplete()
            }
        }
    }

    /**
     * Sends a partial settings update for the space id of currentSpace. Before the first render
     * that id is an empty string. It runs on io, errors are shown centred, and the call is bound
     * to this fragment's lifecycle.
     */
    internal fun updateSpaceSetting(settingDTO: SpaceSettingDTO) {
        WorkspaceRepository.updateSpaceSettingOp(
            currentSpace?.spaceId ?: "",
            settingDTO,
        )
            .subscribeOn(Schedulers.io())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
            .bindLifecycle(this).subscribe()
    }

    override fun onResume() {
        super.onResume()
        // Plan and capacity text reload on every resume, so they are fresh after returning from
        // payment or capacity screens.
        loadSpacePlanInfo()
        //提现管理
        if (AppEnvironment.ability.withdraw) {
            apiService(UserApiService::class.java).totalInWallet(uuid)
                .map(HttpResultFunction<TotalInWalletDTO>())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe {
                    binding.incomeTitle.text =
                        "可提现 ${it.canWithdrawAmount.toAmountString()}"
                    binding.pendingValue.text =
                        "待结算 ${it.inProgressAmount.toAmountString()}"
                    binding.withdrawing.text = "总收益 ${it.totalAmount.toAmountString()}"
                }
        }
    }

    /**
     * The pay page result stays subscribed until ON_DESTROY rather than the default binding, so
     * the result is still received while this fragment is paused behind the pay page. A true
     * result reloads both the workspace and the plan info.
     */
    private fun showPayDialog(payFrom: PayFrom) {
        UserWidgetProvider.getInstance().jumpPayPage(
            this,
            uuid,
            payFrom
        ).bindLifecycle(this, Lifecycle.Event.ON_DESTROY).subscribe {
            if (it) {
                loadData()
                loadSpacePlanInfo()
            }
        }
    }


    /**
     * Network errors are filtered out of the error UI, and any remaining error is completed
     * silently, so a failed load just leaves the current UI as it is.
     */
    private fun loadData() {
        getWorkspace()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter.INSTANCE))
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .bindLifecycle(this).subscribe {
                refreshUI(it)
            }
    }

    //空间版本，增加升级入口
    private fun loadSpacePlanInfo() {
        // Waits until both the login user id and the workspace are available. The loader turns the
        // pair into a triple of capacity info (a pair of figures and text), plan detail, and space
        // plans. Errors are delayed and shown without network errors.
        combineLatestDelayError(
            UserProvider.getInstance()
                .getLoginUserId(),
            getWorkspace()
        ) { loginUserId, workspace ->
            loginUserId to workspace
        }.flatMap(WorkspaceDetailsFragmentPlanInfoLoader)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter.INSTANCE))
            .bindLifecycle(this)
            .subscribe { (capacityInfo, planDetail, spacePlans) ->
                binding.capacityInfo.makeVisible()

                //容量利用率
                val capacity = capacityInfo.first
                // For lifetime-style plans only the usage text is shown. Otherwise the base quota
                // and the extra quota are shown, with the extra quota being given plus bought
                // capacity, and a null part counts as zero. For example, 1 GiB given plus 2 GiB
                // bought shows as 3 GiB, with 1024 as the unit step.
                if (planDetail.planType.isAppSumo()) {//如果是Lifetime。则不显示后面2块说明
                    binding.baseQuotaCapacity.makeGone()
                    binding.additionalQuotaCapacity.makeGone()
                } else {
                    binding.baseQuotaCapacity.makeVisible()
                    binding.additionalQuotaCapacity.makeVisible()
                    binding.baseQuotaCapacity.text = getString(com.next.space.cflow.resources.R.string.basic_quota) +
                            FileFormatUtils.formatCapacity(capacity.baseCapacity.orZero(), 1024L)
                    binding.additionalQuotaCapacity.text = getString(com.next.space.cflow.resources.R.string.additional_quota) +
                            FileFormatUtils.formatCapacity(
                                capacity.giveCapacity.orZero() + capacity.buyCapacity.orZero(),
                                1024L
                            )
                }
                // Free plans always show the permanent text. Paid plans show it only when endAt is
                // above the fixed threshold; otherwise they show the end date with the reset
                // label.
                if (planDetail.planType.isFree()) {
                    binding.baseResetTimeCapacity.text = getString(com.next.space.cflow.resources.R.string.link_validity_permanent)
                } else {
                    if (spacePlans.endAt.orZero() > 4104758612000L) {
                        binding.baseResetTimeCapacity.text = getString(com.next.space.cflow.resources.R.string.link_validity_permanent)
                    } else {
                        binding.baseResetTimeCapacity.text = DateUtils.format(
                            "yyyy/MM/dd",
                            spacePlans.endAt.orZero()
                        ) + " " + getString(com.next.space.cflow.resources.R.string.reset)
                    }
                }

                // Marks both rows as having data. They become visible only once
                // setHasViewAuthority has also set their authority tag to true.
                setHasViewData(binding.spaceVersionLayout, true)
                setHasViewData(binding.spaceCapacityLayout, true)

                //空间版本
                binding.spaceVersionTv.text =
                    planDetail.planType?.getDisplayName()
                // The lifetime label and the removed click handler apply only when
                // KmmApp.isPrepare() is true as well. Otherwise the branch below is used.
                if (planDetail.planType.isAppSumo() && KmmApp.isPrepare()) {
                    //如果是Lifetime，禁止点击
                    binding.upgradeSpaceVersionTv.setTextColor(
                        SkinCompatResources.getColor(
                            requireContext(),
                            com.next.space.cflow.resources.R.color.text_color_4
                        )
                    )
                    binding.upgradeSpaceVersionTv.text = "Lifetime"
                    binding.spaceVersionLayout.setOnClickListener(null)
                } else {
                    //非Lifetime
                    if (planDetail.planType.isFree()) {
                        binding.upgradeSpaceVersionTv.setTextColor(
                            SkinCompatResources.getColor(
                                requireContext(),
                                com.next.space.cflow.resources.R.color.main_color_B1
                            )
                        )
                        binding.upgradeSpaceVersionTv.text = getString(com.next.space.cflow.resources.R.string.user_workspace_upgrade)
                    } else {
                        binding.upgradeSpaceVersionTv.setTextColor(
                            SkinCompatResources.getColor(
                                requireContext(),
                                com.next.space.cflow.resources.R.color.text_color_4
                            )
                        )
                        //Y月Y日到期
                        if (spacePlans.endAt.orZero() > 4104758612000L) {
                            binding.upgradeSpaceVersionTv.text = "Lifetime"
                        } else {
                            binding.upgradeSpaceVersionTv.text =
                                getString(
                                    com.next.space.cflow.resources.R.string.expires_on,
                                    DateUtils.format("yyyy/MM/dd", spacePlans.endAt.orZero())
                                )
                            if (spacePlans.spacePlanType.isCycle()) {
                                val cycleString: String? = when (spacePlans.month) {
                                    1 -> getString(com.next.space.cflow.resources.R.string.monthly_subscription)
                                    3 -> getString(com.next.space.cflow.resources.R.string.quarterly_subscription)
                                    12 -> getString(com.next.space.cflow.resources.R.string.yearly_subscription)
                                    else -> null
                                }
                                if (cycleString != null) {
                                    binding.upgradeSpaceVersionTv.append("，$cycleString")
                                }
                            }
                        }
                    }
                }
                binding.spaceCapacityTv.text = capacityInfo.second
                // The renewal line appears only when autoRenewal is exactly true, so null hides
                // it. LinkMovementMethod is needed so the span on the "manage" text receives taps.
                if (capacityInfo.first.autoRenewal == true) {
                    binding.spaceBtn.makeVisible()
                    binding.spaceBtn.movementMethod = LinkMovementMethod()
                    binding.spaceBtn.text = SpannableStringBuilder()
                        .append(getString(com.next.space.cflow.resources.R.string.automatic_renewal_title))
                        .append("  ")
                        .append(SpannableString(getString(com.next.space.cflow.resources.R.string.to_manage)).apply {
                            this.setSpan(
                                WorkspaceDetailsFragmentCancelRenewalSpan(this@WorkspaceDetailsFragment),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        })
                } else {
                    binding.spaceBtn.makeGone()
                }
            }
    }

    /**
     * Listens for repository changes to this workspace. A change set that does not contain it maps
     * to never(), which emits nothing and does not end the stream, so the screen keeps its last
     * render.
     */
    private fun subLocalDataChange() {
        WorkspaceRepository.observeAllChange()
            .flatMap {
                it.find { it.uuid == uuid }?.let { Observable.just(it) } ?: Observable.never()
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
            .bindLifecycle(this)
            .subscribe(::refreshUI)
        // Payment completion events are debounced by 300 ms, so a burst of events reloads the
        // screen only once. This uses a coroutine flow tied to lifecycleScope, not Rx.
        AppBus.subscribe(PayCompleteEvent::class)
            .debounce(300L)
            .onEach {
                loadData()
                loadSpacePlanInfo()
            }
            .launchInWithCatchError(lifecycleScope)
    }

    /**
     * Saves the name without touching the UI. The new title shows up when the change comes back
     * through subLocalDataChange.
     */
    private fun updateName(name: String) {
        WorkspaceRepository.update(uuid, name)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
            .bindLifecycle(this)
            .subscribe()
    }

    private fun updateDomain(domain: String) {
        WorkspaceRepository.updateDomain(uuid, domain)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
            .bindLifecycle(this)
            .subscribe()
    }

    /**
     * A null workspace is ignored, so nothing is cleared. Every other workspace replaces
     * currentSpace before any of the views are filled.
     */
    private fun refreshUI(workspace: BlockDTO?) {
        if (workspace == null) return

        //工作空间信息
        currentSpace = workspace

        //空间名称
        binding.nameEt.text = workspace.getDisplayTitle()
        //空间头像
        binding.userIcon.setWorkspace(workspace)

        //空间版本
        refreshUpgradeTag(workspace)

        //首页日期选择
        if (workspace.setting?.daySetting == DaySetting.SUN) {
            binding.dateSwitch.selectItem(0)
        }

        //"页内图标的"布局
        binding.inlinePageIconRightText.text =
            workspace.setting?.inlinePageIcon.getDisplayName(requireContext())

        //"扩容"的布局
        val planType = (workspace.planType ?: PlanType.FREE_PERSONAL)
        binding.buyCapacity.isVisible =
            AppEnvironment.ability.buyCapacity && !planType.isFree()
        // The parts that depend on permissions are filled once the login user's uuid is known. The
        // refresher gets the workspace, this fragment and the resolved plan type.
        UserRepository.getLoginInfo()
            .map(WorkspaceDetailsFragmentUserUuidMapper)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe(WorkspaceDetailsFragmentPermissionUiRefresher(workspace, this, planType))


    }

    /**
     * Returns the USER permissions that have a non-null userId. If permissions is null, it returns
     * an empty list.
     */
    internal fun getMembers(workspace: BlockDTO): List<PermissionDTO> = workspace.permissions?.filter {
        it.type == PermissionDTO.PermissionType.USER && it.userId != null
    } ?: arrayListOf<PermissionDTO>()

    /**
     * Picks this workspace out of every list that getAll emits. A list that does not contain it
     * gives an empty result for that list, so callers just receive nothing, without an error.
     */
    internal fun getWorkspace(): Observable<BlockDTO> {
        return WorkspaceRepository.getAll()
            .flatMap {
                it.find { it.uuid == uuid }
                    ?.let { Observable.just(it) }
                    ?: Observable.empty()
            }
    }

    //编辑名称
    private fun showEditNameDialog() {

        // Reads the workspace again instead of using currentSpace, so the dialog starts from the
        // repository's current title.
        this.getWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { workspace ->
                //编辑名称
                val dialog = InputDialog(requireContext())
                dialog.binding.titleTv.text = getString(com.next.space.cflow.resources.R.string.space_name)
                dialog.binding.inputEt.setText(workspace.getDisplayTitle())
                dialog.binding.inputEt.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(resources.getInteger(com.next.space.cflow.config.R.integer.workspace_max_length))
                )
                dialog.binding.inputEt.selectAll()
                dialog.binding.inputEt.hint = getString(com.next.space.cflow.resources.R.string.enter_space_name)
                dialog.binding.leftBtn.text = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
                dialog.binding.rightBtn.text = applicationContext.getString(com.next.space.cflow.resources.R.string.confirm)
                dialog.binding.leftBtn.clicksThrottle()
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                    .subscribe(WorkspaceDetailsFragmentEditNameLeftClick(null, dialog))
                dialog.binding.rightBtn.clicksThrottle()
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                    .subscribe(WorkspaceDetailsFragmentEditNameRightClick(::showEditNameConfirm, dialog))
                dialog.show()
                // After show(), this custom filter replaces the plain LengthFilter set above, so
                // it is the filter that applies while typing. It gets this fragment and the same
                // configured maximum length.
                dialog.binding.inputEt.filters = arrayOf<InputFilter>(
                    WorkspaceDetailsFragmentNameLengthFilter(
                        this,
                        resources.getInteger(com.next.space.cflow.config.R.integer.workspace_max_length)
                    )
                )
                // Each text change goes to the enabler, which is given the dialog so it can update
                // the confirm button.
                dialog.binding.inputEt.textChanges()
                    .subscribe(WorkspaceDetailsFragmentNameConfirmEnabler(dialog))
            }
    }

    private fun showEditNameConfirm(it: InputDialog) {
        // The length is checked after trimming and the trimmed name is saved, so surrounding
        // spaces do not count toward the minimum.
        if (!TextUtils.isEmpty(it.binding.inputEt.text.toString().trim()) && it.binding.inputEt.text.toString().trim().length >= resources.getInteger(
                com.next.space.cflow.config.R.integer.workspace_min_length
            )
        ) {
            it.dismiss()
            updateName(it.binding.inputEt.text.toString().trim())
        } else {
            ToastUtils.showToast(
                getString(com.next.space.cflow.resources.R.string.space_name_length),
                ToastUtils.ToastType.ERROR
            )
        }
    }

    /**
     * Domain editing is handled by UserProvider for this uuid. The new domain appears here when
     * the workspace changes.
     */
    private fun showEditDomainDialog() {
        UserProvider.getInstance().showEditDomainDialog(this, uuid)
    }

    /**
     * The checks run in order: a free plan goes to the pay page with HOMEPAGE as the source, a
     * blank domain shows a toast, and only then does the homepage picker open.
     */
    private fun showHomepageSelectionDialog() {
        getWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { space ->
                //需要付费
                if (space.planType.isFree()) {
                    showPayDialog(PayFrom.HOMEPAGE)
                    return@subscribe
                }
                //如果不是正常的域名，不能选择首页
                if (space.domain.isNullOrBlank()) {
                    ToastUtils.showToast(getString(com.next.space.cflow.resources.R.string.user_workspace_homepage_domain_needed))
                    return@subscribe
                }
                EditorProvider.getInstance().selectHomepage(uuid)
                    .subscribe(WorkspaceDetailsFragmentHomepageSaver(this@WorkspaceDetailsFragment))
            }
    }

    private fun showHomepageClearDialog() {
        getWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { workspace ->
                if(workspace.publicHomePage.isNullOrBlank()) return@subscribe
                childFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
                    setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.user_workspace_homepage_clear_title))
                    // The message gives the domain, or an empty string when it is null, together
                    // with the host. The text view shows every line so the full address stays
                    // readable.
                    setContent(
                        applicationContext.getString(
                            com.next.space.cflow.resources.R.string.user_workspace_homepage_clear_content,
                            workspace.domain ?: "",
                            HostConfig.HOST
                        )
                    )
                    setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.user_workspace_homepage_clear))
                    setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
                    setOnCreateViewListener {
                        val tvContent = this.binding.tvContent
                        tvContent.maxLines = Int.MAX_VALUE
                        tvContent.gravity = Gravity.CENTER
                    }
                    setLeftClickListener {
                        dismiss()
                        // Clearing saves an empty homepage id. The dialog closes before the
                        // request is sent.
                        WorkspaceRepository.updateHomepage(uuid, "").subscribe()
                    }
                    setRightClickListener {
                        dismiss()
                    }
                }
            }
    }

    /**
     * Shows the domain and homepage sections only to editors. The return after hiding them skips
     * every field update for non-editors.
     */
    internal fun showDomainHomepage(isEditor: Boolean, workspace: BlockDTO) {
        binding.apply {
            domainHomepageTitle.isVisible = isEditor
            domainHomepageContainer.isVisible = isEditor
            publicHomePageLayout.isVisible = isEditor
            if (!isEditor) return
            domainEt.text = workspace.domain.orEmpty()
            domainDescription.text = getString(
                com.next.space.cflow.resources.R.string.user_workspace_domain_description,
                HostConfig.HOST,
                workspace.domain ?: getString(com.next.space.cflow.resources.R.string.user_workspace_domain_placeholder)
            )
            publicHomePageTitleSwitch.setCheckedNoEvent(workspace.setting?.showPublicHomePage ?: false)
            //首页的描述
            val url = getString(
                com.next.space.cflow.resources.R.string.user_workspace_homepage_host,
                workspace.domain.takeIf { !it.isNullOrBlank() }
                    ?: getString(com.next.space.cflow.resources.R.string.user_workspace_domain_placeholder),
                HostConfig.HOST
            )
            binding.homepageDescription.text = SpannableStringBuilder().apply {
                append(
                    getString(com.next.space.cflow.resources.R.string.user_workspace_homepage_description1)
                )
                append("  ")
                append(
                    url,
                    UnderlineSpan(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The "‣" character is only there to carry the copy icon. Its ImageSpan draws a 16
                // dp square icon in place of that character.
                append(
                    "‣",
                    ImageSpan(DrawableInSkin {
                        SkinCompatResources.getDrawable(
                            requireContext(),
                            com.next.space.cflow.resources.R.drawable.ic_line_block_copy
                        ).apply {
                            setBounds(0, 0, 16.dp, 16.dp)
                        }
                    }),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("  ")
                append(
                    getString(com.next.space.cflow.resources.R.string.user_workspace_homepage_description2)
                )
            }
            binding.homepageDescription.clicksThrottle().subscribe (
                WorkspaceDetailsFragmentDomainUrlCopier(url, this@WorkspaceDetailsFragment)
            )
            // The homepage block is read with a blocking call on the io scheduler. A blank or
            // missing homepage id gives an empty OptionalX, which the updater then receives on the
            // main thread.
            Observable.fromCallable {
                workspace.publicHomePage?.takeIf { it.isNotBlank() }?.let {
                    OptionalX.of(EditorProvider.getInstance().getBlockBlocking(it))
                } ?: OptionalX.empty()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(WorkspaceDetailsFragmentHomepageTextUpdater(binding, this@WorkspaceDetailsFragment))
        }
    }

    /**
     * Shows the other switches only to editors and fills them from the workspace. skipInitialValue
     * keeps each switch's first emitted state from being saved back as a change.
     */
    internal fun showOthersSwitch(isEditor: Boolean, workspace: BlockDTO) {
        binding.apply {
            othersTitle.isVisible = isEditor
            othersContainer.isVisible = isEditor
            if (!isEditor) return
            binding.notifySwitch.checkedChanges().skipInitialValue()
                .subscribe(WorkspaceDetailsFragmentPostFormNotifySaver)
            // On free plans the ad switch is disabled and tapping its row opens the pay page with
            // SHAREAD as the source. Paid plans clear that click handler and save every later
            // change of the switch.
            val notPay = workspace.planType.isFree()
            adSwitch.isEnabled = !notPay
            adSwitch.isChecked = workspace.isShowAd ?: true
            if (notPay) {
                adContainer.clicksThrottle().subscribe {
                    showPayDialog(PayFrom.SHAREAD)
                }
            } else{
                adContainer.setOnClickListener(null)
                adSwitch.checkedChanges().skipInitialValue().subscribe (
                    WorkspaceDetailsFragmentShowAdSaver(workspace, this@WorkspaceDetailsFragment, binding)
                )
            }
            // A workspace with no backlink setting shows backlinks as on. If saving fails, the
            // reverter is given the workspace so it can restore the switch.
            refSwitch.isChecked = workspace.setting?.isShowBacklink ?: true

            refSwitch.checkedChanges().skipInitialValue()
                .subscribe {
                    WorkspaceRepository.updateIsShowBacklink(uuid,
                        it
                    )
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter.INSTANCE
                            )
                        )
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .doOnError(WorkspaceDetailsFragmentBacklinkErrorReverter(binding, workspace))
                        .subscribe(WorkspaceDetailsFragmentBacklinkResultIgnorer)
                }
            // Only BOTTOM selects the second segment. Any other or missing alignment leaves the
            // layout's default, which is top.
            if (workspace.setting?.commentAlignment == Alignment.BOTTOM) {
                //选中`置底`
                commentSwitch.selectItem(1)
            } //else 选置顶
            // Both buttons are merged into one stream of the clicked view. The view is compared
            // with commentBottom to pick BOTTOM or TOP, and the segment changes before the save.
            commentTop.clicksThrottle().doOnNext {
                commentSwitch.selectItem(0)//点置顶，选中置顶
            }.mergeWith(commentBottom.clicksThrottle().doOnNext {
                commentSwitch.selectItem(1)//点置底，选中置底
            }).subscribe {
                WorkspaceRepository.updateCommentAlign(
                    uuid,
                    if (it == commentBottom) Alignment.BOTTOM else Alignment.TOP
                ).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter.INSTANCE
                    )
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnError(WorkspaceDetailsFragmentCommentAlignErrorReverter(binding, workspace))
                    .subscribe(WorkspaceDetailsFragmentCommentAlignResultIgnorer)
            }
        }
    }

    /**
     * The members screen takes the uuid under "space_id" and uses a back button instead of the
     * cancel style.
     */
    private fun showWorkspaceMembers() {
        findNavController().navigation(
            WorkspaceMembersFragment().apply {
                arguments = Bundle().apply {
                    putString("space_id", this@WorkspaceDetailsFragment.uuid)
                }
                setTitleBarLeftButton(LeftButtonStyle.BACK)
            }
        )
    }

    /**
     * Only FREE_PERSONAL workspaces look up the PERSONAL plan to offer as an upgrade. Every other
     * plan, or a missing one, goes through the elvis branch with null, which hides the tag.
     */
    private fun refreshUpgradeTag(workspace: BlockDTO) {
        workspace.planType
            ?.takeIf { it == PlanType.FREE_PERSONAL }
            ?.let { PlanType.PERSONAL }
            ?.apply {
                UserProvider.getInstance()
                    .getWorkspacePlans()
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        // If the plan list has no PERSONAL entry, find returns null and the tag is
                        // hidden.
                        refreshUpgradeTag(binding.root, it.find { it.planType == this })
                    }
            } ?: refreshUpgradeTag(binding.root, null)
    }

    /**
     * Walks the view tree depth first and styles every TextView tagged "upgrade_to_plan". A match
     * ends the search for that branch, but sibling branches are still visited.
     */
    private fun refreshUpgradeTag(view: View, upgradeTo: PlanDetails?) {
        if (view is TextView) {
            if (view.tag?.toString() == "upgrade_to_plan") {
                // The tag background and text colours are both derived from this one base colour
                // value.
                val color = -13595937
                val bgColor = BaseColorList.getTagBackgroundColor(color)
                val textColor = BaseColorList.getTagTextColor(color)
                view.setBackgroundColor(bgColor)
                view.setTextColor(textColor)
                if (upgradeTo != null) {
                    view.isVisible = true
                    view.text = upgradeTo.planType?.getDisplayName()
                } else {
                    view.isVisible = false
                }
                return
            }
        }

        if (view is ViewGroup) {
            view.children.forEach {
                refreshUpgradeTag(it, upgradeTo)
            }
        }
    }

    /**
     * Records whether the view may be shown. updateViewVisibility then combines this with the data
     * tag.
     */
    internal fun setHasViewAuthority(view: View, authReady: Boolean) {
        view.setTag(R.id.user_view_auth_ready, authReady)
        updateViewVisibility(view)
    }

    /**
     * Records whether the view's data has loaded, then updates its visibility the same way.
     */
    private fun setHasViewData(view: View, dataReady: Boolean) {
        view.setTag(R.id.user_view_data_ready, dataReady)
        updateViewVisibility(view)
    }

    /**
     * A missing or non-Boolean tag counts as false. A view therefore stays hidden until both
     * setHasViewAuthority and setHasViewData have passed true, in either order.
     */
    private fun updateViewVisibility(view: View) {
        val authReady = view.getTag(R.id.user_view_auth_ready) as? Boolean ?: false
        val dataReady = view.getTag(R.id.user_view_data_ready) as? Boolean ?: false
        view.isVisible = authReady && dataReady
    }
}
