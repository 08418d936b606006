/*
 * Shows one opened page. It takes the OpenPageEvent from its arguments, looks up the user's
 * permission on that block, and places a child fragment chosen by block type under a single tag;
 * the iPageChild getter then uses that tag to forward title-bar, selection and anchor actions. On
 * every resume it rebuilds a stream that joins the page's ancestor path with share state and the
 * commit-failed view pages. The path comes from the local database and then from its later
 * changes. That stream drives the title path, the deleted, moved, illegal and locked states, the
 * template and sync-failed banners, and the status handed to the child. The path, TitleSwitcher
 * and HideBar streams are bound to the pause event, so they end on pause and are built again on
 * the next resume, while back, forward and footer visibility go to iPageParent.
 */
package com.next.space.cflow.editor.ui.fragment

import android.content.Context
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.displayStatue
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.imageBrotherList
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.viewmodel.HomeViewModel
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.cloud.ui.fragment.FileListFragment
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.common.predicate.BlockNavsPredicate
import com.next.space.cflow.editor.databinding.FragmentPageNavigationBinding
import com.next.space.cflow.editor.databinding.LayoutBlockOverLimitBinding
import com.next.space.cflow.editor.databinding.LayoutPageDataUnsyncBinding
import com.next.space.cflow.editor.permission.showShareDialog
import com.next.space.cflow.editor.ui.aiagent.AgentChatLauncher
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.dialog.BlockSearchDialog
import com.next.space.cflow.editor.ui.dialog.HideBar
import com.next.space.cflow.editor.ui.dialog.SelectPathDialog
import com.next.space.cflow.editor.ui.operation.showMoreDialog
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.utils.isLazyInitialized
import com.next.space.cflow.file.fragment.FileBaseFragment
import com.next.space.cflow.file.fragment.FileNonsupportFragment
import com.next.space.cflow.message.provider.MessageProvider
import com.next.space.cflow.message.provider.getTotal
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.trash.common.NotRecoveryFunction
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.provider.tracker.TrackerTimeLifecycleObserver
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Implements IPageNavigation for the child fragment and View.OnClickListener for the title, notice
 * and bottom bar buttons; the base class is given the page navigation layout, which the binding
 * delegate below binds to.
 */
class PageNavigationFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_page_navigation), View.OnClickListener ,
    IPageNavigation {
    companion object {
        /**
         * Argument key read into mIsSwitchNewWorkspace with a default of false; when true,
         * onViewCreated opens the rewards dialog and, from its callback, the preferential dialog.
         */
        const val KEY_IS_NEW_WORKSPACE = "key_is_new_workspace"
        /**
         * Tag given to every child fragment placed by dispatchChildFragmentAttach; the iPageChild
         * getter finds the child only through this tag, so a child added without it cannot be
         * reached through iPageChild.
         */
        const val FRAGMENT_TAG = "contentFragment"
    }

    internal val binding by viewBinding(FragmentPageNavigationBinding::bind)
    /**
     * Nullable page request; every reader falls back to an empty uuid when it or its block is
     * absent. The object is also changed in place: the Page branch clears anchorId after use,
     * requestPageTypeChange rewrites the block type and default-edit flag, and switchPage replaces
     * the block.
     */
    internal val openParam by bindExtra<OpenPageEvent>(KEY_COMPAT_PARAM)

    private val mHomeViewModel by activityViewModels<HomeViewModel>()
    private val mIsSwitchNewWorkspace by bindExtra<Boolean>(KEY_IS_NEW_WORKSPACE, false)

    /**
     * Because it is lateinit, reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var limitBinding: LayoutBlockOverLimitBinding

    /**
     * Looked up on every access rather than cached, so it follows whichever child currently holds
     * FRAGMENT_TAG; it is null before the first child is committed or when that child does not
     * implement IPageChild, and every caller uses a safe call, so such calls do nothing.
     */
    val iPageChild: IPageChild?
        get() {
            return childFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? IPageChild
        }

    /**
     * Host callbacks, set in onAttach only when the context implements IPageParent and cleared in
     * onDetach; while null, back and forward requests are dropped and handleBackOrForward shows
     * both buttons disabled.
     */
    private var iPageParent: IPageParent? = null

    /**
     * A ViewStub can be inflated only once, so inflation, binding and the two click subscriptions
     * happen inside this lazy block on first access. The Lazy object itself is kept so the path
     * callback can test isInitialized and skip hiding a banner that was never inflated.
     */
    private val dataUnSyncBindingLazy = lazy {
        val dataUnSyncBinding = LayoutPageDataUnsyncBinding.bind(binding.pageDataUnsyncStub.inflate())
        dataUnSyncBinding.btnResync.clicksThrottle().subscribe(PageNavigationFragmentResyncClick(this))
        dataUnSyncBinding.btnClose.clicksThrottle().subscribe(PageNavigationFragmentClearSyncFailedClick(this))
        dataUnSyncBinding
    }
    /**
     * Reading this property inflates the stub if that has not happened yet.
     */
    internal val dataUnSyncBinding by dataUnSyncBindingLazy

    /**
     * Single-button notice whose only button just dismisses it; it starts no work.
     */
    internal fun showReSyncFailedDialog() {
        showDialog(childFragmentManager, TopButtonStyle.SINGLE_BUTTON) {
            setTitle(getString(R.string.page_data_sync_failed))
            setContent(getString(R.string.page_data_sync_failed_tip))
            setLeftButtonText(getString(R.string.close))
            setLeftButtonListener {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Confirmation for resyncing the page; the left button starts the work and the right one only
     * dismisses.
     */
    internal fun showResyncPageConfirmDialog() {
        showDialog(childFragmentManager, TopButtonStyle.DELETE_2){
            setTitle(getString(R.string.resync))
            setContent(getString(R.string.page_resync_warning))
            setLeftButtonText(getString(R.string.ok))
            setLeftButtonListener {
                // Commits all pending sync tasks first (drainAll = true), then hands the result to
                // PageNavigationFragmentFailedBlocksResyncer; errors are shown as centered
                // messages through the app error handler.
                val observable = BlockRepository.startSyncCommitTask(drainAll = true)
                    .flatMap(PageNavigationFragmentFailedBlocksResyncer(this@PageNavigationFragment))
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                (getTopFragmentActivity()?.let {
                    // The progress HUD is added only when a top activity is found, otherwise the
                    // bare stream runs; the loading and success notices are empty strings and the
                    // error notice is null.
                    observable.compose(ProgressHUDTransformerImpl<Boolean>(it).apply { loadingNotice = ""; successNotice = ""; errorNotice = null })
                } ?: observable)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this@PageNavigationFragment)
                    .subscribe(PageNavigationFragmentResyncFailureReporter(this@PageNavigationFragment))
                // The dialog closes right away; the resync keeps running because its subscription
                // is bound to the fragment's lifecycle, not to the dialog.
                dismissAllowingStateLoss()
            }
            setRightButtonText(getString(R.string.cancel))
            setRightButtonListener {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Confirmation for clearing the page's sync-failed mark.
     */
    internal fun showClearSyncFailedStateConfirmDialog() {
        showDialog(childFragmentManager,TopButtonStyle.DELETE_2){
            setTitle(getString(R.string.clear_page_data_sync_failed_state))
            setContent(getString(R.string.clear_page_data_sync_failed_state_warnings))
            setLeftButtonText(getString(R.string.ok))
            setLeftButtonListener {
                val pageId = openParam?.block?.uuid ?: ""
                // With no page uuid the listener returns before dismissing, so the dialog stays
                // open and nothing is cleared.
                if (pageId.isEmpty()) return@setLeftButtonListener
                // Clears the local failure mark, then runs
                // PageNavigationFragmentServerPageRefetcher for the same uuid; any error ends the
                // chain silently, and the subscription is not tied to the fragment lifecycle, so
                // it can finish after the fragment goes away.
                BlockRepository.clearPageSyncFailedState(pageId)
                    .flatMap(PageNavigationFragmentServerPageRefetcher(pageId))
                    .onErrorComplete()
                    .subscribe()
                dismissAllowingStateLoss()
            }
            setRightButtonText(getString(R.string.cancel))
            setRightButtonListener {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Views are wired before the child is attached; for a non-empty uuid the child waits on an
     * asynchronous permission lookup, so it may arrive after the tracker and badge streams have
     * started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        dispatchChildFragmentAttach()
        initDataTracker()
        observeNotificationCount()
        // Only when the host asked for a freshly switched workspace; the preferential dialog is
        // opened from the rewards dialog's callback rather than directly.
        if (mIsSwitchNewWorkspace){
            UserProvider.getInstance().showUserRewardsDialog(requireActivity()){
                UserProvider.getInstance().showPreferentialDialog(requireActivity())
            }
        }
    }

    private fun initView() {
        val padding = 44.dp * 2
        val margin = 48.dp

        // Width left for the title path is the screen width minus 48dp and minus 88dp; for a 1080
        // px screen at density 3 that is 1080 − 144 − 264 = 672 px.
        binding.titleLayout.titlePathLayout.layoutWidth = resources.displayMetrics.widthPixels - margin-padding
        // Views read with a safe call exist only in some layout variants, so ViewBinding gives
        // nullable fields and the listener is skipped where the view is absent.
        binding.titleLayout.btnBack?.setOnClickListener(this)
        binding.titleLayout.padMenuBtn?.setOnClickListener(this)
        binding.titleLayout.padBackBtn?.setOnClickListener(this)
        binding.titleLayout.padForwardBtn?.setOnClickListener(this)
        binding.titleLayout.shareBtn.setOnClickListener(this)
        binding.titleLayout.btnMore.setOnClickListener(this)
        // Long press opens the same more menu as a tap but with the third argument true; PDF
        // actions chosen there go to the child. Returning true consumes the long press so no click
        // follows it.
        binding.titleLayout.btnMore.setOnLongClickListener {
            showMoreDialog(this.openParam?.block?.uuid ?: "",this,true, false, null){
                iPageChild?.pdfOptionActionClick(it)
            }
            true
        }
        initNavigationBar()
        binding.thoroughDelete.setOnClickListener(this)
        binding.recoveryDeleted.setOnClickListener(this)
        binding.recoveryMoved.setOnClickListener(this)
        binding.bottomBar.btnOpenDrawer?.setOnClickListener(this)
        binding.bottomBar.btnSearch?.setOnClickListener(this)
        // The AI button is shown only when the environment enables aiChat; its click listener is
        // set either way.
        binding.bottomBar.btnAi?.isVisible =
            AppEnvironment.ability.aiChat
        binding.bottomBar.btnAi?.setOnClickListener(this)
        binding.bottomBar.btnCreatePage?.setOnClickListener(this)
        binding.bottomBar.btnPreferences?.setOnClickListener(this)
        binding.locked.setOnClickListener(this)
        // Publishing asks for confirmation first; the left button posts publishChange for the page
        // uuid on the IO scheduler and unwraps the HTTP result, and the right button just
        // dismisses.
        binding.titleLayout.publish.clicksThrottle().subscribe {
            showDialog(childFragmentManager){
                setTitle(getString(R.string.publish_subscribe_changes_title))
                setLeftButtonListener {
                    val observable = apiService(BlockApiService::class.java)
                        .publishChange(openParam?.block?.uuid?:"")
                        .map(HttpResultFunction())
                        .subscribeOn(Schedulers.io())
                    // The success text is read before building the HUD because inside the apply
                    // block successNotice names the HUD's own property; this.successNotice there
                    // is assigned from this local.
                    val successNotice = getString(R.string.publish_success)
                    (getTopFragmentActivity()?.let {
                        observable.compose(ProgressHUDTransformerImpl<Boolean>(it).apply { loadingNotice = ""; this.successNotice = successNotice; errorNotice = null })
                    } ?: observable)
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe(PageNavigationFragmentPublishDialogDismisser(this))
                }
                setRightButtonListener { this.dismiss() }
            }
        }
        // When the bottom bar does not live in the editor, the local bar is removed here and
        // setFootVisibility forwards later visibility changes to the host.
        if (!AppEnvironment.ability.mainBottomIsInEditor)
        {
            binding.bottomBar.flBottomBar.makeGone()
        }
    }

    /**
     * Title path taps become OpenPageEvent posts on RxBus rather than direct navigation; the soft
     * keyboard is hidden first in both cases.
     */
    private fun initNavigationBar() {
        binding.titleLayout.titlePathLayout.setRootTitleClick().compose(
            UIErrorTransformer(
                XXF.getErrorHandler(),
                Gravity.CENTER,
                ErrorNoFilter
            )
        ).bindLifecycle(this)
            .subscribe {
                // The root title opens the first entry of the current title path; with no path the
                // tap does nothing.
                binding.titleLayout.titlePathLayout.titlePath?.get(0)?.let { item ->
                    SystemUtils.hideSoftKeyBoard(requireActivity())
                    val eventPath = OpenPageEvent(block = item)
                    RxBus.postEvent(eventPath)
                }
            }

        binding.titleLayout.titlePathLayout.setMiddleTitleClick().bindLifecycle(this).subscribe { titlePath ->
            SystemUtils.hideSoftKeyBoard(requireActivity())
            // The middle title opens a picker over the path it emits, and the chosen entry is
            // posted the same way.
            SelectPathDialog(pathList = titlePath) { item ->
                val eventPath = OpenPageEvent(block = item)
                RxBus.postEvent(eventPath)
            }.show(childFragmentManager, "selectPathDialog")
        }
        // The placeholder back button goes to the host's back handling; without a host nothing
        // happens.
        binding.btnBackPlaceHolder.setOnClickListener{
            iPageParent?.onBackPressed()
        }
        // Copies pageLink, built from the base API URL and the page uuid, then confirms with a
        // toast.
        binding.copyLinkTv.setOnClickListener {
            SystemUtils.copyTextToClipboard(pageLink)
            ToastUtils.showToast(R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL)
        }
        // Hiding the Done button first runs the restore action saved by showDoneButton(true), then
        // the child is told Done was tapped.
        binding.titleLayout.btnDone.setOnClickListener {
            showDoneButton(false)
            iPageChild?.dispatchDoneClick()
        }
    }

    /**
     * Each resume records a visit for the page uuid, or for an empty uuid when no page was given;
     * the onDestroy override only calls super.
     */
    private fun initDataTracker() {
        lifecycle.addObserver(object : TrackerTimeLifecycleObserver() {
            override fun onResume() {
                super.onResume()
                EditorRepository.recordVisitHistory(openParam?.block?.uuid?:"")
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this@PageNavigationFragment)
                    .subscribe()
            }

            override fun onDestroy() {
                super.onDestroy()
            }
        })
    }

    /**
     * Top and bottom navigation heights, read once and passed to file fragments as padding.
     */
    private val topPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.top_navigation_height)
    }

    private val bottomPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.bottom_navigation_height)
    }

    /**
     * With no page uuid an empty-note child is placed at once; otherwise the child is chosen after
     * the permission lookup, which falls back to a default MaxPermission when it yields nothing or
     * fails, so the type switch is still reached. Every branch that places a child uses replace
     * with FRAGMENT_TAG and commitAllowingStateLoss, which avoids the state-loss exception when
     * the result arrives after the state was saved.
     */
    private fun dispatchChildFragmentAttach() {
        val blockUuid = openParam?.block?.uuid ?: ""
        if (TextUtils.isEmpty(blockUuid)) {
            val fragment = NoteEmptyFragment()
            childFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, fragment,FRAGMENT_TAG)
                .commitAllowingStateLoss()
            return
        }

        BlockRepository.getSelfMaxPermission(blockUuid)
            .defaultIfEmpty(MaxPermission())
            .onErrorReturnItem(MaxPermission())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // Mode starts editable and is then adjusted by the current role from the
                // permission lookup.
                val mode = EditorMode.newEditable()
                mode.setByPermissionRole(it.currentRole)
                when (openParam?.block?.type) {
                    BlockType.Page -> {
                        val fragment = NoteFragment.newInstance(blockUuid,openParam?.isDefaultEdit == true,mode, anchorId = openParam?.anchorId ,isComment = openParam?.isComment)
                        childFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, fragment,FRAGMENT_TAG).commitAllowingStateLoss()
                        // The anchor is consumed after being passed to the note, so a later
                        // re-attach through requestPageTypeChange does not jump to it again; the
                        // other branches leave it set.
                        openParam?.anchorId = null
                    }

                    BlockType.Folder -> {
                        val fileFragment = FileListFragment.newInstance(blockUuid,openParam?.isDefaultEdit == true, mode, anchorId = openParam?.anchorId ,isComment = openParam?.isComment)

                        childFragmentManager.beginTransaction().apply {
                            replace(com.next.space.cflow.editor.R.id.fragment_container, fileFragment, FRAGMENT_TAG)
                            commitAllowingStateLoss()
                        }
                    }

                    BlockType.MIND_MAP_PAGE,
                    BlockType.MIND_MAP,
                    -> {
                        // Mind map pages and mind map blocks share the tree view fragment, which
                        // gets an anchor but no comment flag.
                        val mindFragment = TreeViewFragment.newInstance(
                            blockUuid, openParam?.isDefaultEdit == true, mode,anchorId = openParam?.anchorId
                        )

                        childFragmentManager.beginTransaction().apply {
                            setReorderingAllowed(true)
                            replace(binding.fragmentContainer.id, mindFragment, FRAGMENT_TAG)
                            commitAllowingStateLoss()
                        }
                    }

                    BlockType.COLLECTION_VIEW_PAGE,
                    BlockType.COLLECTION_VIEW,
                    BlockType.REFERENCE_COLLECTION ,
                    BlockType.REFERENCE_COLLECTION_PAGE,
                    -> {
                        // Collection and reference collection blocks, as pages or as blocks, all
                        // open in TableFragment, which receives neither an anchor nor a comment
                        // flag.
                        val tableFragment =
                            TableFragment.newInstance(blockUuid, openParam?.isDefaultEdit == true, mode)
                        childFragmentManager.beginTransaction()
                            .replace(
                                binding.fragmentContainer.id,
                                tableFragment,
                                FRAGMENT_TAG
                            )
                            .commitAllowingStateLoss()

                    }

                    BlockType.FILE  -> {
                        // Reaching this branch needed a non-empty uuid read from openParam, so the
                        // non-null assertion holds here.
                        openParam!!.run {
                            val localType = block.data?.getFileTypeLocal()
                            // An image with more than one sibling opens an image pager instead of
                            // a file child; returning from the subscriber skips both the file
                            // fragment and trackerFile. Other images and all other files fall
                            // through.
                            if (localType == FileType.IMAGE && block.imageBrotherList.size > 1) {
                                //在查询大图预览时, 如果查询的图片并当前的Item并没有被设置兄弟节点，那么就会直接设置当前点击的图片在item的兄弟节点中
                                if (block.imageBrotherList.isEmpty()) {
                                    block.imageBrotherList = listOf(block)
                                }
                                // The sibling list goes through
                                // PageNavigationFragmentImageListCopier, then
                                // PageNavigationFragmentImageIndexFinder for this block, and the
                                // result reaches the pager shower on the main thread with errors
                                // delayed.
                                Observable.just(block.imageBrotherList)
                                    .map(PageNavigationFragmentImageListCopier)
                                    .map(PageNavigationFragmentImageIndexFinder(block))
                                    .observeOn(AndroidSchedulers.mainThread(), true)
                                    .bindLifecycle(this@PageNavigationFragment)
                                    .subscribe(PageNavigationFragmentImagePagerShower(this@PageNavigationFragment))
                                return@subscribe
                            }
                            // Other files get a file fragment built from the block, the anchor and
                            // both paddings, and then a file_preview tracking event is sent.
                            FileBaseFragment.fromFileBlock(
                                block,
                                anchorId = openParam!!.anchorId,
                                topPadding = topPadding,
                                bottomPadding = bottomPadding,
                            ).run {
                                this@PageNavigationFragment.childFragmentManager.beginTransaction().let {
                                    it.replace(this@PageNavigationFragment.binding.fragmentContainer.id, this,FRAGMENT_TAG)
                                    it.commitAllowingStateLoss()
                                }
                            }
                            trackerFile()
                        }
                    }

                    else -> {
                        // Other block types only show a toast; no replace happens, so whatever
                        // child was already in the container stays.
                        ToastUtils.showToast(applicationContext.getString(R.string.sharepagebitmapdialog_kt_str_0))
                    }
                }
            }
    }

    /**
     * Sends file_preview with the page's file extension; with a null extension JSONObject.put
     * drops the key, so the event carries no file_format.
     */
    private fun trackerFile() {
        DataTrackerUtils.trackEvent("file_preview", JSONObject().apply {
            put("file_format", openParam?.block?.data?.extName)
        })
    }

    /**
     * Places the unsupported-file fragment with the path as its "url" argument. It is added
     * without FRAGMENT_TAG, so iPageChild finds no child afterwards, and commit() throws
     * IllegalStateException if the state was already saved.
     */
    override fun replaceNonsupportFragment(path: String?) {
        childFragmentManager.beginTransaction().let {
            it.replace(binding.fragmentContainer.id, FileNonsupportFragment().apply {
                arguments = Bundle().apply {
                    putString("url",path)
                }
            })
            it.commit()
        }
    }

    override fun requestSetPagePermission(hasReaderPermission:Boolean){
        // Posted to the view so it runs on the main thread in a later message; if the view is
        // gone, nothing runs. Without reader permission the keyboard is hidden and the public page
        // info is loaded.
        view?.post {
            if(hasReaderPermission) {
                binding.noPermissionLayout.visibility = View.GONE
            } else {
                SystemUtils.hideSoftKeyBoard(requireActivity())
                getPublicData()
            }
        }
    }

    /**
     * Restore action captured by showDoneButton(true) and run by showDoneButton(false); it keeps
     * the last captured snapshot.
     */
    private var onDoneCallback: (() -> Unit)? = null

    /**
     * Showing Done saves the current visibility of the share, delete and moved views and hides
     * them; hiding Done puts back the saved values. A second show before a hide saves the already
     * hidden values, so the later hide leaves them hidden.
     */
    override fun showDoneButton(show: Boolean) {
        if (show) {
            binding.run {
                titleLayout.btnDone.isVisible = true
                //关闭需要隐藏
                val lastShareVisibility = titleLayout.shareBtn.visibility
                val lastDeleteVisibility = deleteLayout.visibility
                val lastMoveVisibility = movedLayout.visibility
                onDoneCallback = {
                    titleLayout.shareBtn.visibility = lastShareVisibility
                    deleteLayout.visibility = lastDeleteVisibility
                    movedLayout.visibility = lastMoveVisibility
                }
                titleLayout.shareBtn.isVisible = false
                deleteLayout.isVisible = false
                movedLayout.isVisible = false
            }
        } else {
            binding.run {
                titleLayout.btnDone.isVisible = false
            }
            onDoneCallback?.invoke()
        }
    }

    /**
     * The bar is made visible before animating so the animation runs on a visible view, and it is
     * set gone after a hide animation finishes. Title and bottom bars move the other way: hidden
     * while selecting and shown again afterwards.
     */
    override fun showFolderSelectionTitleBar(show: Boolean) {
        binding.run {
            folderSelectionTitleBar.isVisible = true
            folderSelectionTitleBar.animateTo(show, true) {
                if (!show) {
                    it.isVisible = false
                }
            }
            selectCancel.clicksThrottle().subscribe { iPageChild?.dispatchSelectCancelClick() }
        }

        binding.run {
            if (show) {
                PageScrollAnimation.hideViewAnimation(binding.titleLayout.titleLayout, binding.bottomBar.flBottomBar,true)
            } else {
                PageScrollAnimation.showViewAnimation(binding.titleLayout.titleLayout, binding.bottomBar.flBottomBar,true)
            }
        }
    }

    /**
     * The label reads select all when toSelectAll is true and select none otherwise, and a click
     * passes the same flag back to the child.
     */
    override fun setSelectAllButton(toSelectAll: Boolean) {
        binding.selectAll.text = getString(
            when (toSelectAll) {
                true -> R.string.folder_select_all
                false -> R.string.folder_select_none
            }
        )
        binding.selectAll.clicksThrottle().subscribe { iPageChild?.dispatchSelectAllClick(toSelectAll) }
    }

    /**
     * Shows or hides the editor button and replaces its listener; a null listener clears it.
     */
    override fun setEditorVisible(isVisible: Boolean, onClickListener: View.OnClickListener?) {
        binding.titleLayout.editor.isVisible = isVisible
        binding.titleLayout.editor.setOnClickListener(onClickListener)
    }

    /**
     * Base API URL with its path replaced by the page uuid, or by an empty path when there is no
     * page.
     */
    private val pageLink get() = HostConfig.baseApiURL.toUri().buildUpon().path(openParam?.block?.uuid ?: "").build().toString()

    /**
     * Loads public data for a page the user cannot read and fills the public info panel with the
     * owning workspace and its owner.
     */
    private fun getPublicData() {
        val openParam = openParam
        val blockUuid = openParam?.block?.uuid ?: ""
        apiService(BlockApiService::class.java)
            .getDocPublicData(blockUuid)
            .map(HttpResultFunction())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                binding.publicInfoLayout.isVisible = true
                // A temporary workspace block is built only so setWorkspace can draw the space
                // icon and background colour; checkData runs before the fields are set.
                val dto = BlockDTO()
                dto.checkData()
                dto.type = BlockType.WorkSpace
                dto.title = it.spaceTitle
                dto.backgroundColor = it.spaceBackgroundColor
                dto.icon = it.spaceIcon
                binding.userIcon.setWorkspace(dto)
                binding.spaceTitleTv.text = it.spaceTitle
                // Masks the owner's phone: the lookbehind starts the match after the first three
                // characters and takes up to four more, and replaceFirst swaps them for four
                // stars. 13812345678 becomes 138****5678, a three-character value gets ****
                // appended, and a value of two characters or fewer is left unchanged.
                val regex = Regex("(?<=.{3})(.{0,4})")
                // Shown as the display name, or empty, followed by the masked phone in
                // parentheses.
                binding.masterUserTv.text = "${it.ownerUser?.getDisplayName()?.generalName ?: ""} (${regex.replaceFirst(it.ownerUser?.phone ?: "", "****")})"
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IPageParent) {
            iPageParent = context
        }
    }

    /**
     * Runs on every resume: the path stream, template banner, delayed selection save, back and
     * forward state and capacity check are all started again.
     */
    override fun onResume() {
        super.onResume()
        // The log tag uses the file and method name of stack frame 2 of the current thread.
        val element = Thread.currentThread().stackTrace[2]
        enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "onResume == ${this}")
        subPageNavigationChange()
        subCustomTemplateChange()
        savePageSelectStatus()
        handleBackOrForward()
        checkCapacity()
    }

    override fun onPause() {
        super.onPause()
        // A selection save still waiting out its 300 ms delay is dropped.
        saveWorkspaceDisposable?.dispose()
        // subPageNavigationChange adds a drawer observer on every resume, so they are removed here
        // to keep at most one.
        mHomeViewModel.openDrawerLiveData.removeObservers(viewLifecycleOwner)//删除观察者
        val element = Thread.currentThread().stackTrace[2]
        enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "onPause == ${this}")
    }

    override fun onDetach() {
        super.onDetach()
        iPageParent = null
    }

    /**
     * Back and forward buttons take both enabled state and icon from the host; with no host both
     * show disabled.
     */
    private fun handleBackOrForward() {
        val canBack = iPageParent?.canBack() ?: false
        binding.titleLayout.padBackBtn?.isEnabled = canBack
        binding.titleLayout.padBackBtn?.setImageResource(if (canBack) R.drawable.title_back_icon else R.drawable.title_back_icon_disable)
        val canForward = iPageParent?.canForward() ?: false
        binding.titleLayout.padForwardBtn?.isEnabled = canForward
        binding.titleLayout.padForwardBtn?.setImageResource(if (canForward) R.drawable.title_forward_icon else R.drawable.title_forward_icon_disable)
    }

    /**
     * Kept so each rebuild of the path stream first disposes the previous one; the pause binding
     * also ends it.
     */
    private var subPageNavigationChangeDisposable: Disposable? = null

    /**
     * Rebuilt on each resume and on switchPage. Equal paths are dropped by BlockNavsPredicate,
     * each new path is joined with share state and permission, and then with whether this page is
     * among the commit-failed view pages, so the subscriber runs once both sides have a value and
     * again whenever either changes; a failed commit-failed lookup counts as false.
     */
    private fun subPageNavigationChange() {
        val pageId = openParam?.block?.uuid ?: ""
        subPageNavigationChangeDisposable?.dispose()

        subPageNavigationChangeDisposable = Observable.concat(
            BlockRepository.getNotePathInDb(pageId),
            BlockRepository.observeNotePathChange(pageId)
        ).observeOn(Schedulers.io(), true)
            .distinctUntilChanged(BlockNavsPredicate())
            .flatMap { navsList ->
                val currentPage =
                    navsList.lastOrNull() ?: openParam?.block ?: BlockDTO().also {
                        // Current page is the last path entry; with an empty path it is the opened
                        // block, and failing that a bare block carrying only the uuid.
                        it.uuid = pageId
                    }
                //设法获取当前的工作空间
                val currentWorkSpace = navsList.firstOrNull()?.takeIf {
                    // The first path entry is used as the workspace when it is one; otherwise it
                    // is fetched by the page's space id with a blocking call, which runs on the IO
                    // scheduler chosen above.
                    it.type == BlockType.WorkSpace
                } ?: UserProvider.getInstance()
                    .getWorkspaceBlocking(currentPage.spaceId ?: "")
                //获取当前的权限
                val getSelfMaxPermission = BlockRepository.getSelfMaxPermission(navsList, currentWorkSpace,UserProvider.getInstance().getLoginUserIdBlock())
                // Share state of the current page is joined with the path and permission into the
                // three values the subscriber destructures.
                BlockRepository.getPageShareState(currentPage)
                    .map(PageNavigationFragmentShareStateCombiner(navsList, getSelfMaxPermission))
            }.combineLatestDelayError(
                TableRepository.getAndObserveCommitFailedViewPages()
                    .map(PageNavigationFragmentCommitFailedPageChecker(pageId))
                    .onErrorReturnItem(false),
                ::Pair
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this,onPauseEvent = Lifecycle.Event.ON_PAUSE)
            .subscribe { (tripleDta,commitFailedActive) ->
            val (navsWithNew,permission,pageShareState) = tripleDta
            // A share with a positive access fee gets a different, hard-coded deletion
            // description; any other share uses the string resource.
            if (pageShareState.accessFee > 0.0){
                binding.deleteDesc.text = "当前页面已删除。该正在付费分享，删除后将影响已购买用户体验"
            } else{
                binding.deleteDesc.setText(R.string.fragment_page_navigation_text_0)
            }
            //控制是否显示发布
            val shouldShowPublish = permission.isEditor && pageShareState.allowSubscribe
            // Publish is offered only to editors of a page whose share allows subscription.
            binding.titleLayout.publish.isVisible = shouldShowPublish
            // Only entries that are nav pages appear in the title path, while handleStatus and the
            // child get the full path.
            val isShowItem: (BlockDTO) -> Boolean =
                { it.isNavPage }

            binding.titleLayout.run {
               titlePathLayout.updateTitlePath(navsWithNew.filter(isShowItem))
            }
            //如果路径为空，则代表页面真实被删除，
            val currentStatus = if (navsWithNew.isNotEmpty()) navsWithNew.displayStatue else BlockStatus.DELETED_THOROUGH
            // The title path is updated before this status is handled because the DELETED branch
            // reads its last entry.
            handleStatus(currentStatus, navsWithNew,permission)
            val currentPage: BlockDTO? = navsWithNew.lastOrNull()
            //set locked status
            val isLocked = currentPage.isLocked
            if (isLocked) {
                binding.locked.makeVisible()
            } else {
                binding.locked.makeGone()
            }

            //set table template status
            val isTemplate = currentPage?.isTemplate == true
            // The parent is the entry before the current page: for a path of workspace, table,
            // page it is the table; for a one-entry path the index is -1, getOrNull gives null and
            // the banner is hidden.
            val tableBlock = navsWithNew.getOrNull(navsWithNew.lastIndex - 1)
            if (isTemplate && tableBlock?.type.isTable()) {
                binding.tableTemplateBanner.makeVisible()
                binding.tableTemplatePageName.setSpanText(tableBlock?.uuid, tableBlock?.toInlineRefPageSegment()?.let { listOf(it) }, null)
            } else {
                binding.tableTemplateBanner.makeGone()
            }

            //处于上传失败状态
            if ((currentPage?._localCommitFailed == true || commitFailedActive) && currentPage?.status == BlockStatus.NORMAL){
                //展示上传失败的状态
                dataUnSyncBinding.root.makeVisible()
                // Reaching this branch needs a commit failure, local or through the view pages, on
                // a page in NORMAL status; touching dataUnSyncBinding inflates the banner on first
                // use, and the close button is hidden for pages flagged as newly created locally.
                dataUnSyncBinding.btnClose.isVisible = currentPage.isLocalNewCreate != true
            } else{
                // Only a banner that was already inflated is hidden; reading dataUnSyncBinding
                // here would inflate the stub just to hide it.
                if (dataUnSyncBindingLazy.isInitialized()) {
                    dataUnSyncBinding.root.makeGone()
                }
            }

            // The state layout sits under contentTopLine when any page-state header child is
            // visible and at the parent top otherwise; visibility is read after this callback's
            // banner updates, and requestLayout applies the new constraint.
            val stateLayoutParams = binding.stateLayout.layoutParams as ConstraintLayout.LayoutParams
            if (hasPageStateHeader()){
                stateLayoutParams.topToTop = binding.contentTopLine.id
            } else{
                stateLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            binding.stateLayout.requestLayout()

            // The child gets the status and the full path after the header has been updated.
            iPageChild?.dispatchBindNavigation(currentStatus, navsWithNew)
        }

        // Added on every resume and removed in onPause; a true drawer value is forwarded to the
        // child as a complete click.
        mHomeViewModel.openDrawerLiveData.observe(viewLifecycleOwner) { success ->
            if (success) {
                iPageChild?.dispatchCompleteClick()
            }
        }

        // TitleSwitcher and HideBar events from RxBus toggle the title bar and the footer until
        // the next pause.
        RxBus.subscribeEvent(TitleSwitcher::class.java, false)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, onPauseEvent = Lifecycle.Event.ON_PAUSE)
            .subscribe {
                if (it.show) {
                    binding.titleLayout.titleLayout.makeVisible()
                } else {
                    binding.titleLayout.titleLayout.makeGone()
                }
            }
        RxBus.subscribeEvent(HideBar::class.java, false)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, onPauseEvent = Lifecycle.Event.ON_PAUSE)
            .subscribe { hideBar ->
                if (hideBar.isShow) {
                    this.setFootVisibility(View.VISIBLE)
                } else {
                    this.setFootVisibility(View.GONE)
                }
            }

    }

    /**
     * Pending delayed selection save; disposed before each new save and in onPause.
     */
    private var saveWorkspaceDisposable: Disposable? = null

    /**
     * Only editors with a selected workspace are checked. The check is skipped when the alert time
     * stored for this workspace uuid falls today; a missing entry becomes 0, which is never today,
     * so the capacity query runs.
     */
    private fun checkCapacity(){
        val binding = binding
        val isEditor = UserProvider.getInstance().isEditorSync()
        val service = UserSpService
        if (isEditor) {
            UserProvider.getInstance().selectedWorkspaceSync?.run {
                val alertTime = (service.capacityAlertHistory ?: emptyMap())[uuid]
                if (!DateUtils.isToday(alertTime ?: 0L)) {
                    CloudRepository.capacity(this)
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe(PageNavigationFragmentCapacityResultHandler(binding, this@PageNavigationFragment, service, this))
                }
            }
        }
    }

    /**
     * Saves the opened page as selected after a 300 ms delay; pausing within that delay, or
     * resuming again, disposes the timer, so only a resume that lasts 300 ms saves. A missing or
     * empty uuid saves nothing.
     */
    private fun savePageSelectStatus() {
        saveWorkspaceDisposable?.dispose()
        saveWorkspaceDisposable = openParam?.block?.let { block ->
            if (block.uuid.isNullOrEmpty()) return@let null
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                .flatMap(PageNavigationFragmentSelectedPageSaver(block))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe()
        }
    }

    /**
     * @param status 当前页面状态
     * @param navs 页面路径
     * @param maxPermission 页面权限
     */
    private fun handleStatus(status: BlockStatus, navs: List<BlockDTO>, maxPermission: MaxPermission) {
        // Every status update hides Done first. The checks then run in order: a thorough deletion,
        // then an illegal current page, then the status switch.
        binding.titleLayout.btnDone.isVisible = false
        // A thoroughly deleted page shows the empty state and hides share, more, delete and moved
        // views; the path is made invisible, keeping its space.
        if (status == BlockStatus.DELETED_THOROUGH){
            SystemUtils.hideSoftKeyBoard(requireActivity(), true)
            binding.titleLayout.shareBtn.visibility = View.GONE
            binding.deleteLayout.visibility = View.GONE
            binding.movedLayout.visibility = View.GONE
            binding.stateLayout.setViewState(ViewState.VIEW_STATE_EMPTY)
            binding.titleLayout.btnMore.visibility = View.GONE
            binding.titleLayout.titlePathLayout.visibility = View.INVISIBLE
            return
        }
        // An illegal current page shows the error state with a retry label but no retry action.
        if (navs.isNotEmpty() && navs.last().isIllegal) {
            binding.titleLayout.shareBtn.visibility = View.GONE
            binding.titleLayout.btnMore.makeVisible()
            binding.stateLayout.setViewState(ViewState.VIEW_STATE_ERROR)
            binding.stateLayout.apply {
                setErrorImage(R.drawable.ic_error_default)
                setErrorText(applicationContext.getString(R.string.pagenavigationfragment_kt_str_4))
                setErrorRetryAction(applicationContext.getString(R.string.pagenavigationfragment_kt_str_5),null)
            }
            binding.deleteLayout.visibility = View.GONE
            binding.movedLayout.visibility = View.GONE

            // The appeal button is looked up inside the error view and shown only if present; its
            // click goes to the appeal handler with the full path.
            val errorStatus = binding.stateLayout.getView(ViewState.VIEW_STATE_ERROR)

            errorStatus?.findViewById<TextView>(com.next.space.cflow.resources.R.id.btnAppeal)
                ?.apply {
                    makeVisible()
                    clicksThrottle().subscribe(PageNavigationFragmentAppealClick(navs, this@PageNavigationFragment))
            }
            return
        }
        when (status) {
            // Members see the share button; the content is shown and both notice layouts are
            // hidden.
            BlockStatus.NORMAL -> {
                binding.titleLayout.shareBtn.isVisible = maxPermission.isMember == true
                binding.titleLayout.btnMore.makeVisible()
                binding.titleLayout.titlePathLayout.visibility = View.VISIBLE
                binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
                binding.deleteLayout.visibility = View.GONE
                binding.movedLayout.visibility = View.GONE
            }

            BlockStatus.DELETED ->{
                SystemUtils.hideSoftKeyBoard(requireActivity(), true)
                // If the last title path entry is a reference table, the page leaves through the
                // host's back handling instead of showing the deleted notice.
                if (binding.titleLayout.titlePathLayout.titlePath?.lastOrNull()?.type.isRefTable()) {
                    iPageParent?.onBackPressed()
                    return
                }

                binding.titleLayout.btnMore.makeVisible()
                binding.titleLayout.shareBtn.isVisible = maxPermission.isMember == true
                binding.titleLayout.titlePathLayout.visibility = View.VISIBLE
                binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)

                // A moved page shows the moved notice and loads the target workspace to name it in
                // the moved title; a page without a moved record shows the delete notice instead.
                navs.last().moved?.let { moved ->
                    UserProvider.getInstance().getWorkspace(moved.movedToSpaceId ?: "")
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .bindLifecycle(this)
                        .subscribe { targetSpace ->
                            binding.movedTitle.text = applicationContext.getString(
                                R.string.already_actioned_to_target_space,
                                applicationContext.getString(R.string.move_to),
                                targetSpace.title.toString()
                            )
                        }

                    binding.movedLayout.visibility = View.VISIBLE
                    binding.deleteLayout.visibility = View.GONE
                } ?: kotlin.run {
                    binding.movedLayout.visibility = View.GONE
                    binding.deleteLayout.visibility = View.VISIBLE
                }
            }

            else -> {
                // Every other status is shown like a thorough deletion.
                SystemUtils.hideSoftKeyBoard(requireActivity(), true)
                binding.titleLayout.shareBtn.visibility = View.GONE
                binding.deleteLayout.visibility = View.GONE
                binding.movedLayout.visibility = View.GONE
                binding.stateLayout.setViewState(ViewState.VIEW_STATE_EMPTY)
                binding.titleLayout.btnMore.visibility = View.GONE
                binding.titleLayout.titlePathLayout.visibility = View.INVISIBLE

            }
        }
    }

    /**
     * Shared handler for title, bottom bar and notice buttons; it returns early when
     * RAUtils.isLegal rejects the click for this class name.
     */
    override fun onClick(v: View?) {
        if (!RAUtils.isLegal(this::class.qualifiedName ?: "", 500)) return
        when (v) {
            binding.titleLayout.padMenuBtn -> {
                // Toggles the drawer against its current value; with no value yet it counts as
                // open, so the first tap passes false.
                mHomeViewModel.openDrawer(!(mHomeViewModel.openDrawerLiveData.value ?: true))
            }
            binding.titleLayout.btnBack -> {
                iPageParent?.onBackPressed()
            }

            binding.titleLayout.padBackBtn -> {
                iPageParent?.onBackPressed()
            }

            binding.titleLayout.padForwardBtn -> {
                iPageParent?.onForwardPressed()
            }

            binding.titleLayout.shareBtn -> {
                showShareDialog(openParam?.block?.uuid?:"",childFragmentManager)
            }

            binding.titleLayout.btnMore -> {
                showMoreDialog(openParam?.block?.uuid ?: "",this, false, false, { itemMenu: ItemMenu<String> ->
                    if (itemMenu == ActionSheetDialogFragment.MENU_OPEN_IN_OTHER) {
                    }
                }){
                    iPageChild?.pdfOptionActionClick(it)
                }
            }

            binding.thoroughDelete -> {
                // Loads the page from the local database before asking to delete it forever; if
                // nothing is emitted, no dialog appears.
                BlockRepository.getNoteInDb(openParam?.block?.uuid ?: "")
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this)
                    .subscribe {
                        showDeletePageForeverDialog(it)
                    }
            }

            binding.recoveryDeleted, binding.recoveryMoved -> {
                // Restore serves both deleted and moved pages; a failed restore goes to
                // NotRecoveryFunction with the child fragment manager before any remaining error
                // is shown centered.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.recoveryNote(openParam?.block?.uuid ?: "").toOpListResult()
                )
                    .map(PageNavigationFragmentRestoreResultMapper)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .onErrorResumeNext(NotRecoveryFunction(fragmentManager = childFragmentManager))
                    .compose(
                        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                    )
                    .bindLifecycle(this)
                    .subscribe()
            }

            binding.bottomBar.btnOpenDrawer -> {
                mHomeViewModel.openDrawer(true)
            }

            binding.bottomBar.btnSearch -> {
                BaseBottomSheetNavigationDialogFragment {
                    BlockSearchDialog.newInstance(openParam?.block?.uuid ?: "")
                }.show(childFragmentManager, "BlockSearchDialog")
            }

            binding.bottomBar.btnAi -> {
                showAIChat()
            }

            binding.bottomBar.btnCreatePage -> {
                createPage()
            }

            binding.bottomBar.btnPreferences -> {
                // Settings open with the parent fragment manager.
                UserProvider.getInstance().jumpSetting(parentFragmentManager).subscribe()
            }

            binding.locked -> {
                // Unlocking first logs the action on the IO scheduler with errors ignored, then
                // submits an unlock for the page; errors show centered, and neither stream is tied
                // to the lifecycle.
                Observable.fromCallable(PageNavigationFragmentUnlockLogSender())
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()

                BlockRepository
                    .submitAsCurrentSpaceTransArgs(
                        BlockSubmit.setPageIsLock(openParam?.block?.uuid ?: "", false)
                            .toOpListResult()
                    )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    )
                    .subscribe()
            }

            else -> {
                ToastUtils.showToast(applicationContext.getString(R.string.pagenavigationfragment_kt_str_6))
            }
        }
    }

    /**
     * Zips the login user id with the selected workspace into one membership answer from
     * PageNavigationFragmentMembershipChecker.
     */
    private fun isMember(): Observable<Boolean> = Observable.zip(
        UserProvider.getInstance().loginUserId,
        UserProvider.getInstance().selectWorkspace,
        PageNavigationFragmentMembershipChecker
    )

    /**
     * Single-button notice built from three joined strings, shown when a non-member tries to
     * create a page.
     */
    private fun showNotMemberDialog() {
        showDialog(childFragmentManager,TopButtonStyle.SINGLE_BUTTON){
            setTitle(applicationContext.getString(R.string.blockrepository_kt_str_14))
            setContent(applicationContext.getString(R.string.blockrepository_kt_text_5) + applicationContext.getString(R.string.blockrepository_kt_text_6) + applicationContext.getString(R.string.blockrepository_kt_str_15))
            setLeftButtonText(applicationContext.getString(R.string.got_it))
            setLeftButtonListener { dismiss() }
        }
    }

    /**
     * Membership errors are shown and then treated as membership, as is an empty answer, so
     * creation goes ahead in both cases. Creation builds a Page block, turns it into an operation,
     * submits it in the current space and hands the result to
     * PageNavigationFragmentCreatedPageOpener.
     */
    private fun createPage() {
        isMember()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .defaultIfEmpty(true)
            .onErrorReturnItem(true)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe { isMember ->
                if (isMember) {
                    BlockRepository
                        .submitAsCurrentSpaceTransArgs(
                            createBlockCallable { setType(BlockType.Page) }
                                .flatMap(PageNavigationFragmentPageCreateOp)
                        )
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe(PageNavigationFragmentCreatedPageOpener)
                } else {
                    showNotMemberDialog()
                }
            }
    }

    /**
     * 永久删除文档.
     */
    private fun showDeletePageForeverDialog(item: BlockDTO) {
        // Confirmation for deleting forever, with the page's display title as its content.
        showDialog(childFragmentManager,TopButtonStyle.DELETE){
            setTitle(applicationContext.getString(R.string.delete_confirm_page))
            setContent(item.getDisplayTitle())
            setLeftButtonText(applicationContext.getString(R.string.delete_page))
            setRightButtonText(applicationContext.getString(R.string.cancel))
            // The dialog is given the block itself.
            block = item
            setLeftClickListener {
                BlockRepository
                    .submitAsCurrentSpaceTransArgs(BlockSubmit
                        .deleteBlockForever(deleteBlock = item)
                        .toOpListResult())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this@PageNavigationFragment)
                    .subscribe(PageNavigationFragmentDeletedPageLeaver(this@PageNavigationFragment))
                // The dialog closes right away while the delete runs bound to the fragment's
                // lifecycle; the result goes to PageNavigationFragmentDeletedPageLeaver.
                this.dismiss()
            }
            setRightClickListener {
                this.dismiss()
            }
        }
    }

    /**
     * Set only by setEditMode; onScroll reads it through isEditMode.
     */
    private var isEditing = false
    override fun isEditMode(): Boolean = isEditing

    /**
     * Logs the change when logging is enabled for the tag. Entering edit mode shows the title and
     * bottom bars, then hides the footer; leaving it only clears the flag.
     */
    override fun setEditMode(isEditMode: Boolean) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "setEditMode: $isEditMode")
        }
        this.isEditing = isEditMode
        if (isEditMode) {
            PageScrollAnimation.showViewAnimation(
                binding.titleLayout.titleLayout,
                binding.bottomBar.flBottomBar,
            )
            setFootVisibility(View.GONE)
        }
    }

    /**
     * When the bottom bar lives in the editor, its own visibility is set; otherwise the local bar
     * stays hidden and the request goes to the host.
     */
    override fun setFootVisibility(visibility: Int) {
        if (AppEnvironment.ability.mainBottomIsInEditor) {
            binding.bottomBar.flBottomBar.visibility = visibility
        } else {
            binding.bottomBar.flBottomBar.isVisible = false
            iPageParent?.setFootVisibility(visibility)
        }
    }

    /**
     * Example: while editing, scrollY 0 or 20 returns at once, while scrollY -15 reaches
     * PageScrollAnimation.scroll; with no edit mode, template banner or state header every value
     * is passed on.
     */
    override fun onScroll(scrollY: Int) {
        // 编辑中或有顶部横幅时，只在向上滚动时联动标题栏和底栏
        if ((isEditMode()
            || binding.customTemplateBanner.isVisible || hasPageStateHeader())
            && scrollY >= 0) {
                return
            }
        PageScrollAnimation.scroll(binding.titleLayout.titleLayout, binding.bottomBar.flBottomBar, scrollY)
    }

    override fun showTopAndBottom() {
        PageScrollAnimation.showViewAnimation(binding.titleLayout.titleLayout, binding.bottomBar.flBottomBar)
    }

    override fun hideTopAndBottom() {
        PageScrollAnimation.hideViewAnimation(binding.titleLayout.titleLayout, binding.bottomBar.flBottomBar)
    }

    /**
     * Rewrites the block type, turns off default editing and reattaches the child for the new
     * type; with no openParam the uuid is empty and the empty-note child is placed.
     */
    override fun requestPageTypeChange(newType: BlockType) {
        openParam?.block?.type = newType
        openParam?.isDefaultEdit = false
        dispatchChildFragmentAttach()
    }

    /**
     * Forwards an anchor jump to the current child; nothing happens when no child is found.
     */
    fun locationAnchorId(anchorId: String, isComment: Boolean?) {
        iPageChild?.dispatchLocationAnchor(anchorId, isComment)
    }

    /**
     * Pages with a blank uuid are skipped. The page is loaded, then the selected workspace is
     * followed through PageNavigationFragmentWorkspaceChangeLoader, and each result goes with the
     * page to the template banner binder.
     */
    private fun subCustomTemplateChange() {
        val pageId = openParam?.block?.uuid?.takeIf { !it.isBlank() } ?: return
        BlockRepository.getNoteInfo(pageId)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { page ->
                UserProvider.getInstance()
                    .selectWorkspace
                    .flatMap(PageNavigationFragmentWorkspaceChangeLoader)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(this)
                    .subscribe(PageNavigationFragmentCustomTemplateBannerBinder(page,this))
            }
    }

    /**
     * RxBus event that shows or hides the title bar while the page is resumed.
     */
    class TitleSwitcher(val show: Boolean)

    /**
     * Loads the block limit for the selected workspace's space id off the main thread; the result
     * goes to the banner shower and any error to PageNavigationFragmentBlockCountErrorIgnorer.
     * Without a selected workspace nothing happens.
     */
    internal fun checkBlockCount(){
        UserProvider.getInstance().selectedWorkspaceSync?.run {
            UserProvider.getInstance().getBlockLimit(spaceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(PageNavigationFragmentBlockLimitBannerShower(this,this@PageNavigationFragment), PageNavigationFragmentBlockCountErrorIgnorer)
        }
    }

    /**
     * True when any direct child of pageStateHeader has visibility VISIBLE; a header with no
     * children gives false.
     */
    private fun hasPageStateHeader(): Boolean {
        return binding.pageStateHeader.children.any { it.isVisible }
    }

    /**
     * Opens the agent chat for the selected workspace uuid, or an empty uuid, in a content-style
     * bottom sheet; an observer is added to the sheet's lifecycle before it is shown.
     */
    private fun showAIChat() {
        UserProvider.getInstance()
            .selectWorkspace
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { workspace ->
                BaseBottomSheetNavigationDialogFragment(sheetStyle = SheetStyle.CONTENT_SHEET) {
                    AgentChatLauncher.create(requireContext(), workspace.uuid ?: "")
                }.also {
                   it.lifecycle.addObserver(DrawerSideFragmentAIChatDragLocker(it))
                }.show(childFragmentManager, "FlowUsAI"
                )
            }
    }

    /**
     * The badge stream starts with the selected workspace and follows later workspace switches; it
     * maps them to ids, drops repeats, and switchMap cancels the unread load for an old workspace
     * when a new id arrives.
     */
    private fun observeNotificationCount() {
        // Unread activity + message redDot: listen to "selectWorkspace" and realtime push notifications
        val getCurrentUserLoginInfo = UserProvider.getInstance().selectWorkspace
        val getCurrentUserLoginInfoEvent = UserProvider.getInstance().observeWorkSpaceSelectChange()
        Observable.concatDelayError(listOf(getCurrentUserLoginInfo, getCurrentUserLoginInfoEvent))
            .subscribeOn(Schedulers.io())
            .map(PageNavigationFragmentWorkspaceIdMapper)
            .distinctUntilChanged()
            .switchMap(PageNavigationFragmentUnreadCountLoader)
            .combineLatestDelayError(
                MessageProvider
                    .getInstance()
                    .observeMessageCount("00000000-0000-0000-0000-000000000000", false),
                EditorProvider.getInstance().observeNewActivityEvent()
            ) { list1, list2, newActivityEvent ->
                Triple(list1, list2, newActivityEvent)
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { (activityUnreadList, messageUnreadList, newActivityEvent) ->
                val activityUnreadCount = activityUnreadList.firstOrNull()?.unread?.getTotal() ?: 0
                val messageUnreadCount = messageUnreadList.firstOrNull()?.unread?.strategyGuides ?: 0L
                // The dot shows when unread activity plus message guide counts exceed zero or a
                // new activity event is flagged: counts 0 and 0 without an event hide it, while 2
                // and 0 show it. An empty list counts as 0.
                binding.bottomBar.moreBadgeDot?.isVisible = !((activityUnreadCount + messageUnreadCount) <= 0 && !newActivityEvent)
            }
    }

    /**
     * @param newPage 新的页面
     */
    internal fun switchPage(newPage: BlockDTO) {
        // Replaces the block in openParam, which must be non-null, and rebuilds the path stream;
        // the child fragment is not replaced, and file_preview is tracked for the new page
        // whatever its type.
        openParam!!.block = newPage
        subPageNavigationChange()
        trackerFile()
    }
}
