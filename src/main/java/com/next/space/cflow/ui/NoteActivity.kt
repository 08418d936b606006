/*
 * Hosts the main note screen: a side drawer fragment plus a content container whose pages are
 * PageNavigationFragment instances, tracked in a back stack and a forward stack of (page id,
 * fragment) pairs. Pages arrive either from intent extras through openFromIntent or as
 * OpenPageEvent posts on RxBus handled in registerBusEvent, and both paths end in
 * replacePageFragment. That method hides the previous pages, caps their lifecycle at STARTED and
 * pushes the new fragment, while onBackPressed and onForwardPressed move pairs between the two
 * stacks without recreating fragments. lastWorkSpaceId is shared state: opening a page from
 * another space wipes the back stack, and the id is the only value kept in saved instance state.
 * The activity also reacts to clipboard invite links, keyboard shortcuts, and drawer or
 * window-mode changes.
 */
package com.next.space.cflow.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.gyf.immersionbar.ImmersionBar
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.R
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.activity.traverseFragmentTree
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.event.ForceUpdateEvent
import com.next.space.cflow.arch.keyboard.DispatchKeyResolver
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.navcontroll.SimpleNavController
import com.next.space.cflow.arch.regex.regexPageInviteUrl
import com.next.space.cflow.arch.regex.regexUuid
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.viewmodel.HomeViewModel
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.clipper.ui.operation.ClipperOperation
import com.next.space.cflow.databinding.ActivityMainBinding
import com.next.space.cflow.editor.common.predicate.OpenablePagePredicate
import com.next.space.cflow.editor.ui.common.EditorAnimationConfig
import com.next.space.cflow.editor.ui.dialog.BlockSearchDialog
import com.next.space.cflow.editor.ui.fragment.BackListener
import com.next.space.cflow.editor.ui.fragment.DrawerSideFragment
import com.next.space.cflow.editor.ui.fragment.IPageParent
import com.next.space.cflow.editor.ui.fragment.PageNavigationFragment
import com.next.space.cflow.editor.ui.keymap.GlobalKeymap
import com.next.space.cflow.editor.ui.keymap.RouterKeymap
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.featurelist.ui.utils.showNewFeature
import com.next.space.cflow.file.FilePreviewActivity
import com.next.space.cflow.message.provider.MessageProvider
import com.next.space.cflow.message.push.JpushAliasHelper
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerAIFragment
import com.next.space.cflow.user.update.UpdateAgent
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.media.MediaTaskManager
import com.next.space.repo.PagerCoverRepository
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activityStack
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.NavigationContainer
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RAUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.awaitFirstOrNull
import kotlinx.coroutines.rx3.awaitSingleOrNull
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.awaitFirst
import java.util.concurrent.TimeUnit
import java.util.Stack
import com.next.space.cflow.resources.R as ResR

/**
 * Acts as the page parent and navigation container for its fragments, overriding
 * navPreOrDefaultPage, canBack, canForward, onForwardPressed and setFootVisibility; bottom bar
 * clicks arrive through onClick.
 */
class NoteActivity : BaseActivity(R.layout.activity_main), IPageParent, BackListener,
    NavigationContainer, View.OnClickListener {
    /**
     * Space id of the page most recently opened by replacePageFragment. It starts null, so the
     * first page with a non-null spaceId counts as a new workspace, and any later page whose
     * spaceId differs clears the whole back stack before being pushed.
     */
    private var lastWorkSpaceId: String? = null
    private val mHomeViewModel by viewModels<HomeViewModel>()

    /**
     * Pages left by onBackPressed, newest on top, which onForwardPressed moves back.
     * replacePageFragment empties it, so forward history survives only pure back and forward
     * movement.
     */
    private val fragmentForwardStack = Stack<Pair<String, PageNavigationFragment>>()
    /**
     * History of opened pages, with the visible page on top. The first element of each pair is the
     * block uuid, or an empty string for a page opened without one.
     */
    internal val fragmentBackStack = Stack<Pair<String, PageNavigationFragment>>()

    /**
     * Checked before each push in replacePageFragment. With 10 entries nothing is removed and the
     * push makes 11. With 11, the oldest is removed and the push brings it back to 11, so the
     * stack settles one entry above this value.
     */
    private val maxStackCount = 10

    internal val binding by viewBinding(ActivityMainBinding::bind)

    /**
     * Created on first use and bound to the content fragment container, the same container
     * replacePageFragment adds pages to.
     */
    private val navController by lazy {
        SimpleNavController(this, R.id.content_fragment_container)
    }

    override fun getNavigationController(): SimpleNavController {
        return navController
    }

    /**
     * Order matters here. initData runs the class-name check first, and initView installs the
     * drawer fragment and the OpenPageEvent handler; only then is the launch intent processed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        initImmersionBar()
        UpdateAgent.checkUpdate(this)
        KeymapDispatcher.addKeymap(
            this,
            RouterKeymap(this),
            GlobalKeymap(this, this, supportFragmentManager)
        )

        GuideHelper.init(this)
        JpushAliasHelper.setBadgeNumber(this)
        // Only an OpenResult.Page result skips the fallback. None, and also Others where the
        // intent only opened a dialog, still load the selected page from UserProvider and hand it
        // to NoteActivityDefaultPageOpener on the main thread.
        openFromIntent(intent)
            .bindLifecycle(this)
            .subscribe { opened ->
                if (opened != OpenResult.Page) {
                    UserProvider.getInstance().getSelectPage()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .bindLifecycle(this)
                        .subscribe(NoteActivityDefaultPageOpener(this))
                }
            }
        // Each ForceUpdateEvent repeats the update check that onCreate already ran once; the
        // subscription ends with the activity lifecycle.
        RxBus.subscribeEvent(ForceUpdateEvent::class.java, false)
            .bindLifecycle(this)
            .subscribe {
                UpdateAgent.checkUpdate(this)
            }
    }

    /**
     * Status and navigation bar styling is rebuilt only when the confirmed configuration actually
     * differs from the previous one.
     */
    override fun onConfigurationChangedConfirm(changeFlags: Int, theSameConfig: Boolean) {
        super.onConfigurationChangedConfirm(changeFlags, theSameConfig)
        if (!theSameConfig) {
            initImmersionBar()
        }
    }

    override fun onResume() {
        super.onResume()
        // 延迟检查其它应用复制到剪贴板的文本
        Observable.just(Unit)
            .delay(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The clipboard is read after a 1000 ms delay. When consumeNewCopyFromOtherApps
                // yields text, the clipper sees it only if the clipboardClipper setting is on,
                // while the invite-link check runs for every such text.
                ClipboardLocalManager.consumeNewCopyFromOtherApps()?.also {
                    if (UserSpService.clipboardClipper) {
                        ClipperOperation.handleClipboardText(it)
                    }
                    // The invite check is a suspend call, so it runs in lifecycleScope through
                    // NoteActivityInviteLinkCopier rather than inside the Rx chain.
                    lifecycleScope.launchWithCatchError(
                        block = NoteActivityInviteLinkCopier(this@NoteActivity, it)
                    )
                }
            }
            .subscribe()

        //检测是否需要跳出新功能界面
        showNewFeature(this, supportFragmentManager)
    }

    override fun onDestroy() {
        // Media tasks are paused on destroy, as they also are on each page change and back press.
        super.onDestroy()
        // 暂停所有媒体任务
        MediaTaskManager.pauseAll()
    }

    // 处理复制的邀请协作链接
    internal suspend fun handleCopyPageInviteLink(copyText: String) {
        // 解析文本中的页面 ID 和协作标识
        val pageMatcher = regexPageInviteUrl.find(copyText) ?: return

        // Both named groups must be present and non-empty; a match with a page id but no cooperate
        // value returns here without any network call. The method then checks whether the user can
        // already see the page in one of their spaces, and only otherwise joins as a guest with
        // the cooperate value.
        val pageId = pageMatcher.groups["page"]?.value
        val cooperate = pageMatcher.groups["cooperate"]?.value
        if (pageId.isNullOrEmpty() || cooperate.isNullOrEmpty()) {
            // 页面 ID 或协作标识为空，不做任何处理
            return
        }

        // onErrorComplete turns a failed lookup into null, so a page the user cannot load goes
        // straight to the join path instead of throwing.
        val noteInfo = BlockRepository.getNoteInfo(pageId)
            .onErrorComplete().awaitFirstOrNull()
        // Skipping the join needs all three conditions: the note loads, the user's own highest
        // permission ranks above NONE, and the page's space is among the user's workspaces. The
        // permission is the final value of its stream, a null counts as NONE, and the comparison
        // follows enum declaration order. If any condition fails, execution falls through to the
        // join below.
        if (noteInfo != null) {
            // 获取到了笔记数据，就检查权限
            val pageMaxPermission =
                BlockRepository.getSelfMaxPermission(pageId).lastElement().awaitSingleOrNull()
            // 如果当前用户权限高于 NONE
            if ((pageMaxPermission?.currentRole ?: PermissionDTO.PermissionRole.NONE) > PermissionDTO.PermissionRole.NONE) {
                // 检查用户是否已有该页面所在的空间
                val workspace = UserProvider.getInstance()
                    .getWorkspace(noteInfo.spaceId ?: "")
                    .awaitFirstOrNull()
                if (workspace != null) {
                    // 打开页面并提示已经是协作者
                    RxBus.postEvent(
                        OpenPageEvent(
                            block = noteInfo,
                        )
                    )
                    // Shown after the open event is posted; the early return keeps an existing
                    // cooperator from joining again.
                    ToastUtils.showToast(getString(ResR.string.user_already_as_cooperator))
                    return
                }
            }
        }

        // Only the join sequence sits in this try. A failure in the permission or workspace
        // lookups above is not caught here and reaches the caller of this suspend function.
        try {
            // 尝试加入文档
            BlockRepository.joinDocAsGuest(cooperate).awaitFirst()

            // 显示成功加入的提示
            ToastUtils.showToast(getString(ResR.string.join_cooperate_success))

            // Each step is awaited in turn. The page is synced to local storage and the user root
            // is refreshed before the note is read again, so the OpenPageEvent is posted only
            // after both syncs complete.
            EditorRepository.syncDocInfoToLocal(pageId)
                .subscribeOn(Schedulers.io()) // 确保 Rx 流处理在 IO 线程执行
                .ignoreElements()
                .await() // 等待 Rx 处理完成

            // 更新空间信息
            UserRepository.syncUserRoot()
                .ignoreElements()
                .await()

            // A null here means the page still cannot be read after joining. The success toast has
            // already shown, and no page opens.
            val blockDTO = BlockRepository.getNoteInfo(pageId).awaitFirstOrNull()
            if (blockDTO != null) {
                // 打开页面
                RxBus.postEvent(
                    OpenPageEvent(
                        block = blockDTO,
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure in the join sequence, including the join itself, is only logged. Element
            // 2 of the current thread's stack trace supplies the file and method for the tag.
            enqueueLog(
                LogLevel.E,
                Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" },
                "handleCopyPageInviteLink error: $e"
            )
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        try {
            // Shortcuts get the first chance at every key event. Returning true consumes the
            // event; otherwise normal dispatch continues.
            if (DispatchKeyResolver.onKeyShortcut(event.keyCode, event)) {
                return true
            }
        } catch (e: Throwable) {
            // A throwing shortcut handler is reported to MonitorUtils with the shortcut error
            // text, and the event still falls through to default dispatch.
            e.printStackTrace()
            MonitorUtils.sendException(
                e,
                null,
                applicationContext.getString(ResR.string.shortcut_key_error)
            )
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent?): Boolean {
        // Same shortcut path as dispatchKeyEvent, for events delivered through onKeyShortcut; a
        // null event goes straight to the default handling.
        if (event == null)
            return super.onKeyShortcut(keyCode, event)
        try {
            if (DispatchKeyResolver.onKeyShortcut(event.keyCode, event)) {
                return true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            MonitorUtils.sendException(
                e,
                null,
                applicationContext.getString(ResR.string.shortcut_key_error)
            )
        }
        return super.onKeyShortcut(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent gets the same extra handling as the launch intent, but its result is
        // discarded, so no default page opens when the intent names none.
        openFromIntent(intent).subscribe()
    }

    /**
     * Page means a page fragment was opened, Others that only a dialog or sheet was shown, and
     * None that the intent opened nothing.
     */
    internal enum class OpenResult {
        Page, Others, None
    }

    /**
     * Drawer and clearTop flags take effect synchronously, before the returned Single is
     * subscribed. Page or workspace selection and the optional dialog happen only once it is
     * subscribed.
     */
    private fun openFromIntent(intent: Intent?): Single<OpenResult> {
        // An intent without extras opens nothing, and onCreate then falls back to the selected
        // page.
        val extras = intent?.extras ?: return Single.just(OpenResult.None)

        if (extras.getBoolean("closeDrawer")) {
            getDrawerLayout()?.closeDrawers()
        }

        // Applied after closeDrawer, so for an intent that sets both flags, the toggle works from
        // the state left by the close.
        if (extras.getBoolean("toggleDrawer")) {
            getDrawerLayout()?.also {
                if (it.isOpen) {
                    it.close()
                } else {
                    it.open()
                }
            }
        }

        if (extras.getBoolean("clearTop")) {
            clearTopWindows()
        }

        val pageId = extras.getString("pageId")
        val anchorId = extras.getString("ExtraKey.anchorId")
        val dialog = extras.getString("open_dialog")
        // pay_from is matched against PayFrom.value. An unknown or absent value becomes null, and
        // openDialog later substitutes PayFrom.FILE.
        val payFrom = extras.getString("pay_from")?.let { from -> PayFrom.values().firstOrNull { it.value == from } }
        val single = if (!pageId.isNullOrEmpty()) {
            // The page path reads the note, passes it through NoteActivityPageWorkspaceSelector
            // and opens it on the main thread. first takes the first emission, and both an empty
            // stream and an error yield None instead of failing.
            BlockRepository.getNoteInfo(pageId)
                .flatMap(NoteActivityPageWorkspaceSelector)
                .observeOn(AndroidSchedulers.mainThread())
                .map { block ->
                    replacePageFragment(OpenPageEvent(block, anchorId = anchorId), "openFromIntent")
                    // The anchor travels inside the event. replacePageFragment either hands it to
                    // the new fragment or scrolls an already visible page with the same uuid.
                    OpenResult.Page
                }
                .first(OpenResult.None)
                .onErrorReturnItem(OpenResult.None)
        } else {
            // A link or push that names a space (workspaceId) opens in that space.
            UserProvider.getInstance().selectWorkspace(extras.getString("workspaceId").orEmpty())
                .map { OpenResult.None }
                .first(OpenResult.None)
                .onErrorReturnItem(OpenResult.None)
        }
        // The dialog step runs after either branch on the main thread, so a dialog named in the
        // extras is handled even when no page opened. NoteActivityIntentDialogOpener receives the
        // page result together with the dialog name and pay source.
        return single
            .observeOn(AndroidSchedulers.mainThread())
            .map(NoteActivityIntentDialogOpener(dialog, this, payFrom))
    }

    /**
     * Maps an intent dialog name to UI; unknown names return None and show nothing.
     */
    internal fun openDialog(dialog: String, payFrom: PayFrom?): OpenResult {
        // Emits the selected workspace through NoteActivitySelectedSpaceIdMapper on the main
        // thread. The cases below that depend on it show their UI only when it emits, after this
        // method has already returned Others.
        fun getSelectedSpaceId(): Observable<String> {
            return UserProvider.getInstance().getSelectWorkspace()
                .observeOn(AndroidSchedulers.mainThread())
                .map(NoteActivitySelectedSpaceIdMapper)
        }

        return when (dialog) {
            "messages" -> {
                getSelectedSpaceId()
                    .subscribe { selectedSpaceId ->
                        MessageProvider.getInstance().showMessageCenter(
                            selectedSpaceId,
                            supportFragmentManager
                        )
                    }
                // Others is returned right away, before the message center appears.
                OpenResult.Others
            }

            "activities" -> {
                // The activity sheet needs no space id, so it is shown synchronously in the
                // content sheet style.
                BaseBottomSheetNavigationDialogFragment(SheetStyle.CONTENT_SHEET) {
                    UserWidgetProvider.getInstance().getActivityEventFragment()
                }.show(supportFragmentManager, "activities")
                OpenResult.Others
            }

            "upgrade" -> {
                // The pay page gets the selected space id and the intent's pay source, defaulting
                // to PayFrom.FILE.
                getSelectedSpaceId()
                    .subscribe { selectedSpaceId ->
                        UserWidgetProvider.getInstance()
                            .jumpPayPage(this, selectedSpaceId, payFrom ?: PayFrom.FILE)
                            .subscribe()
                    }
                OpenResult.Others
            }

            "buy_ai" -> {
                getSelectedSpaceId()
                    .subscribe { selectedSpaceId ->
                        BaseBottomSheetNavigationDialogFragment {
                            // The upgrade pager gets the selected space id and pay source, falling
                            // back to PayFrom.FILE, inside a default-style bottom sheet shown
                            // without a tag.
                            WorkspaceUpgradePagerAIFragment.newInstance(
                                selectedSpaceId,
                                payFrom ?: PayFrom.FILE,
                                null
                            )
                        }.show(supportFragmentManager, null)
                    }
                OpenResult.Others
            }

            "tutorial" -> {
                // The new-user task list opens with the activity's fragment manager; the result of
                // its Rx call is not used.
                UserProvider.getInstance().jumpNewUserTaskList(supportFragmentManager).subscribe()
                OpenResult.Others
            }

            else -> {
                OpenResult.None
            }
        }
    }

    private fun initImmersionBar() {
        // Two layouts are handled. When the pad drawer exists, the status bar stays transparent,
        // and drawerStatusBar, if present, serves as the status bar view; otherwise the phone
        // branch colors the bar.
        if (binding.padDrawerLayout != null) {
            ImmersionBar.with(this)
                .run {
                    if (binding.drawerStatusBar != null) {
                        statusBarView(binding.drawerStatusBar)
                    } else this
                }
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(!isDarkSkin, 0.2f)
                .navigationBarWithKitkatEnable(true)
                .navigationBarColor(ResR.color.main_color_w1)
                .init()
        } else {
            // On the phone layout, an open drawer keeps the status bar transparent and a closed
            // one uses main_color_w2. The color is read once, so it changes only when this method
            // runs again, as it does on configuration changes.
            val statusBarColor = if (binding.phoneDrawerLayout?.isOpen == true) {
                android.R.color.transparent
            } else ResR.color.main_color_w2
            ImmersionBar.with(this)
                .titleBarMarginTop(binding.sideFragmentContainer)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(!isDarkSkin, 0.2f)
                .navigationBarEnable(true)
                .navigationBarColor(ResR.color.main_color_w1)
                .init()
        }
    }

    private fun initData() {
        // The OpenPageEvent filter in registerBusEvent compares fromActivity with this class's
        // simple name. A rename or a subclass would therefore stop every page event from matching;
        // this check fails at creation instead.
        if ("NoteActivity" != javaClass.simpleName) {
            throw RuntimeException("class name 对不上,必须一致")
        }
        // Page covers and block data maintenance start on every creation, before any view is set
        // up.
        PagerCoverRepository.syncPageCover()
        EditorRepository.maintainBlockData().subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        enqueueLog(
            LogLevel.E,
            Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" },
            "onCreate persistentState"
        )
        // Android calls this overload only for persistable activities. It restores the workspace
        // id written by onSaveInstanceState, which decides whether the next page counts as a new
        // workspace.
        lastWorkSpaceId = savedInstanceState?.getString(KEY_LAST_WORKSPACE_ID)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        enqueueLog(
            LogLevel.E,
            Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" },
            "onSaveInstanceState"
        )
        // super runs first, then the bundle is cleared. This drops everything super saved,
        // including fragment and view state, so after recreation the workspace id is the only
        // value left.
        super.onSaveInstanceState(outState)
        outState.clear()
        outState.putString(KEY_LAST_WORKSPACE_ID, lastWorkSpaceId)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        enqueueLog(
            LogLevel.E,
            Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" },
            "onRestoreInstanceState persistentState"
        )
        // Same workspace id restore as the persistable onCreate overload.
        lastWorkSpaceId = savedInstanceState?.getString(KEY_LAST_WORKSPACE_ID)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        enqueueLog(
            LogLevel.E,
            Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" },
            "onRestoreInstanceState"
        )
        // After a restore, the phone drawer is closed and the pad drawer opened, both without
        // animation. 500 ms later, on the main thread, the pad layout is given a slide offset of 1
        // for the side container.
        binding.phoneDrawerLayout?.closeDrawer(Gravity.START, false)
        binding.padDrawerLayout?.openDrawer(Gravity.START, false)
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.padDrawerLayout?.onDrawerSlide(binding.sideFragmentContainer, 1f)
            }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        enqueueLog(
            LogLevel.E,
            Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" },
            "onMultiWindowModeChanged"
        )
        // Same drawer reset as after a state restore, except the slide offset of 1 is applied
        // immediately.
        binding.phoneDrawerLayout?.closeDrawer(Gravity.START, false)
        binding.padDrawerLayout?.openDrawer(Gravity.START, false)
        binding.padDrawerLayout?.onDrawerSlide(binding.sideFragmentContainer, 1f)
    }

    private fun initView() {
        initDrawerLayout()
        registerBusEvent()

        // The bottom bar exists only in some layouts; when present, all five buttons route to
        // onClick.
        binding.bottomBar?.also {
            it.btnOpenDrawer.setOnClickListener(this)
            it.btnSearch.setOnClickListener(this)
            it.btnCreatePage.setOnClickListener(this)
            it.btnShare.setOnClickListener(this)
            it.btnMessage.setOnClickListener(this)
        }
    }

    private fun registerBusEvent() {
        // Events pass two filters: OpenablePagePredicate, and an exact match of fromActivity with
        // this class's simple name. concatMap then handles them one at a time in arrival order, so
        // a slow workspace lookup delays later pages rather than reordering them.
        RxBus.subscribeEvent(OpenPageEvent::class.java, false)
            .filter(OpenablePagePredicate())
            .filter { this@NoteActivity::class.java.simpleName == it.fromActivity }
            .concatMap { it ->
                val logTag = Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" }
                if (saveLogForTag(logTag)) {
                    val block = it.block
                    enqueueLog(
                        LogLevel.D,
                        logTag,
                        "open page event: " + " type=${block.type}, ${block.uuid} " + "[${block.getDisplayTitle()}]"
                    )
                }
                val spaceId = it.block.spaceId ?: ""
                val pageId = it.block.uuid ?: ""
                // An event with neither a space nor a page id skips all lookups and reaches the
                // subscriber unchanged, where replacePageFragment treats it as a blank page that
                // clears the back stack.
                if (spaceId.isEmpty() && pageId.isEmpty()) {
                    return@concatMap it.toObservable()
                }
                (if (spaceId.isEmpty()) {
                    // With only a page id, the space id is read from the locally stored note
                    // through NoteActivityPageSpaceIdMapper.
                    BlockRepository.getNoteInDb(pageId).map(NoteActivityPageSpaceIdMapper)
                } else {
                    spaceId.toObservable()
                })
                    .flatMap(NoteActivityOpenPageWorkspaceLoader(it))
                    .onErrorComplete()
                    .switchIfEmpty { observer ->
                        // 没有可用的空间时，按分享页面展示
                        if (regexUuid.matches(pageId)) {
                            // When the workspace lookup yields nothing, or fails and
                            // onErrorComplete turns the error into the same empty case, the event
                            // is dropped. A page id matching regexUuid is shown through the share
                            // page display instead; any other id shows nothing.
                            EditorProvider.getInstance().startSharePageDisplay(this@NoteActivity, pageId)
                        }
                        // Completing here lets concatMap move on to the next event.
                        observer.onComplete()
                    }
                    .flatMap(NoteActivityOpenPageHistoryRecorder(it))
                    .map(NoteActivityOpenPageEventPasser(it))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(NoteActivityOpenPageErrorReporter)
            .compose(UIErrorTransformer<OpenPageEvent>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
            .bindLifecycle(this)
            .subscribe {
                // The inner and outer catches keep an exception from one event from ending the
                // subscription, so later events are still handled.
                try {
                    // On a pad, a FILE block that has a uuid and whose title ends in .pdf, in any
                    // case, opens in FilePreviewActivity on the top activity instead of becoming a
                    // page. The back stack is left as is, and only undo history is cleared.
                    if (isPad() && it.block.type == BlockType.FILE && it.block.title?.endsWith(
                            ".pdf",
                            true
                        ) == true && !TextUtils.isEmpty(
                            it.block.uuid
                        )
                    ) {
                        FilePreviewActivity.launch(getTopActivity()!!, it.block.uuid!!, it.anchorId)
                        UndoRedoManager.clearRecords()
                        return@subscribe
                    }
                    try {
                        // The tag only marks the source in the debug log.
                        replacePageFragment(it, "registerBusEvent")

                        // A null uuid does not count as empty here, because the ?. call yields
                        // null. Only an empty uuid or isCloseDrawer schedules the drawer close
                        // after CLOSE_DRAWER_DELAY.
                        if (it.isCloseDrawer || it.block.uuid?.isEmpty() == true) {
                            Observable.timer(
                                EditorAnimationConfig.CLOSE_DRAWER_DELAY,
                                TimeUnit.MILLISECONDS
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    NoteActivityDrawerCloser(
                                        this@NoteActivity
                                    )
                                )
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                }
            }
        // Each emission toggles every drawer layout that exists, independently. The soft keyboard
        // is hidden only when a drawer is being closed.
        mHomeViewModel.openDrawerLiveData.observe(this) {
            // 切换抽屉的开关状态
            if (binding.padDrawerLayout?.isOpen == true) {
                SystemUtils.hideSoftKeyBoard(this)
                binding.padDrawerLayout?.closeDrawers()
            } else {
                binding.padDrawerLayout?.openDrawer(GravityCompat.START)
            }
            if (binding.phoneDrawerLayout?.isOpen == true) {
                SystemUtils.hideSoftKeyBoard(this)
                binding.phoneDrawerLayout?.closeDrawers()
            } else {
                binding.phoneDrawerLayout?.openDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * 清除页面之前的顶部悬浮窗口
     */
    private fun clearTopWindows() {
        // Finishes every activity listed after this one in the reversed activity stack, then
        // dismisses dialogs. If this activity is not in the stack at all, nothing is finished and
        // no dialog is dismissed.
        val activities = activityStack.getAllActivity().reversed()
        val index = activities.indexOf(this)

        if (index < 0) {
            return
        }

        // When this activity comes last, the range is empty and only clearDialogs runs.
        for (i in index + 1..activities.lastIndex) {
            val activity = activities[i]
            activity.finish()
        }
        clearDialogs()
    }

    private fun initDrawerLayout() {
        // The new drawer fragment starts with the current open state: the phone drawer's if that
        // layout exists, else the pad drawer's, else closed.
        val fragment = DrawerSideFragment.newInstance(
            binding.phoneDrawerLayout?.isDrawerOpen(Gravity.START)
                ?: (binding.padDrawerLayout?.isDrawerOpen(Gravity.START) ?: false)
        )
        // The fragment listens to whichever drawer layout exists; the call on the absent layout is
        // skipped by the null check.
        binding.phoneDrawerLayout?.addDrawerListener(fragment)
        binding.padDrawerLayout?.addDrawerListener(fragment)
        supportFragmentManager.commit {
            // Replacing under the drawer_page tag keeps one drawer fragment in the side container;
            // reordering is allowed for this commit.
            replace(R.id.side_fragment_container, fragment, "drawer_page")
            setReorderingAllowed(true)
        }
    }

    private fun clearDialogs() {
        // Walks the whole fragment tree and dismisses DialogFragments shown as dialogs; ones
        // embedded as plain fragments are left alone. The callback returns false for every
        // fragment.
        traverseFragmentTree(supportFragmentManager) { fragment ->
            if (fragment is DialogFragment && fragment.showsDialog) {
                fragment.dismiss()
            }
            false
        }
    }

    /**
     * Every page open ends here. The method reuses the visible page when the uuid matches;
     * otherwise it prunes fragments, updates lastWorkSpaceId, trims the back stack and adds a
     * fresh PageNavigationFragment on top. It also clears undo history and pauses media. All
     * transactions use commitAllowingStateLoss, so the method can run after state is saved without
     * throwing.
     */
    internal fun replacePageFragment(event: OpenPageEvent, tag: String = "") {
        val logTag = Thread.currentThread().stackTrace[2].run { "${fileName}-${methodName}" }
        if (saveLogForTag(logTag)) {
            enqueueLog(
                LogLevel.D,
                logTag,
                "open page [${tag}]: ${event.block.uuid} - ${event.block.spaceId}"
            )
        }
        // Reopening the visible page adds nothing; with an anchor, the top fragment scrolls to it
        // and the anchor is cleared from the event. TextUtils.equals treats empty and null as
        // different, so an event with a null uuid never matches, even when the top entry is a
        // blank page stored as empty.
        if (!fragmentBackStack.isEmpty() && TextUtils.equals(
                fragmentBackStack.peek().first,
                event.block.uuid
            )
        ) {
            if (event.anchorId != null) {
                fragmentBackStack.last().second.locationAnchorId(event.anchorId!!, event.isComment)
                event.anchorId = null
            }
            return
        }
        // 清除没有添加到后退栈中的Fragment，防止泄露
        val backFragments = fragmentBackStack.map { it.second }
        // Any PageNavigationFragment not in the back stack is removed. This includes those held by
        // the forward stack, which is emptied right after.
        supportFragmentManager.fragments.toList().also { fragments ->
            val transaction = supportFragmentManager.beginTransaction()
            fragments.forEach {
                if (it is PageNavigationFragment && it !in backFragments) {
                    transaction.remove(it)
                }
            }
            transaction.commitAllowingStateLoss()
        }

        //跳转新页面时将前进栈清空
        fragmentForwardStack.clear()

        // A null uuid is stored as an empty string, the same key as an explicitly empty id.
        val uuid = event.block.uuid ?: ""
        // Computed before lastWorkSpaceId is overwritten below, and passed to the new fragment as
        // key_is_new_workspace.
        val isNewWorkspace = lastWorkSpaceId != event.block.spaceId
        //当跳转到另一个空间时，清除back栈
        if (uuid.isEmpty() || event.isClearTask || lastWorkSpaceId != event.block.spaceId) {
            // Runs for a blank page, a clear-task event or a change of space. For example, if the
            // last page was in space A and the event is for a page in space B, all A pages are
            // removed and the new page starts a fresh history of one.
            val transaction = supportFragmentManager.beginTransaction()
            // Collected in a set, so each fragment gets at most one remove; fragments that are no
            // longer added are skipped.
            val removedFragments = LinkedHashSet<PageNavigationFragment>()
            while (fragmentBackStack.isNotEmpty()) {
                removedFragments.add(fragmentBackStack.pop().second)
            }
            removedFragments.forEach { fragment ->
                if (fragment.isAdded) {
                    transaction.remove(fragment)
                }
            }
            transaction.commitAllowingStateLoss()
        }
        lastWorkSpaceId = event.block.spaceId
        // Only one entry is trimmed per call: the oldest, at the bottom of the stack.
        if (fragmentBackStack.size > maxStackCount) {
            //大于最大值，清除第一个
            supportFragmentManager.beginTransaction()
                .remove(fragmentBackStack.elementAt(0).second)
                .commitAllowingStateLoss()
            fragmentBackStack.removeAt(0)
        }

        // Once a real page opens, blank pages stored under an empty id are dropped from the
        // history together with their fragments.
        if (!TextUtils.isEmpty(uuid)) {
            // 清除后退栈中没有页面 ID 的页面
            val valueIterator = fragmentBackStack.iterator()
            while (valueIterator.hasNext()) {
                val fragmentPair = valueIterator.next()
                if (TextUtils.isEmpty(fragmentPair.first)) {
                    supportFragmentManager.beginTransaction()
                        .remove(fragmentPair.second)
                        .commitAllowingStateLoss()
                    valueIterator.remove()
                }
            }
        }

        // The whole event, anchor included, goes to the fragment under KEY_COMPAT_PARAM.
        val currentFragment = PageNavigationFragment()
        currentFragment.putExtra(KEY_COMPAT_PARAM, event)
        currentFragment.putExtra("key_is_new_workspace", isNewWorkspace)
        val transaction = supportFragmentManager.beginTransaction()
        // No enter animation is used when the phone drawer is open, when this is the first page,
        // or for a blank page; otherwise the open animations are used. The pop pair is the close
        // animations in both cases.
        if (
            binding.phoneDrawerLayout?.isDrawerOpen(Gravity.START) == true
            || fragmentBackStack.isEmpty()
            || uuid.isEmpty()
        ) {
            transaction.setCustomAnimations(
                ResR.anim.empty_anim, ResR.anim.empty_anim,
                ResR.anim.activity_close_enter, ResR.anim.activity_close_exit
            )
        } else {
            transaction.setCustomAnimations(
                ResR.anim.activity_open_enter, ResR.anim.activity_open_exit,
                ResR.anim.activity_close_enter, ResR.anim.activity_close_exit
            )
        }
        // hide all fragment, set STARTED Lifecycle to them
        for ((_, fragment) in fragmentBackStack) {
            // Previous pages stay added but hidden, with their lifecycle capped at STARTED, so
            // only the new top page is RESUMED. Pages that are already hidden are not touched
            // again.
            if (fragment.isAdded && !fragment.isHidden) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                transaction.hide(fragment)
            }
        }
        transaction.add(binding.contentFragmentContainer.id, currentFragment)
            .show(currentFragment)
        // set RESUMED Lifecycle to current fragment
        transaction.setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED)
        transaction.setReorderingAllowed(true)
        transaction.commitAllowingStateLoss()
        // Pushed in the same call that committed the transaction, so the stack top is the fragment
        // just added.
        fragmentBackStack.add(Pair(uuid, currentFragment))
        //页面跳转了清除undo/redo栈
        UndoRedoManager.clearRecords()
        //页面跳转，暂停所有媒体任务
        MediaTaskManager.pauseAll()
    }

    /**
     * With more than one page, a press first closes an open phone drawer, and otherwise goes back.
     * With a single page, the selected workspace's first page is loaded through
     * NoteActivityFirstPageLoader and opened as a default page.
     */
    override fun navPreOrDefaultPage() {
        if (fragmentBackStack.size > 1) {
            if (binding.phoneDrawerLayout?.isDrawerOpen(Gravity.START) == true) {
                binding.phoneDrawerLayout?.closeDrawers()
            } else {
                SystemUtils.hideSoftKeyBoard(this)
                onBackPressed()
            }
        } else {
            UserProvider.getInstance().getSelectWorkspace()
                .flatMap(NoteActivityFirstPageLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it: Pair<BlockDTO?, BlockDTO?> ->
                    if (it.first == null) {
                        // When there is no first page, an empty Page block prepared by checkData
                        // is selected in UserProvider and opened as the default page.
                        val openPageEvent = OpenPageEvent(
                            BlockDTO().also {
                                it.checkData()
                                it.type = BlockType.Page
                            },
                            forDefaultPage = true
                        )
                        UserProvider.getInstance().selectPage(openPageEvent.block).subscribe()
                        replacePageFragment(openPageEvent)
                    } else {
                        val openPageEvent = OpenPageEvent(it.first!!, forDefaultPage = true)
                        replacePageFragment(openPageEvent)
                    }

                }
        }
    }

    override fun canBack(): Boolean {
        // True when there is a page below the visible one.
        return fragmentBackStack.size > 1
    }

    override fun onBackPressed() {
        SystemUtils.hideSoftKeyBoard(this)
        // At the root page with no fragment back stack entries, the default back handling runs
        // only if every existing drawer is open; otherwise the drawers are opened. A missing
        // layout counts as open. Example: on the phone layout with its drawer closed, a press
        // opens the drawer, and a second press leaves through super.
        if (fragmentBackStack.size <= 1 && supportFragmentManager.backStackEntryCount <= 0) {
            if (binding.phoneDrawerLayout?.isDrawerOpen(Gravity.START) != false
                && binding.padDrawerLayout?.isDrawerOpen(Gravity.START) != false
            ) {
                super.onBackPressed()
            } else {
                binding.phoneDrawerLayout?.openDrawer(Gravity.START)
                binding.padDrawerLayout?.openDrawer(Gravity.START)
            }
            return
        }

        // The top fragment is the last visible one in the content container. If it is not the back
        // stack top, the default back handling takes over.
        val topFragment = supportFragmentManager.fragments.findLast {
            it.id == binding.contentFragmentContainer.id && it.isVisible
        }
        if (fragmentBackStack.size < 2 || topFragment != fragmentBackStack.peek().second) {
            super.onBackPressed()
            return
        }

        // The current page is hidden, not removed, and capped at STARTED; the previous page is
        // shown and resumed with reversed animations. The current pair then moves to the forward
        // stack.
        val currentPair = fragmentBackStack.pop()
        val (_, currentFragment) = currentPair
        val (_, backFragment) = fragmentBackStack.peek()

        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                ResR.anim.activity_close_enter, ResR.anim.activity_close_exit,
                ResR.anim.activity_open_enter, ResR.anim.activity_open_exit
            )
            .hide(currentFragment)
            .show(backFragment)
            .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
            .setMaxLifecycle(backFragment, Lifecycle.State.RESUMED)
            .commitAllowingStateLoss()

        fragmentForwardStack.push(currentPair)
        MediaTaskManager.pauseAll()
    }

    override fun onForwardPressed() {
        SystemUtils.hideSoftKeyBoard(this)
        // Needs both a page to leave and a page to return to.
        if (fragmentForwardStack.isEmpty() || fragmentBackStack.isEmpty()) {
            return
        }

        // Mirror of onBackPressed: the visible page is hidden and capped at STARTED, the forward
        // page is shown and resumed, and its pair moves back onto the back stack.
        val (_, currentFragment) = fragmentBackStack.peek()
        val forwardPair = fragmentForwardStack.pop()
        val (_, forwardFragment) = forwardPair

        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                ResR.anim.activity_open_enter, ResR.anim.activity_open_exit,
                ResR.anim.activity_close_enter, ResR.anim.activity_close_exit
            )
            .hide(currentFragment)
            .show(forwardFragment)
            .setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
            .setMaxLifecycle(forwardFragment, Lifecycle.State.RESUMED)
            .commitAllowingStateLoss()

        fragmentBackStack.push(forwardPair)
    }

    override fun canForward(): Boolean {
        // True after at least one back move that no new page open has since cleared.
        return !fragmentForwardStack.isEmpty()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Drawers are closed without animation before super handles the change, then reopened with
        // animation afterwards if one was open. Bar styling is then rebuilt for the new layout.
        val isDrawerOpened =
            binding.padDrawerLayout?.isOpen == true || binding.phoneDrawerLayout?.isOpen == true
        binding.padDrawerLayout?.closeDrawer(GravityCompat.START, false)
        binding.phoneDrawerLayout?.closeDrawer(GravityCompat.START, false)
        super.onConfigurationChanged(newConfig)
        if (isDrawerOpened) {
            binding.padDrawerLayout?.openDrawer(GravityCompat.START, true)
            binding.phoneDrawerLayout?.openDrawer(GravityCompat.START, true)
        }
        initImmersionBar()
    }

    private fun getDrawerLayout(): DrawerLayout? {
        // Prefers the phone drawer; the pad layout is the fallback and may also be null.
        val phoneDrawerLayout = binding.phoneDrawerLayout
        if (phoneDrawerLayout != null) {
            return phoneDrawerLayout as DrawerLayout
        }
        return binding.padDrawerLayout as DrawerLayout?
    }

    override fun setFootVisibility(visibility: Int) {
        // Only affects layouts that have a bottom bar.
        binding.bottomBar?.flBottomBar?.visibility = visibility
    }

    override fun onClick(v: View?) {
        // Clicks are ignored whenever RAUtils.isLegal returns false for this class name.
        if (!RAUtils.isLegal(this.javaClass.name, 500)) {
            return
        }

        if (v == binding.bottomBar?.btnOpenDrawer) {
            // The drawer button goes through the view model instead of toggling a drawer directly.
            mHomeViewModel.openDrawer(true)
        } else if (v == binding.bottomBar?.btnSearch) {
            // Search opens in a full-page sheet with an empty initial query, tagged by the dialog
            // class name.
            val fp = BaseBottomSheetNavigationDialogFragment(sheetStyle = SheetStyle.FULL_PAGE) {
                BlockSearchDialog.newInstance("")
            }
            fp.show(supportFragmentManager, BlockSearchDialog::class.java.name)
        } else if (v == binding.bottomBar?.btnShare) {
            ToastUtils.showToast("分享待定")
        } else if (v == binding.bottomBar?.btnCreatePage) {
            EditorOperation.createPage(this, supportFragmentManager)
        } else if (v == binding.bottomBar?.btnMessage) {
            // The message center opens only when the selected workspace has a uuid.
            UserProvider.getInstance().getSelectWorkspace()
                .subscribe { workspace ->
                    workspace.uuid?.also { spaceId ->
                        MessageProvider.getInstance()
                            .showMessageCenter(spaceId, supportFragmentManager)
                    }
                }
        }
    }

    companion object {
        /**
         * Bundle key for lastWorkSpaceId, the only entry kept by onSaveInstanceState.
         */
        const val KEY_LAST_WORKSPACE_ID = "key_last_workspace_id"
    }

}
