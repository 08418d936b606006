/*
 * Builds the user preference center: a Compose user-info card above a view-bound column of setting
 * rows, most of them wired to throttled clicks that navigate to a sub-page or open a dialog. Login
 * info from UserRepository feeds the Compose `user` state and the mutable userSettingDTO, and
 * refreshUserInfoUI copies that setting into the directory switch and AI model label. Edits made
 * here change userSettingDTO in place and then save the whole object. Sub-pages report back
 * through their componentObservable or their lifecycle, subscribed before navigating, so that the
 * matching row can be reloaded afterwards.
 */
package com.next.space.cflow.user.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserSettingDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.activity.findAttachedWindow
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.arch.compose.LocalWindowInsetsController
import com.next.space.cflow.arch.compose.local.LocalPageNavController as LocalPageNavControllerState
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.getSkinMode
import com.next.space.cflow.arch.utils.getSizeInMB
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.config.ActivityConfig
import com.next.space.cflow.message.provider.MessageProvider
import com.next.space.cflow.message.provider.formatNotificationCount
import com.next.space.cflow.message.provider.getNotificationCenterCount
import com.next.space.cflow.message.provider.getCount
import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.user.R
import com.next.space.cflow.resources.R as ResR
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentPreferenceCenterBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.SimpleWorkspaceListAdapter
import com.next.space.cflow.user.ui.bind.dialog.SettingBannerActivityDialog
import com.next.space.cflow.user.ui.widget.ClippedDividerItemDecoration
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.pay.PayCompleteEvent
import com.next.space.kmmui.navigation.AppNavController
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.service.SpService
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.youth.banner.indicator.RectangleIndicator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Its state lives in three places: userSettingDTO, which every save made here sends whole; `user`,
 * held as Compose state so a composable reading it recomposes when it is reassigned; and
 * currentScoreState, whose value is passed into the banner dialogs.
 */
class UserPreferenceCenterFragment : BaseFragment<Unit>(R.layout.user_fragment_preference_center) {
    /**
     * Bound to the fragment view, so it is only usable between view creation and view destruction;
     * every loader below writes through it from main-thread callbacks.
     */
    private val binding by viewBinding(UserFragmentPreferenceCenterBinding::bind)

    //user setting
    internal var userSettingDTO: UserSettingDTO = UserSettingDTO()

    /**
     * Only this class can reassign it (private setter), which happens in loadUserInfo; other code
     * in the module can only read it.
     */
    internal var user by mutableStateOf(UserDTO())
        private set
    /**
     * Exposed as the raw MutableState so code outside this class can read or write the score,
     * while the class itself uses the delegated currentScore below.
     */
    internal val currentScoreState = mutableStateOf(0)
    private var currentScore by currentScoreState

    /**
     * Rows are pairs whose first element is the workspace. The managerSpaceFile child view opens
     * the file manager for that workspace's spaceId, while the whole-row click set in initView
     * opens workspace details by uuid.
     */
    private val adapter by lazy { SimpleWorkspaceListAdapter().apply {
        setOnItemChildClickListener { _, _, view, _, data ->
            when (view.id) {
                R.id.managerSpaceFile -> {
                    findSafeNavController()?.navigation(EditorProvider.getInstance().spaceFileManagerFragment(data.first.spaceId ?: ""))
                }
            }
        }
    } }

    /**
     * Click wiring and the Compose card are set up first, then the one-off loads, then the
     * long-lived subscriptions that keep the settings and unread badge current.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
        subUserLocalChange()
    }

    private fun initView() {
        // The card gets its lifecycle owner, page navigation controller and window insets
        // controller from CompositionLocals, so they are supplied here before the card content
        // runs.
        binding.userInfoCompose.setContent {
            // 提供生命周期、页面导航与窗口 Insets 控制器
            val lifecycleOwner = LocalView.current.associateLifecycleOwner ?: LocalLifecycleOwner.current
            // Remembered once per composition, so recomposition keeps the same navigation
            // controller and does not create a new one.
            val pageNavController = remember { LocalPageNavControllerState(lifecycleOwner) }
            val view = LocalView.current
            // Null when the lifecycle owner has no attached window; the status bar updater and the
            // card then receive a null controller.
            val windowInsetsController = remember {
                lifecycleOwner.findAttachedWindow()?.let { WindowCompat.getInsetsController(it, view) }
            }
            // Skipped while the view is rendered in the layout editor preview, where there is no
            // real window to style.
            if (!view.isInEditMode) {
                val configuration = LocalConfiguration.current
                // The effect is keyed only on uiMode, so it restarts when the day/night mode
                // changes; a new block built from a changed controller or configuration does not
                // restart it by itself.
                LaunchedEffect(configuration.uiMode, remember(windowInsetsController, configuration) {
                    UserPreferenceCenterFragmentStatusBarAppearanceUpdater(windowInsetsController, configuration)
                })
            }
            // The card content object is constructed with this fragment and then invoked as the
            // composable body.
            CompositionLocalProvider(
                LocalLifecycleOwnerApp provides lifecycleOwner,
                LocalPageNavController provides pageNavController,
                LocalWindowInsetsController provides windowInsetsController,
                content = { UserPreferenceCenterFragmentUserInfoCardContent(this@UserPreferenceCenterFragment)() }
            )
        }

        // The page-width setting only appears on pads; on phones the row is removed from the
        // layout with GONE.
        if (isPad()) {
            binding.flWidthModeSettings.visibility = View.VISIBLE
        } else {
            binding.flWidthModeSettings.visibility = View.GONE
        }

        //通知
        binding.notification.clicksThrottle().subscribe {
            // The selected workspace is looked up once per click, and the opener is created with
            // this fragment to act on that workspace.
            UserProvider.getInstance().getSelectWorkspace().subscribe(UserPreferenceCenterFragmentMessageCenterOpener(this))
        }
        //我的订阅
        binding.mySubscription.clicksThrottle().subscribe(UserPreferenceCenterFragmentSubscriptionClick)

        // Each throttled click flatMaps into a logout request, and its result goes to the login
        // page opener; the chain is disposed with this fragment's lifecycle.
        binding.logoutBtn.clicksThrottle()
            .flatMap(UserPreferenceCenterFragmentLogoutRequester)
            .bindLifecycle(this)
            .subscribe(UserPreferenceCenterFragmentLoginPageOpener)

        //标题栏
        binding.titleBar.title.setOnLongClickListener {
            // A long press on the title starts the route built with DRouter.
            DRouter.build("/app/TestActivity").start()
            // Returning false leaves the long click unconsumed.
            false
        }
        // Navigates up only if a navigation controller can be found; a null result makes the click
        // do nothing.
        binding.titleBar.leftButton.clicksThrottle().bindLifecycle(this).subscribe {
            findSafeNavController()?.navigationUp()
        }
        // The strategy guides row is always shown; its "new" marker is driven separately by
        // loadUnreadMessageCount.
        binding.strategyGuidesLayout.isVisible = true
        binding.strategyGuidesLayout.clicksThrottle().subscribe {
            findSafeNavController()?.navigation(MessageProvider.getInstance().strategyGuidesFragment)
        }
        //通知设置
        binding.messagesSettings.clicksThrottle().subscribe {
            // Unlike the calls that use findSafeNavController, findNavController is used here with
            // no null check.
            val controller = findNavController()
            val notificationSettingFragment = MessageProvider.getInstance().notificationSettingFragment
            // 设置页销毁时执行
            val lifecycle = notificationSettingFragment.lifecycle
            // A settings page that is already destroyed gets the reload launched right away on the
            // main dispatcher. Otherwise the block runs in that page's lifecycle scope and
            // receives its lifecycle, so the coroutine is cancelled if that page is destroyed
            // first.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch(
                    block = UserPreferenceCenterFragmentNotificationEnabledReloader(this)
                )
            } else {
                lifecycle.coroutineScope.launch(
                    block = UserPreferenceCenterFragmentNotificationEnabledReloadOnDestroy(lifecycle, this)
                )
            }
            // The lifecycle hook is set up before navigating, so it is in place before the
            // settings page can start or finish.
            controller.navigation(notificationSettingFragment)
        }
        // 新人上手
        binding.tvGettingStarted.clicksThrottle().subscribe {
            val fragment = NewUserTaskListFragment()
            findSafeNavController()?.navigation(fragment)
        }
        // 宽度模式设置
        binding.widthModeSettings.setOnClickListener {
            // The current page width mode is handed to the new page so it can open with that mode
            // preselected.
            val value = userSettingDTO.pageWidthMode.value
            val widthModeSettingFragment = WidthModeSettingFragment.newInstance(value)
            // Results are subscribed before navigating so that none are missed. Each result is
            // flatMapped into a save, and errors are shown centered through the app error handler.
            widthModeSettingFragment.componentObservable
                .flatMap(UserPreferenceCenterFragmentPageWidthSaver(this))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe(UserPreferenceCenterFragmentPageWidthResultIgnorer)
            findNavController().navigation(widthModeSettingFragment)
        }
        // 剪藏设置
        binding.clipperSettings.clicksThrottle().subscribe {
            findNavController().navigation(ClipperSettingsFragment())
        }
        // 皮肤设置
        binding.skinSettings.clicksThrottle().subscribe {
            // Same pattern as the notification settings: the skin label is reloaded via the
            // settings page's lifecycle, either at once or in that page's lifecycle scope.
            val controller = findNavController()
            val fragment = SkinSettingsFragment()
            // 设置页销毁时执行
            val lifecycle = fragment.lifecycle
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch(
                    block = UserPreferenceCenterFragmentSkinModeReloader(this)
                )
            } else {
                lifecycle.coroutineScope.launch(
                    block = UserPreferenceCenterFragmentSkinModeReloadOnDestroy(lifecycle, this)
                )
            }
            controller.navigation(fragment)
        }

        //帮助中心
        binding.helper.clicksThrottle().subscribe {
            // Uses requireContext, which throws if the fragment is detached; a throttled click
            // normally arrives while attached.
            UserProvider.getInstance().jumpHelpCenter(requireContext())
        }

        //反馈
        binding.feedBackBtn.isVisible = AppEnvironment.ability.feedbackEnable
        // Row visibility comes from the environment's feedbackEnable ability, so the click handler
        // only matters when that flag is true.
        binding.feedBackBtn.clicksThrottle().subscribe {
            // The bottom sheet builds its web view page lazily through the supplied lambda.
            val webViewDialog = BaseBottomSheetNavigationDialogFragment {
                WebViewFragment.newInstance("https://feedback.example/form/feedback")
            }.apply {
                // The observer is given the dialog itself, so it can act on the sheet as the
                // dialog's lifecycle moves.
                lifecycle.addObserver(UserPreferenceCenterFragmentFeedbackDragDisabler(this))
            }
            // Shown through the child fragment manager, tagged with the WebViewFragment class
            // name.
            webViewDialog.show(childFragmentManager, WebViewFragment::class.java.name)
        }

        // 空间列表
        binding.workspaceList.adapter = adapter
        // A new decoration is created each time dividerDecoration is read, so reading it again
        // would add a second divider.
        binding.workspaceList.addItemDecoration(dividerDecoration)
        // Rows whose workspace uuid is null are ignored.
        adapter.setOnItemClickListener { _, _, _, _, data ->
            data.first.uuid?.let { showWorkspaceDetailSettings(it) }
        }
        // 应用版本
        binding.appVersionTv.text = "v2.8.6"

        //关于
        binding.about.clicksThrottle().bindLifecycle(this).subscribe {
            // This subscription, like the clear-cache one, is bound to the fragment lifecycle.
            findNavController().navigation(AboutFragment())
        }

        //清空缓存
        binding.clearCache.clicksThrottle().bindLifecycle(this).subscribe {
            // clearCache only shows a confirmation dialog; the actual deletion happens in its
            // confirm button.
            clearCache()
        }

        // 页面布局设置
        binding.pageLayoutSettings.clicksThrottle().subscribe {
            // The page's result stream is subscribed inside apply, before navigation begins.
            findNavController().navigation(
                EditorProvider.getInstance().getPageStyleSettingFragment("")
                    .apply {
                        componentObservable.subscribe(UserPreferenceCenterFragmentPageStyleResultHandler)
                    }
            )
        }

        // 在线客服
        binding.onlineServiceItem.isVisible = true
        // A confirm dialog comes first, so the service launch needs an explicit confirmation.
        binding.onlineServiceBtn.clicksThrottle().subscribe {
            childFragmentManager.showDialog {
                title = getString(ResR.string.hint)
                content = getString(ResR.string.online_service_jump_wechat_hint)
                leftButtonText = getString(ResR.string.confirm)
                rightButtonText = getString(ResR.string.cancel)
                // The left button is the confirm action: it dismisses the dialog before starting
                // the service.
                leftButtonListener = {
                    dismiss()
                    UserProvider.getInstance().startOnlineService(requireContext())
                }
                rightButtonListener = {
                    dismiss()
                }
            }
        }

        //主题开关
        binding.topicSwitch.setOnCheckedChangeListener { _, isChecked ->
            userSettingDTO.directoryMenu = isChecked

            // Saves the whole userSettingDTO, not just the changed flag; results are ignored and
            // errors are shown centered.
            UserRepository.updateUserSetting(false, userSettingDTO)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe(UserPreferenceCenterFragmentDirectoryMenuResultIgnorer)
        }
        // The picker fetches the model list on every open, so the options always match the server
        // list.
        binding.settingAIModel.clicksThrottle().subscribe {
            showAIModelDialog()
        }
        // The language label is set in loadData, which runs only from onViewCreated and after
        // workspace details report a result.
        binding.settingLanguage.clicksThrottle().subscribe {
            findNavController().navigation(LanguageSettingsFragment())
        }
    }

    /**
     * Runs on every return to the page, so on the first display the workspace list is loaded both
     * here and by loadData. The banner, title bar button and notification-permission prompt are
     * refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        loadGuideProgress()
        loadWorkspaceInfo()
        bindTitleBarLeftBtn(binding.titleBar)
        MessageProvider.getInstance().tryShowNotificationOpenDialog(requireContext(), childFragmentManager)
    }

    /**
     * 监听用户设置的变化
     */
    private fun subUserLocalChange() {
        //监听用户信息变化
        UserRepository.getLoginInfo()
            .flatMap(UserPreferenceCenterFragmentUserChangeObserver)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                // A login-info update with no setting keeps the previous userSettingDTO rather
                // than clearing it, and the UI is still refreshed.
                it.setting?.let { setting ->
                    userSettingDTO = setting
                }
                // This subscription lasts until ON_DESTROY rather than following the default
                // lifecycle binding.
                refreshUserInfoUI(userSettingDTO)
            }

        // 统计通知中心未读数量
        Observable.concatDelayError(
            listOf(
                UserProvider.getInstance().getSelectWorkspace(),
                UserProvider.getInstance().observeWorkSpaceSelectChange()
            )
        )
            .subscribeOn(Schedulers.io())
            .map(UserPreferenceCenterFragmentSpaceIdMapper)
            .distinctUntilChanged()
            .switchMap(UserPreferenceCenterFragmentMessageCountObserver)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                // The upstream emits the selected workspace first and then each change,
                // concatenated with errors delayed to the end. It maps to a space id, drops
                // repeated ids, and switchMaps to that space's message counts, which cancels the
                // previous space's count stream. A null formatted count hides the badge.
                val countText = formatNotificationCount(getNotificationCenterCount(it.firstOrNull()?.unread))
                if (countText != null) {
                    binding.messageCount.isVisible = true
                    binding.messageCount.text = countText
                } else {
                    binding.messageCount.isVisible = false
                }
            }
        // 购买完成后刷新空间信息
        AppBus.subscribe(PayCompleteEvent::class).debounce(300L).onEach {
            // Payment events are debounced by 300 ms, so a burst of events inside that window
            // reloads the workspace list only once; errors are caught within lifecycleScope.
            loadWorkspaceInfo()
        }.launchInWithCatchError(lifecycleScope)
    }

    //加载用户数据
    private fun loadData() {
        // Each loader runs on its own and fills one area of the page; the order does not matter
        // for correctness. showWorkspaceDetailSettings calls this again after a detail page
        // reports back.
        loadUserInfo()
        loadWorkspaceInfo()
        loadNotificationEnabled()
        loadSkinMode()
        loadLanguageMode()
        loadCacheSize()
        loadUnreadMessageCount()
    }

    private fun loadUserInfo() {
        // The second observeOn argument delays errors, so items emitted before an error still
        // reach the subscriber. Network errors are filtered out of the error UI.
        UserRepository.getLoginInfo()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe {
                // Assigning the Compose state recomposes whatever composable reads `user`.
                user = it
                // A login with no setting resets to a default UserSettingDTO; this differs from
                // subUserLocalChange, which keeps the old one.
                userSettingDTO = it.setting ?: UserSettingDTO()
                // The log tag is built from the file and method name of the third stack frame of
                // the current thread, and the message is queued only when saveLogForTag allows
                // that tag.
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "refreshUserInfoUI loadUserInfo")
                }
                // Runs after userSettingDTO is replaced, so the switch and AI label show the fresh
                // setting.
                refreshUserInfoUI(userSettingDTO)
            }
    }

    /**
     * Called from login loads, user changes and the AI model picker; it only reads the given
     * setting, except through the AI model applier below.
     */
    private fun refreshUserInfoUI(userSetting: UserSettingDTO) {
        //刷新主题开关状态
        binding.topicSwitch.setCheckedImmediatelyNoEvent(userSetting.directoryMenu ?: false)
        // Blank or null model names count as missing, so "  " falls through to the fetch branch.
        val displayName = userSetting.aiModel?.takeIf { it.isNotBlank() }

        // A cached model name is shown right away. Otherwise the model is requested, and an empty
        // result or an error becomes "auto" before the applier receives it together with the
        // setting.
        if (!displayName.isNullOrEmpty()) {
            refreshAiModelName(displayName)
        } else {
            // 如果本地未缓存 AI 模型，补充调用接口获取
            UserProvider.getInstance().getOrInitAiModel()
                .defaultIfEmpty("auto")
                .onErrorReturnItem("auto")
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this)
                .subscribe(UserPreferenceCenterFragmentAiModelApplier(userSetting, this))
        }
    }

    /**
     * The raw value is shown first; the fetched list then swaps in its display name.
     */
    internal fun refreshAiModelName(aiModelValue: String) {
        binding.tvAIMode.text = aiModelValue
        // A failed fetch becomes an empty list, so the label keeps the raw value. A model whose
        // showName is null also falls back to the raw value; for example "auto" with no match
        // stays "auto".
        apiService(UserApiService::class.java).aiModels()
            .map(HttpResultFunction(emptyList()))
            .onErrorReturnItem(emptyList())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { list ->
                val displayName: CharSequence? = list.find { it.value == aiModelValue }?.showName ?: aiModelValue
                // This runs on the main thread, after observeOn.
                binding.tvAIMode.text = displayName
            }
    }

    /**
     * Called from loadData, every onResume and debounced payment events; each call rebinds the
     * adapter with the full list.
     */
    private fun loadWorkspaceInfo() {
        // Every workspace is passed through the plans loader before binding. Errors are shown
        // first and then completed, so a failure leaves the old list in place.
        WorkspaceRepository.getAll()
            .flatMap(UserPreferenceCenterFragmentWorkspacePlansLoader)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .bindLifecycle(this)
            .subscribe {
                // The result replaces the adapter's data with the newly loaded list.
                adapter.bindData(true, it)
            }
    }

    /**
     * Reads the system notification permission at call time, so it must be called again after the
     * settings page closes to pick up changes.
     */
    internal fun loadNotificationEnabled() {
        // Shows the "on" string when notifications are allowed, and otherwise the enable prompt.
        binding.messageEnabled.text = getString(if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) ResR.string.user_workspace_ad_on else ResR.string.guide_enable)
    }

    /**
     * Reads the current skin mode synchronously; the skin settings hook calls it again after that
     * page.
     */
    internal fun loadSkinMode() {
        val skinMode = SkinMode.getSkinMode()
        binding.skinMode.text = requireContext().getString(skinMode.nameResId)
    }

    /**
     * Shows the currently selected language from LanguageManager using its name resource.
     */
    private fun loadLanguageMode() {
        val currentLanguageMode = LanguageManager.getSelect()
        binding.languageMode.text = requireContext().getString(currentLanguageMode.nameResId)
    }

    /**
     * Reloaded after a cache clean through the reloader, which is why this method is internal.
     */
    internal fun loadCacheSize() {
        EditorProvider.getInstance().getDownloadDirSize().observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                // The directory size is converted to megabytes before formatting.
                val size = getSizeInMB(it)
                // The pattern groups thousands and keeps at most one decimal, so 1234.56 shows as
                // "1,234.6 MB" and 0.04 as "0 MB".
                binding.cacheSize.text = DecimalFormat(",###.#").format(size) + " MB"
            }
    }

    /**
     * Drives only the strategy guides "new" marker, not the notification badge.
     */
    private fun loadUnreadMessageCount() {
        MessageProvider.getInstance()
            .observeMessageCount("00000000-0000-0000-0000-000000000000", false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                // An empty count list counts as 0, which hides the marker.
                val count = it.firstOrNull()?.getCount(MessageChannel.STRATEGY_GUIDES) ?: 0
                binding.strategyGuidesNew.isVisible = count > 0
            }
    }

    /**
     * Relaunches the app from its launch intent and then ends the current process.
     */
    internal fun restartApp() {
        val context = getApplicationContext()
        // Null when the package has no launch activity; the process is still killed in that case.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the existing task so that the relaunch starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        // Runs right after startActivity, so the new launch comes up in a new process.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun showAccountSettings(userId: String) {
        val newInstance = UserAccountInfoFragment.newInstance(userId)
        newInstance.setTitleBarLeftButton(LeftButtonStyle.BACK)
        newInstance.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { loadUserInfo() }
        findNavController().navigation(newInstance)
    }

    /**
     * Any result from the details page triggers a full loadData, reloading all rows and not only
     * the workspace list.
     */
    private fun showWorkspaceDetailSettings(workspaceId: String) {
        // The page is created for the given workspace id, which comes from the tapped row's uuid.
        val newInstance = WorkspaceDetailsFragment.newInstance(workspaceId)
        // The details page shows a back button as its left title-bar action.
        newInstance.setTitleBarLeftButton(LeftButtonStyle.BACK)
        newInstance.componentObservable
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { loadData() }
        // The result subscription above lasts until ON_DESTROY and is set up before navigation.
        findNavController().navigation(newInstance)
    }

    /**
     * A computed property: every read builds a new decoration, so initView reads it only once.
     */
    private val dividerDecoration: DividerItemDecoration
        get() {
            // The third argument is a 2 dp value passed to the clipped divider decoration.
            val dividerItemDecoration =
                ClippedDividerItemDecoration(requireContext(), RecyclerView.VERTICAL, getDp(2))
            // The divider drawable is resolved through the skin system.
            dividerItemDecoration.setDrawable(DrawableInSkin(ResR.drawable.divider_color_3_in_list))
            return dividerItemDecoration
        }

    /**
     * Shows a confirmation dialog first; the deletion in doCleaner runs only when its left button
     * is pressed.
     */
    private fun clearCache() {
        // Errors are completed before the progress HUD, so the HUD never sees an error and the
        // cache-size reloader only gets successful results.
        val doCleaner = {
            EditorProvider.getInstance().cleanDownloadDir()
                .map(UserPreferenceCenterFragmentCacheCleaner)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .let { source ->
                    val successNotice = getString(ResR.string.cache_clean_complete)
                    // 有前台页面时显示清理进度
                    val topFragmentActivity = getTopFragmentActivity()
                    // The HUD is only applied when a foreground activity exists; otherwise the
                    // clean runs with no visible progress.
                    if (topFragmentActivity != null) {
                        // The HUD is typed to Boolean, the element type the mapper produces.
                        val progressTransformer = ProgressHUDTransformerImpl<Boolean>(topFragmentActivity)
                        // Empty loading text, the cache-cleaned text on success, and no error
                        // text.
                        progressTransformer.setLoadingNotice("")
                        progressTransformer.setSuccessNotice(successNotice)
                        progressTransformer.setErrorNotice(null)
                        source.compose(progressTransformer)
                    } else {
                        source
                    }
                }
                .bindLifecycle(this)
                .subscribe(UserPreferenceCenterFragmentCacheSizeReloader(this))
        }
        // The dialog uses the DELETE_2 top-button style, and its strings come from the application
        // context.
        childFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
            title = getApplicationContext().getString(ResR.string.cache_clean_confirm)
            content = getApplicationContext().getString(ResR.string.cache_clean_only_cache)
            leftButtonText = getApplicationContext().getString(ResR.string.clear_cache)
            rightButtonText = getApplicationContext().getString(ResR.string.cancel)
            // The clean is started before the dialog is dismissed.
            leftButtonListener = {
                doCleaner()
                dismiss()
            }
            rightButtonListener = {
                dismiss()
            }
        }
    }

    /**
     * Loads GUIDE activities in all states off the main thread and decides whether the banner
     * shows.
     */
    private fun loadGuideProgress() {
        // The mapper turns the activity list into banner items before the ad filter below.
        EditorProvider.getInstance()
            .getAllActivityList(ActivityDetailDTO.ActivityState.ALL, ActivityDetailDTO.ActivityType.GUIDE)
            .map(UserPreferenceCenterFragmentBannerListMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { rawBannerList ->
                val bannerList = rawBannerList.filter { it.type != ActivityDetailDTO.ActivityType.AI_ADVERTISE }
                // An empty list after removing AI_ADVERTISE items hides both the banner and its
                // close button.
                if (bannerList.isEmpty()) {
                    setBannerVisibility(View.GONE)
                    return@subscribe
                }
                // 用户关闭 Banner 后，到期前不再显示
                val closeTime = SpService.getLong("banner_close_time", 0L)
                // A close time of 0 means the banner was never closed. If the user closes it at
                // 10:00, the stored time is 10:00 the next day; at 09:59 that day it stays hidden,
                // and after that it shows on the next resume.
                if (closeTime != 0L && System.currentTimeMillis() <= closeTime) {
                    setBannerVisibility(View.GONE)
                    return@subscribe
                }
                // Visibility is set before the adapter is attached.
                setBannerVisibility(View.VISIBLE)
                initBanner(bannerList)
            }
    }

    /**
     * A new adapter is built on every call, so each resume with banners replaces the banner data.
     */
    private fun initBanner(bannerList: List<ActivityDetailDTO>) {
        val bannerImageAdapter = UserPreferenceCenterFragmentBannerImageAdapter(bannerList)
        // The click log is sent on the io scheduler with errors dropped, independent of the
        // navigation below.
        bannerImageAdapter.setOnBannerListener { data, _ ->
            Observable.fromCallable(UserPreferenceCenterFragmentBannerClickLogSender(data))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
            if (data.type == ActivityDetailDTO.ActivityType.AI_ADVERTISE) {
                AppNavController.navigateTo(NavDestination.VideoReward(AppUiContext(requireView())))
                return@setOnBannerListener
            }
            // The banner uuid picks the first argument to the dialog; the current score and the
            // banner link are passed in each case.
            when (data.uuid) {
                ActivityConfig.BannerConfig.UUID_EDUCATION_INCENTIVES ->
                    SettingBannerActivityDialog.newInstance(2, currentScore, data.link)
                ActivityConfig.BannerConfig.UUID_FIRST_PURCHASE ->
                    SettingBannerActivityDialog.newInstance(1, currentScore, data.link)
                else ->
                    SettingBannerActivityDialog.newInstance(0, currentScore, data.link)
            }.show(childFragmentManager, SettingBannerActivityDialog::class.java.name)
        }
        // Stores the moment exactly one calendar day from now, which loadGuideProgress compares
        // against.
        binding.btnCancelBanner.setOnClickListener {
            // 关闭后一天内不再显示
            val calendar: Calendar = GregorianCalendar()
            calendar.time = Date()
            // Adding a day through the calendar rolls over month ends, for example from the 31st
            // to the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            SpService.putLong("banner_close_time", calendar.time.time)
            setBannerVisibility(View.GONE)
        }
        // The banner observes this fragment's lifecycle and uses a rectangle indicator.
        binding.activityBanner.setAdapter(bannerImageAdapter)
            .addBannerLifecycleObserver(this)
            .setIndicator(RectangleIndicator(requireContext()))
    }

    /**
     * The close button and the banner always share the same visibility.
     */
    private fun setBannerVisibility(visibility: Int) {
        binding.btnCancelBanner.visibility = visibility
        binding.activityBanner.visibility = visibility
    }

    /**
     * Fetch models, show a single-pick picker, then save the choice; each step starts only after
     * the previous one emits.
     */
    private fun showAIModelDialog() {
        // Unlike refreshAiModelName, fetch errors are not replaced here, so they reach the error
        // transformer.
        apiService(UserApiService::class.java).aiModels()
            .map(HttpResultFunction())
            .flatMap { data ->
                val selectedModel = data.find { it.value == userSettingDTO.aiModel }
                // The current choice is matched by value, and a null match opens the picker with
                // nothing selected.
                SimpleHalfBottomPickerDialog(
                    options = data,
                    current = selectedModel,
                    itemToDisplayText = { it?.showName.orEmpty() },
                    singlePickMode = true
                ).apply {
                    // Shown first, then its componentObservable becomes the stream that carries
                    // the picked item.
                    show(childFragmentManager, null)
                }.componentObservable
            }
            .map(UserPreferenceCenterFragmentAiModelResultMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { selectedModel ->
                userSettingDTO.aiModel = selectedModel.value
                // The UI refresh runs before the save, so the label updates even if the save later
                // fails.
                refreshUserInfoUI(userSettingDTO)
                // Sends the whole userSettingDTO, including the new aiModel.
                UserRepository.updateUserSetting(false, userSettingDTO)
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(UserPreferenceCenterFragmentAiModelSaveLogger)
    }
}
