/*
 * Builds the editor's side drawer: one RecyclerView whose ConcatAdapter stacks notice cards, an
 * optional recent-pages strip, the page tree and a footer menu. onViewCreated starts several
 * workspace streams. Each new workspace uuid runs loadData, then subLocalDataChange,
 * subSelectPageChange and subSocketEvent, and all of these push NoteGroupVo trees into
 * listAdapter. The DrawerLayout callbacks toggle a new-page guide popup through the shared
 * showGuideNewPagePopup lambda, and they re-scroll the list to the open page. Each Disposable
 * field is disposed before it is reassigned, so each kind of subscription runs once per workspace.
 * prefetchedPageIds is cleared on each workspace switch.
 */
package com.next.space.cflow.editor.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.Gravity
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.gyf.immersionbar.ImmersionBar
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.model.push.UnreadDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.cloud.ui.dialog.showReNameDialog
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.common.BlockFindPageTreeListDbFunction
import com.next.space.cflow.editor.common.predicate.BlockListSameBiPredicate
import com.next.space.cflow.editor.databinding.AdapterItemRecentPageBinding
import com.next.space.cflow.editor.databinding.AdapterSidedrawerAddItemBinding
import com.next.space.cflow.editor.databinding.AdapterSidedrawerDataItemBinding
import com.next.space.cflow.editor.databinding.AdapterSidedrawerGroupItemBinding
import com.next.space.cflow.editor.databinding.FooterLayoutSideDrawerBinding
import com.next.space.cflow.editor.databinding.FragmentDrawerSideLayoutBinding
import com.next.space.cflow.editor.ui.activity.NewUserGuideActivity
import com.next.space.cflow.editor.ui.adapter.RecentPageContentAdapter
import com.next.space.cflow.editor.ui.adapter.SideDrawerListAdapter
import com.next.space.cflow.editor.ui.adapter.SideDrawerNoticeAdapter
import com.next.space.cflow.editor.ui.aiagent.AgentChatLauncher
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.dialog.GuideNewPagePopup
import com.next.space.cflow.editor.ui.gesture.DrawerSideItemDragListener
import com.next.space.cflow.editor.ui.gesture.DrawerSideItemDragStarter
import com.next.space.cflow.editor.ui.gesture.RecycleViewDragCallbackConsumer
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.message.provider.MessageProvider
import com.next.space.cflow.message.provider.getTotal
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.kmm.base.fixedWindowBuffer
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.pay.PayCompleteEvent
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.rxjava.filterWhen
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import org.json.JSONObject
import retrofit2.CacheType

/**
 * The host registers this fragment as a DrawerLayout.DrawerListener, and the drawer state
 * callbacks below drive the guide popup and the open-page scroll. The header buttons share one
 * View.OnClickListener, which is onClick.
 */
class DrawerSideFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_drawer_side_layout),
    DrawerLayout.DrawerListener,
    View.OnClickListener
{

    // Several views on this binding are nullable. The code reaches them with ?. and skips them in
    // layouts that lack them.
    internal val binding: FragmentDrawerSideLayoutBinding by viewBinding(
        DrawerSideFragmentViewBinder(),
        emptyVbCallback()
    )
    // The launch argument, read from the fragment extras with false as the default. The delegate
    // is read-only, so onCreate copies it into drawerOpened.
    private val _drawerOpened: Boolean by bindExtra(DRAWER_OPENED, false)
    // Tracks whether the drawer is open now. The drawer callbacks update it, and tryShowPopup
    // reads it to decide whether a new popup is shown at once.
    private var drawerOpened: Boolean = false
    // Holds the merged socket subscription for the current workspace. subSocketEvent disposes it
    // and replaces it on each workspace switch.
    var socketDispose: Disposable? = null

    // Seeds drawerOpened from the argument. A fragment created with the drawer already open can
    // then show the guide popup as soon as an anchor is found.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        drawerOpened = _drawerOpened
    }

    companion object {
        /**
         * Used as the prefix of debug log messages, and as the log tag in
         * prefetchChildrenForVisibleNodes.
         */
        const val TAG = "===========>DrawerSide:"
        private const val DRAWER_OPENED = "drawerOpened"
        const val KEY_DISPLAYED_GUESTS_FORMAT = "displayed_guests_%s_%s"

        /**
         * Stores the initial drawer state in the fragment arguments, where the bindExtra delegate
         * reads it back.
         */
        fun newInstance(drawerOpened: Boolean): DrawerSideFragment {
            val fragment = DrawerSideFragment()
            fragment.putExtra(DRAWER_OPENED, drawerOpened)
            return fragment
        }

        /**
         * A notice card with id 1. The click handlers and noticeAdapter.data.contains compare
         * against this shared instance, so the same object identifies the card across every add
         * and remove.
         */
        val GUIDE_MENU_NEW_USER: ItemMenuImpl<Int> =
            ItemMenuImpl(1,
                applicationContext.getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_text_0)
            )

        /**
         * A notice card with id 2 and fixed text. updateNotice inserts or removes it for users who
         * are not members of the selected workspace.
         */
        val GUIDE_MENU_NOT_MEMBER: ItemMenuImpl<Int> =
            ItemMenuImpl(2,
                "📢 当前为「外部协作者」身份，仅可参与指定页面协作，如需建立独立页面，可联系空间管理员将您升级为「空间成员」。"
            )
    }

    // Holds the local database change subscription. subLocalDataChange disposes it and replaces it
    // per workspace.
    var dbDispose: Disposable? = null
    // Holds the selected-page change subscription. subSelectPageChange disposes it and replaces it
    // per workspace.
    var pageDispose: Disposable? = null
    // Only one scroll-to-open-page request is kept live. A newer request disposes the older one,
    // so a stale index cannot override a fresh one.
    internal var openScrollDispose: Disposable? = null    //打开页面的滚动定位

    // Assigned in initView. scrollToUuid reads the visible range from it, so no scroll may run
    // before initView.
    private lateinit var linearLayoutManager: LinearLayoutManager

    private val noticeAdapter: SideDrawerNoticeAdapter by lazy {
        SideDrawerNoticeAdapter().apply {
            // Only the new-user card reacts to a row click. It starts NewUserGuideActivity for a
            // result with request code 2003 and removes the card when the mapper reports an OK
            // result.
            setOnItemClickListener { _, _, _, _, item ->
                if (item == GUIDE_MENU_NEW_USER) {
                    val intent = Intent(requireContext(), NewUserGuideActivity::class.java)
                    // defer starts the activity only on subscription, and subscribeOn keeps that
                    // start on the main thread. The result is mapped on io and then brought back
                    // to main before the card is removed.
                    Observable.defer(
                        DrawerSideFragmentNoticeActivityResultStarter(
                            this@DrawerSideFragment, intent, 2003, null
                        )
                    )
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io(), false)
                        .map(DrawerSideFragmentNoticeResultOkMapper)
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .bindLifecycle(this@DrawerSideFragment, Lifecycle.Event.ON_DESTROY)
                        .subscribe(DrawerSideFragmentNoticeRemoverOnOk(this@apply, item))
                }
            }
            // Only the close button of a card is handled here. Each card type has its own close
            // path.
            setOnItemChildClickListener { _, holder, itemView, _, item ->
                val notice = holder.binding
                if (itemView == notice?.closeNoticeBtn) {
                    //点击右上角的关闭
                    if (item == GUIDE_MENU_NEW_USER) {
                        // Closing the new-user card first completes the guide activity event, and
                        // only after that is the card removed. If the request fails, the error
                        // goes to UIErrorTransformer instead.
                        EditorRepository.getSpaceGuideActivityEvent(CacheType.ifCache)
                            .flatMap(DrawerSideFragmentActivityEventCompleter)
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .bindLifecycle(this@DrawerSideFragment, Lifecycle.Event.ON_DESTROY)
                            .subscribe(DrawerSideFragmentActivityNoticeRemover(this@apply, item))
                        // Returns early so that the non-member check below is not evaluated for
                        // this card.
                        return@setOnItemChildClickListener
                    }
                    if (item == GUIDE_MENU_NOT_MEMBER) {
                        // zip waits until both the login user id and the selected workspace are
                        // available. It then hands the zipped value to
                        // DrawerSideFragmentGuestNoticeDismisser together with the adapter and the
                        // card.
                        Observable.zip(
                            UserProvider.getInstance().getLoginUserId(),
                            UserProvider.getInstance().getSelectWorkspace(),
                            DrawerSideFragmentLoginSpaceZipper
                        )
                            .bindLifecycle(this@DrawerSideFragment)
                            .subscribe(DrawerSideFragmentGuestNoticeDismisser(this@apply, item))
                    }
                }
            }
        }
    }
    private val recentPageContentAdapter: RecentPageContentAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RecentPageContentAdapter().apply {
            // A click on a recent page posts an OpenPageEvent on RxBus. The clicked item is forced
            // non-null with !!.
            setOnItemClickListener { _, _, _, _, block ->
                val event = OpenPageEvent(block!!)
                RxBus.postEvent(event)
            }
        }
    }
    // Inflated against the main RecyclerView but not attached to it. Its own nested recyclerView
    // shows the recent pages, and its root becomes one section of concatAdapter.
    private val recentPageBinding: AdapterItemRecentPageBinding by lazy(LazyThreadSafetyMode.NONE) {
        AdapterItemRecentPageBinding.inflate(
            layoutInflater,
            binding.recyclerView, false
        ).apply {
            recyclerView.adapter = recentPageContentAdapter
        }
    }
    private val recentPageAdapter: XXFViewAdapter by lazy(LazyThreadSafetyMode.NONE) {
        XXFViewAdapter(recentPageBinding.root)
    }
    internal val listAdapter: SideDrawerListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SideDrawerListAdapter()
    }
    // Refers to footerBinding, which is declared below. Both are lazy, so the order of declaration
    // does not matter at runtime.
    private val footerAdapter: XXFViewAdapter by lazy(LazyThreadSafetyMode.NONE) {
        XXFViewAdapter(footerBinding.root)
    }

    private val footerBinding: FooterLayoutSideDrawerBinding by lazy {
        FooterLayoutSideDrawerBinding.inflate(layoutInflater, binding.recyclerView, false).apply {
            // Does the same as the header knowledgeBases button in onClick: it tracks the event
            // and opens the subscription destination.
            menuKnowledgeBases?.setOnClickListener {
                DataTrackerUtils.trackEvent("knowledge")
                KmmDependenciesProvider.getInstance().navNativeDestination(
                    NavDestination.SubscriptionPage("", null, true), null
                )
            }
            // These footer items use throttled click streams and forward each click to a helper
            // that receives this fragment.
            menuTemplate?.clicksThrottle()?.subscribe(DrawerSideFragmentTemplateMenuClick(this@DrawerSideFragment))
            menuTrash?.clicksThrottle()?.subscribe(DrawerSideFragmentTrashMenuClick(this@DrawerSideFragment))
            menuHelp?.clicksThrottle()?.subscribe(DrawerSideFragmentHelpMenuClick(this@DrawerSideFragment))
        }
    }
    // The section order is notice, recent (only if enabled), tree, then footer. scrollToUuid turns
    // tree positions into concat positions by counting the sections above listAdapter, so this
    // order matters. The ability flag is read once, on first access.
    private val concatAdapter: ConcatAdapter by lazy {
        if (AppEnvironment.ability.isShowRecentPage) {
            ConcatAdapter(noticeAdapter, recentPageAdapter, listAdapter, footerAdapter)
        } else {
            ConcatAdapter(noticeAdapter, listAdapter, footerAdapter)
        }
    }
    // Lets onResume skip the server sync on the first resume, because onViewCreated has already
    // started one through loadData.
    private var isFirst = true

    //region onViewCreated及其相关函数

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first because it assigns linearLayoutManager and the adapter, which the
        // later subscriptions rely on when they bind data or scroll.
        initView()
        initConfig()
        subAllWorkspaceChange()
        subscribeEvent()
        subSelectWorkspace()
        subRecentPage()
    }

    // Loads recent pages for the current workspace and again for each later selection. flatMap is
    // used rather than switchMap, so results for an earlier workspace can still arrive after a
    // switch.
    private fun subRecentPage() {
        Observable.concatDelayError(
            listOf(
                UserProvider.getInstance().getSelectWorkspace(),
                UserProvider.getInstance().observeWorkSpaceSelectChange()
            )
        )
            .flatMap(DrawerSideFragmentPageHistoryLoader)
            .flatMap(DrawerSideFragmentRecentPagesLoader)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // Rebinds the strip and scrolls the nested list back to its first item. The strip
                // is hidden whenever the list of recent pages is empty.
                recentPageContentAdapter.bindData(true, it) {
                    recentPageBinding.recyclerView.scrollToPosition(0)
                }
                recentPageBinding.recyclerView.isVisible = it.isNotEmpty()
            }
    }

    private fun initView() {
        // The immersion status bar is configured only when the layout contains a drawerStatusBar
        // view.
        binding.drawerStatusBar?.let {
            ImmersionBar.with(this)
                .statusBarView(it)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarWithKitkatEnable(false)
                .init()
        }
        binding.feedBackBtn?.isVisible =
            AppEnvironment.ability.feedbackEnable
        // The knowledge entry is visible only while KmmApp.isPrepare() returns false. updateNotice
        // later narrows this to members only.
        binding.knowledgeBases?.isVisible =
            !KmmApp.isPrepare()
        binding.workspaceLayout.setOnClickListener {
            DataTrackerUtils.trackEvent("space_view_click")
            // Opens the workspace switcher. The returned stream is subscribed only to trigger it,
            // and its result is ignored.
            UserProvider.getInstance().jumpWorkspaceSwitch(childFragmentManager).subscribe()
        }
        binding.spaceMore?.makeGone()
        // Pure scroll mode gives the list an elastic overscroll without refresh actions. The drag
        // rate of 5 and the rebound of 1000 ms shape how it bounces.
        binding.refreshLayout.setEnablePureScrollMode(true)
        binding.refreshLayout.setReboundDuration(1000)
        binding.refreshLayout.setHeaderMaxDragRate(5f)
        binding.refreshLayout.setFooterMaxDragRate(5f)

        linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.run {
            layoutManager = linearLayoutManager
            adapter = concatAdapter
            // Clearing the item animator stops frequent tree rebinds from animating every row.
            RecyclerViewUtils.clearItemAnimator(this)
        }
        // RAUtils.isLegal(250) gates rapid repeat taps, and rows with a null block are ignored.
        // The handling then branches on the row's binding type: a group header, a page row or an
        // add row.
        listAdapter.setOnItemChildClickListener { _, holder, itemView, position, blockDto ->
            if (RAUtils.isLegal(250) && blockDto != null) {
                val itemBinding: ViewBinding = holder.binding!!
                if (itemBinding is AdapterSidedrawerGroupItemBinding) {
                    when (itemView.id) {
                        // The group header's create button makes a new block with the same
                        // parentId and type as the group's block. The row's view type is passed to
                        // the create operation, and the created page is opened once the
                        // transaction is submitted.
                        itemBinding.btnCrate.id -> {
                            DataTrackerUtils.trackEvent("page_new")
                            val itemViewType = listAdapter.getItemViewType(position)
                            with(BlockRepository) {
                                createBlockCallable {
                                    this.parentId = blockDto.parentId
                                    this.type = blockDto.type
                                }
                                    .flatMap(DrawerSideFragmentGroupPageCreateOp(itemViewType))
                                    .submitAsCurrentSpaceTransArgs()
                            }
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .bindLifecycle(this@DrawerSideFragment)
                                .subscribe(DrawerSideFragmentGroupPageOpener)
                        }

                        // Tapping the group title toggles that group's fold state. The selected
                        // workspace is fetched first because the toggler needs it.
                        itemBinding.groupTitleLayout.id -> {
                            UserProvider.getInstance().getSelectWorkspace()
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .bindLifecycle(this@DrawerSideFragment)
                                .subscribe(DrawerSideFragmentGroupFoldToggler(blockDto, this@DrawerSideFragment))
                        }
                    }
                } else if (itemBinding is AdapterSidedrawerDataItemBinding) {
                    when (itemView.id) {
                        // The triangle submits a fold change for the page, rebinds the page tree,
                        // and then loads the document for the toggled page. ErrorIgnoreNetFilter
                        // keeps network errors from reaching the UI.
                        itemBinding.ivTriangle.id -> {
                            Observable
                                .just(blockDto)
                                .flatMap(DrawerSideFragmentPageFoldSubmitter(blockDto))
                                .flatMap(DrawerSideFragmentPageTreeRebinder(this@DrawerSideFragment))
                                .flatMap(DrawerSideFragmentToggledPageDocLoader(blockDto))
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                                .bindLifecycle(this@DrawerSideFragment)
                                .subscribe()
                        }

                        itemBinding.ivCreate.id -> {
                            // Reads whether the page is collected only to report it to the
                            // tracker. A failed lookup counts as false, so the create flow below
                            // still runs.
                            BlockRepository.isCollected(blockDto.uuid ?: "")
                                .onErrorReturnItem(false)
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .bindLifecycle(this@DrawerSideFragment)
                                .subscribe(DrawerSideFragmentSubpageNewTracker)
                            when (blockDto.type) {
                                // For a table block, the plus button adds a row to that table
                                // instead of creating a child page, and then opens the new row.
                                BlockType.COLLECTION_VIEW_PAGE,
                                BlockType.COLLECTION_VIEW -> {
                                    DataTrackerUtils.trackEvent(
                                        "bitable_record_create", JSONObject().apply {
                                            put("from_scene", "catalog")
                                        }
                                    )
                                    TableRepository.createTableRow(blockDto.uuid ?: "")
                                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                        .observeOn(AndroidSchedulers.mainThread(), false)
                                        .bindLifecycle(this@DrawerSideFragment)
                                        .subscribe(DrawerSideFragmentTableRowOpener)
                                }

                                BlockType.Page,
                                BlockType.Folder -> {
                                    // A child page is created under the clicked block's own uuid.
                                    // The group header button instead uses the block's parentId
                                    // and so creates a sibling.
                                    with(BlockRepository) {
                                        createBlockCallable {
                                            this.parentId = blockDto.uuid
                                            this.type = blockDto.type
                                        }
                                            .flatMap(DrawerSideFragmentChildPageCreateOp)
                                            .submitAsCurrentSpaceTransArgs()
                                    }
                                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                        .observeOn(AndroidSchedulers.mainThread(), false)
                                        .subscribe(DrawerSideFragmentChildPageOpener)
                                }

                                // Refs and reference collections cannot get children here, so each
                                // shows its own toast. Any other type shows a third, generic
                                // toast.
                                BlockType.Ref -> {
                                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_0))
                                }

                                BlockType.REFERENCE_COLLECTION,
                                BlockType.REFERENCE_COLLECTION_PAGE -> {
                                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_1))
                                }

                                else -> {
                                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_2))
                                }
                            }
                        }

                        itemBinding.ivMore.id -> {
                            showOptionDialog(blockDto)
                        }

                        itemBinding.tvPageName.id -> {
                            BlockRepository.isCollected(blockDto.uuid ?: "")
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .bindLifecycle(this@DrawerSideFragment)
                                .subscribe(DrawerSideFragmentPageClickTracker)
                            when (blockDto.type) {
                                BlockType.Ref -> {
                                    val event = OpenPageEvent(
                                        blockDto.getRefBlock() ?: BlockDTO().apply {
                                            uuid = blockDto.data?.ref?.uuid
                                            spaceId = blockDto.spaceId
                                            type = BlockType.Page
                                        }
                                    )
                                    RxBus.postEvent(event)
                                }

                                else -> {
                                    val event = OpenPageEvent(
                                        blockDto
                                    )
                                    RxBus.postEvent(event)
                                }
                            }
                        }
                    }
                } else if (itemBinding is AdapterSidedrawerAddItemBinding
                    && itemView.id == itemBinding.createItemChild.id
                ) {
                    when (blockDto.type) {
                        BlockType.Folder, BlockType.Page -> {}
                        BlockType.Ref -> {
                            ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_0))
                            return@setOnItemChildClickListener
                        }

                        BlockType.REFERENCE_COLLECTION,
                        BlockType.REFERENCE_COLLECTION_PAGE -> {
                            ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_1))
                            return@setOnItemChildClickListener
                        }

                        else -> {
                            ToastUtils.showToast(applicationContext
                                .getString(com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_2))
                            return@setOnItemChildClickListener
                        }
                    }
                    with(BlockRepository) {
                        createBlockCallable {
                            this.parentId = blockDto.parentId
                            this.type = blockDto.type
                        }
                            .flatMap(DrawerSideFragmentSiblingPageCreateOp)
                            .submitAsCurrentSpaceTransArgs()
                    }
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe(DrawerSideFragmentSiblingPageOpener)
                }
            }
        }
        // Each drag gesture creates a new DrawerSideItemDragStarter over listAdapter. The separate
        // DrawerSideItemDragListener is attached to the same RecyclerView and adapter.
        val helper = RecycleViewDragHelper(
            RecycleViewDragCallbackConsumer { recycleView, viewHolder, event ->
                DrawerSideItemDragStarter(listAdapter, recycleView, viewHolder).start(event)
            },
        )
        helper.attachToRecyclerView(binding.recyclerView)

        DrawerSideItemDragListener(binding.recyclerView, listAdapter).attach()

        binding.knowledgeBases?.setOnClickListener(this)
        binding.templateCenterBtn?.setOnClickListener(this)
        binding.trashBtn?.setOnClickListener(this)
        binding.feedBackBtn?.setOnClickListener(this)
        binding.searchBtn?.setOnClickListener(this)
        binding.createBtn?.setOnClickListener(this)
        binding.btnAI?.isVisible = AppEnvironment.ability.aiChat
        binding.btnAI?.setOnClickListener(this)
        binding.preferencesBtn?.setOnClickListener(this)
        // Runs last, once the RecyclerView has its adapter, because the anchor search walks the
        // list's attached child views.
        configGuideNewPagePopup()
    }

    // 分组项的新建按钮可见时才能作为新手指引的锚点
    internal fun couldBeAnchor(view: View): Boolean {
        // The holder's bindingAdapter is the inner adapter inside concatAdapter, so the view type
        // is looked up at that adapter's local position. Only view types -103, -102 and -101 with
        // a visible btnCrate qualify as anchors.
        val holder = binding.recyclerView.getChildViewHolder(view) as? XXFViewHolder<*, *> ?: return false
        when (holder.bindingAdapter?.getItemViewType(holder.bindingAdapterPosition)) {
            -103, -102, -101 -> {
                val groupBinding = holder.binding as? AdapterSidedrawerGroupItemBinding
                if (groupBinding != null) {
                    val btnCrate = groupBinding.btnCrate
                    if (btnCrate != null && btnCrate.visibility == View.VISIBLE) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // Records the anchor and builds a fresh popup for it. The show lambda is stored in
    // showGuideNewPagePopup so the drawer callbacks can toggle it later; it checks isShowing, so
    // repeated show calls do not stack.
    internal fun tryShowPopup(lastAnchorView: AtomicReference<View?>, element: View) {
        lastAnchorView.set(element)
        val popup = GuideNewPagePopup(requireContext())
        val show: (Boolean) -> Unit = { visible ->
            if (visible) {
                if (!popup.isShowing) {
                    // Places the popup above the anchor, aligned to its end, with offsets of 0 and
                    // 18 dp.
                    popup.showAbove(element, 0, 18.dp, Gravity.END)
                }
            } else {
                popup.dismiss()
            }
        }
        showGuideNewPagePopup = show
        if (drawerOpened) {
            show(true)
        }
    }

    // Uses the first attached child that passes couldBeAnchor. When no visible row qualifies,
    // nothing happens.
    internal fun tryShowPopup(lastAnchorView: AtomicReference<View?>) {
        binding.recyclerView.children
            .firstOrNull { couldBeAnchor(it) }
            ?.let { tryShowPopup(lastAnchorView, it) }
    }

    private fun configGuideNewPagePopup() {
        val lastAnchorView = AtomicReference<View?>()
        // Dismisses any guide popup when the fragment is destroyed, so the popup does not outlive
        // its anchor view.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                showGuideNewPagePopup?.invoke(false)
            }
        })
        // The child-attach listener is created only when it is first needed. The COMPLETED branch
        // removes this same instance, so adding and removing stay paired.
        val listenerDelegate = lazy {
            DrawerSideFragmentGuidePopupAnchorListener(this, lastAnchorView)
        }
        if (AppEnvironment.ability.activityEnable) {
            // Observes the state of one fixed activity id, and repeated identical states are
            // dropped. This whole flow runs only when activityEnable is set.
            EditorRepository.observeActivityState("97bef546-5ea4-45c1-a0ea-f1b095dfbfea")
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this@DrawerSideFragment)
                .subscribe { state ->
                    when (state) {
                        // While the activity is not done, the full activity event list is fetched
                        // first. The activator then receives the fragment, the lazy listener and
                        // the anchor reference.
                        ActivityDetailDTO.ActivityState.UNDO,
                        ActivityDetailDTO.ActivityState.DOING -> {
                            EditorRepository.getAllActivityEventList(
                                ActivityDetailDTO.ActivityState.ALL, ActivityDetailDTO.ActivityType.ALL,
                                CacheType.ifCache
                            )
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .subscribe(
                                    DrawerSideFragmentGuidePopupActivator(
                                        this@DrawerSideFragment,
                                        listenerDelegate,
                                        lastAnchorView
                                    )
                                )
                        }

                        // On completion the listener is removed and the popup dismissed. Clearing
                        // the lambda makes the later drawer callbacks do nothing.
                        ActivityDetailDTO.ActivityState.COMPLETED -> {
                            binding.recyclerView.removeOnChildAttachStateChangeListener(listenerDelegate.value)
                            showGuideNewPagePopup?.invoke(false)
                            showGuideNewPagePopup = null
                        }

                        else -> {}
                    }
                }
        }
    }

    // Emits only when the workspace comparer sees a change. When the list becomes empty, the
    // workspace-creation screen opens and the host activity finishes.
    private fun subAllWorkspaceChange() {
        UserProvider.getInstance().observeAllWorkSpaceChange()
            .distinctUntilChanged(DrawerSideFragmentWorkspaceCountComparer)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this@DrawerSideFragment, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                if (it.isEmpty()) {
                    DRouter.build("/user/WorkspaceCreateActivity")
                        .putExtra("isAppInnerJump", true)
                        .start()
                    requireActivity().finish()
                }
            }
    }

    private fun subscribeEvent() {
        Observable.concatDelayError(
            listOf(
                //订阅空间缓存变化 或者 切换空间时 刷新侧边栏数据
                UserProvider.getInstance().getSelectWorkspace()
                    .switchIfEmpty(
                        UserProvider.getInstance().getAllWorkspace()
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .doOnNext {
                                if (it.isEmpty()) {
                                    checkUserInfoOrCreateWorkspace()
                                }
                            }
                            .flatMap(DrawerSideFragmentSelectedWorkspaceSwitcher)
                    ),
                UserProvider.getInstance().observeWorkSpaceSelectChange()
            )
        )
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doOnNext {
                updateNotice(it)
            }
            .distinctUntilChanged(DrawerSideFragmentWorkspaceUuidComparer)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                // 以调用位置作为日志标签
                val element = Thread.currentThread().stackTrace[2]
                val logTag = element.fileName + "-" + element.methodName
                if (saveLogForTag(logTag)) {
                    enqueueLog(LogLevel.D, logTag, "$TAG  workspace 变化: ${it.uuid} ${it.title}")
                }
                // Forgets the pages prefetched for the previous workspace, so the new workspace's
                // nodes are prefetched again.
                prefetchedPageIds.clear()
                DataTrackerUtils.initHeaderInfo(it)
                // Loads the tree first, then re-subscribes the database, selected-page and socket
                // streams. Each of these disposes its earlier subscription.
                loadData(it)
                subLocalDataChange(it)
                subSelectPageChange()
                subSocketEvent(it)
                syncNotes()
            }

        // 监听付费成功事件
        AppBus.subscribe(PayCompleteEvent::class)
            .transformLatest(DrawerSideFragmentPayCompleteUserSync())
            .launchInWithCatchError(this@DrawerSideFragment.lifecycleScope)
    }

    //从后台切换到前台的时候，刷新侧边栏
    override fun onResume() {
        super.onResume()
        // Resyncs the space root when coming back to the foreground. A removed-workspace error
        // from handleSpaceDeleted shows a dialog instead of failing.
        if (!isFirst) {
            BlockRepository.syncSpaceRoot()
                .onErrorResumeNext {
                    handleSpaceDeleted(it)
                }
                .subscribe()
        }
        isFirst = false
    }

    // Only changes that DrawerSideFragmentWorkspaceLookComparer treats as different update the
    // header. switchMap drops the unread counts of the previous workspace before combining the new
    // ones.
    private fun subSelectWorkspace() {
        Observable.concatDelayError(
            listOf(
                UserProvider.getInstance().getSelectWorkspace(),
                UserProvider.getInstance().observeWorkSpaceSelectChange()
            )
        )
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged(DrawerSideFragmentWorkspaceLookComparer)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .switchMap { space ->
                binding.tvWorkspaceName.text = space.getDisplayTitle()
                binding.workspaceIcon.setWorkspace(space)
                combineLatestDelayError(
                    MessageProvider.getInstance()
                        .observeMessageCount(null, true),
                    EditorProvider.getInstance()
                        .observeNewActivityEvent()
                ) { allSpaceMsg: List<UnreadDTO>, hasNewActivityEvent: Boolean ->
                    Triple(space, allSpaceMsg, hasNewActivityEvent)
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe {
                val activityDTO = it.first
                val unreadDTOS = it.second
                val isNewActivity = it.third
                // Unread entries are grouped into three keys: 0 for one fixed space id, 1 for the
                // current workspace and 2 for any other. The fixed id is checked first, so it wins
                // if it also matches the current workspace.
                val map = unreadDTOS.groupBy {
                    when (it.spaceId) {
                        "00000000-0000-0000-0000-000000000000" -> {
                            0
                        }
                        /**
                         * 当前空间
                         */
                        activityDTO.uuid -> {
                            1
                        }
                        else -> {
                            2
                        }
                    }
                }
                // Group 0 counts only strategyGuides, while groups 1 and 2 use getTotal. A missing
                // group counts as zero.
                val outer = map[0]?.sumOf {
                    it.unread?.strategyGuides ?: 0L
                } ?: 0L
                val local = map[1]?.sumOf {
                    it.unread.getTotal()
                } ?: 0
                val total = map[2]?.sumOf {
                    it.unread.getTotal()
                } ?: 0
                // newMessage shows unread items in any workspace. For example, local 0 and total 3
                // show it. moreBadgeDot instead needs outer or local to be above zero, or a new
                // activity.
                binding.newMessage.isVisible = total + local > 0
                binding.moreBadgeDot?.isVisible = outer + local > 0 || isNewActivity
            }
    }

    // A missing login id becomes an empty string. The mapper runs on io and yields the workspace
    // id, the membership flag and shouldBeNotified.
    private fun updateNotice(space: BlockDTO) {
        UserProvider.getInstance().getLoginUserId()
            .defaultIfEmpty("")
            .observeOn(Schedulers.io(), false)
            .map(DrawerSideFragmentGuestNoticeStateMapper(space))
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                val (workspaceId, isMember, shouldBeNotified) = it
                // The tree adapter is told about membership before the header and footer are
                // updated.
                listAdapter.isMember = isMember
                if (isMember) {
                    binding.knowledgeBases?.isVisible = !KmmApp.isPrepare()
                    binding.trashBtn?.isVisible = true
                    binding.templateCenterBtn?.isVisible =
                        AppEnvironment.ability.templateLibEnable
                    noticeAdapter.removeItem(
                        GUIDE_MENU_NOT_MEMBER
                    )
                } else {
                    binding.knowledgeBases?.isVisible = false
                    binding.trashBtn?.isVisible = false
                    binding.templateCenterBtn?.isVisible = false
                    // The guest card is added at the top only when shouldBeNotified is false and
                    // the card is not already shown. It is removed when shouldBeNotified is true.
                    if (!shouldBeNotified) {
                        if (!noticeAdapter.data.contains(GUIDE_MENU_NOT_MEMBER)) {
                            noticeAdapter.addItem(0, GUIDE_MENU_NOT_MEMBER)
                        }
                    } else {
                        noticeAdapter.removeItem(
                            GUIDE_MENU_NOT_MEMBER
                        )
                    }
                }
                setFooterItemDisplay(isMember)
            }
    }

    // The footer mirrors the header's membership rules. Only the help entry ignores membership and
    // follows feedbackEnable alone.
    private fun setFooterItemDisplay(isMember: Boolean) {
        footerBinding.run {
            menuKnowledgeBases?.isVisible = isMember && !KmmApp.isPrepare()
            menuTemplate?.isVisible =
                isMember && AppEnvironment.ability.templateLibEnable
            menuTrash?.isVisible = isMember
            menuHelp?.isVisible = AppEnvironment.ability.feedbackEnable
        }
    }

    private fun syncNotes() {
        // Runs on each workspace switch and on each drawer opening.
        BlockRepository.syncAllNotes()
    }

    // Holds the uuids already prefetched in this workspace, in insertion order. add returns false
    // for a uuid already present, so each page is prefetched at most once until the next workspace
    // switch.
    private val prefetchedPageIds: MutableSet<String> = linkedSetOf()

    private fun loadData(space: BlockDTO) {
        // concatDelayError shows the locally stored tree first and then the tree after a server
        // sync. An error in the local source is delayed until the sync has also run.
        Observable.concatDelayError(
            listOf(
                BlockRepository.getBox()
                    .flatMap(BlockFindPageTreeListDbFunction()),//侧边栏数据获取 本地
                BlockRepository.syncSpaceRoot()
                    .onErrorResumeNext {
                        handleSpaceDeleted(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext {
                        // Runs after each successful sync emission, before the synced tree is
                        // built.
                        checkUserInfoOrCreateWorkspace()
                    }
                    .flatMap(DrawerSideFragmentPageTreeLoader)
            )
        )
            .switchMap { leftSideBar ->
                selectWorkspacePage(leftSideBar)
                    .map(DrawerSideFragmentSideBarGroupPassThrough(leftSideBar))
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe {
                listAdapter.bindData(it)
                prefetchChildrenForVisibleNodes(it)
            }
    }

    // When there is no selected page, or the lookup fails, a blank Page-type DTO stands in. The
    // marker receives the tree, this fallback instance and the fragment.
    private fun selectWorkspacePage(noteGroupVo: NoteGroupVo): Observable<BlockDTO> {
        val blockDTO = BlockDTO().apply {
            type = BlockType.Page
        }
        return UserProvider.getInstance().getSelectPage()
            .defaultIfEmpty(blockDTO)
            .onErrorReturnItem(blockDTO)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext(DrawerSideFragmentOpenPageMarker(noteGroupVo, blockDTO, this))
    }

    internal fun handleSpaceDeleted(throwable: Throwable): Observable<Unit> {
        // Codes 1403 and 3005 show the removal dialog on the UI thread and complete empty, which
        // swallows the error. Any other error is passed on unchanged.
        if (throwable is ResponseException && throwable.code in arrayOf(1403, 3005)) {
            this.activity?.runOnUiThread {
                showWorkspaceRemovedDialog(throwable.code)
            }
            return Observable.empty()
        }
        return Observable.error(throwable)
    }

    private fun showWorkspaceRemovedDialog(code: Int) {
        childFragmentManager.showDialog(TopButtonStyle.SINGLE_BUTTON) { _ ->
            title = applicationContext.getString(
                if (code == 1403) {
                    com.next.space.cflow.resources.R.string.you_have_left_space
                } else {
                    com.next.space.cflow.resources.R.string.drawersidefragment_kt_str_4
                }
            )
            leftButtonText = applicationContext.getString(com.next.space.cflow.resources.R.string.got_it)
            // Blocks dismissal by touching outside, so the user has to press the button, which
            // resyncs the user root.
            onCreateViewListener = {
                if (this@showDialog.showsDialog) {
                    this@showDialog.dialog?.setCanceledOnTouchOutside(false)
                }
            }
            leftButtonListener = {
                UserProvider.getInstance().syncUserRoot()
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this@DrawerSideFragment)
                    .subscribe(DrawerSideFragmentWorkspaceRemovedDialogDismisser(this@showDialog))
            }
        }
    }

    private fun checkUserInfoOrCreateWorkspace() {
        // For the logged-in user, the first opener runs on every emission. Only users that pass
        // the registered-user filter continue, have their workspaces loaded, and reach the
        // creation opener.
        UserProvider.getInstance().getLoginUser()
            .doOnNext(DrawerSideFragmentImproveUserInfoOpener)
            .filter(DrawerSideFragmentRegisteredUserFilter)
            .flatMap(DrawerSideFragmentAllWorkspaceLoader)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe(DrawerSideFragmentWorkspaceCreateOpener)
    }

    //endregion

    internal fun handleSelectPage(selectPage: BlockDTO) {
        // Walks the page's navigation chain from the database. It picks the first block that
        // disallowQueryChild accepts, or the last block otherwise; an empty chain does nothing.
        BlockRepository
            .getNoteNavsInDb(selectPage.uuid ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { blocks ->
                (blocks.firstOrNull { BlockFindPageTreeListDbFunction.disallowQueryChild(it) }
                    ?: blocks.lastOrNull())
                    ?.let { handleSelectPageReal(it) }
            }
    }

    private fun handleSelectPageReal(selectPage: BlockDTO) {
        val secondPageId = selectPage.uuid ?: ""
        with(BlockRepository) {
            // Submits an open-status change on the page's parent. An empty result or an error
            // falls back to the page itself, so the scroll step below still runs.
            BlockSubmit.changeOpenStatus(selectPage.parentId ?: "", true, false)
                .toOpListResult()
                .submitAsCurrentSpaceTransArgs()
        }
            .map(DrawerSideFragmentSelectedPagePassThrough(selectPage))
            .defaultIfEmpty(selectPage)
            .onErrorReturnItem(selectPage)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this@DrawerSideFragment)
            .subscribe {
                val element = Thread.currentThread().stackTrace[2]
                val logTag = element.fileName + "-" + element.methodName
                if (saveLogForTag(logTag)) {
                    enqueueLog(LogLevel.D, logTag, "$TAG  openPageId:$secondPageId")
                }
                // Records the open page for the adapter. The list scrolls to it only if the row is
                // not already fully visible.
                listAdapter.openPageId = secondPageId
                openScrollDispose?.dispose()
                openScrollDispose =
                    scrollToUuid(listAdapter.openPageId ?: "", noScrollIfVisible = true)
            }
    }

    private fun subSelectPageChange() {
        // Disposes the previous workspace's subscription so only one select-page listener is live.
        pageDispose?.dispose()
        pageDispose = UserProvider.getInstance().observeSelectPageChange()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                handleSelectPage(it)
            }
    }

    private fun subLocalDataChange(space: BlockDTO) {
        val uuid = space.uuid ?: ""

        dbDispose?.dispose()
        // Merges space-view changes with note list changes for the listed block types. Deleted
        // statuses are included so that removals also rebuild the tree. BlockListSameBiPredicate
        // drops lists judged the same.
        dbDispose = Observable.mergeDelayError(
            BlockRepository.observeSpaceViewChange(uuid)
                .flatMap(DrawerSideFragmentSpaceViewChangeTreeLoader),
            BlockRepository.observeNoteListChange(
                arrayOf(
                    BlockType.WorkSpace,
                    BlockType.Page,
                    BlockType.Folder,
                    BlockType.COLLECTION_VIEW_PAGE,
                    BlockType.COLLECTION_VIEW,
                    BlockType.FILE,
                    BlockType.Ref,
                    BlockType.MIND_MAP_PAGE,
                    BlockType.MIND_MAP,
                    BlockType.REFERENCE_COLLECTION,
                    BlockType.REFERENCE_COLLECTION_PAGE
                ),
                arrayOf(BlockStatus.NORMAL, BlockStatus.DELETED, BlockStatus.DELETED_THOROUGH),
                uuid
            )
                .distinctUntilChanged(BlockListSameBiPredicate())
                .flatMap(DrawerSideFragmentBlockChangeTreeLoader)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .distinctUntilChanged(DrawerSideFragmentNoteGroupViewComparer)
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { group ->
                listAdapter.bindData(group)
                prefetchChildrenForVisibleNodes(group)
                val element = Thread.currentThread().stackTrace[2]
                val logTag = element.fileName + "-" + element.methodName
                if (saveLogForTag(logTag)) {
                    enqueueLog(LogLevel.D, logTag, "$TAG  侧边栏刷新了 final")
                }
            }
    }

    private fun subSocketEvent(space: BlockDTO) {
        // These three values are Observables, each mapped to a page id. filterWhen passes events
        // only while the fragment is RESUMED.
        val spaceViewDispose = BlockRepository.getSpaceViews(space.uuid ?: "")
            .flatMap(DrawerSideFragmentSpaceViewSubscriber)
            .filterWhen(this, Lifecycle.State.RESUMED)
            .map(DrawerSideFragmentSpaceViewNotifyMapper)

        val sharePagesDispose = WebSocketService.subUserSharedPages(
            space.uuid ?: "",
            UserProvider.getInstance().getLoginUserIdBlock() ?: ""
        )
            .filterWhen(this, Lifecycle.State.RESUMED)
            .map(DrawerSideFragmentSharedPagesNotifyMapper)

        val pageDispose = WebSocketService.subSpace(space.uuid ?: "")
            .filterWhen(this, Lifecycle.State.RESUMED)
            .map(DrawerSideFragmentBlockNotifyPageIdMapper)

        socketDispose?.dispose()
        socketDispose = Observable.merge(spaceViewDispose, sharePagesDispose, pageDispose)
            .asFlow()
            .fixedWindowBuffer(3000L, DrawerSideFragmentPageIdDeduplicator())
            .asObservable()
            .bindLifecycle(this)
            .subscribe { pages ->
                pages.forEach {
                    if (it.isEmpty()) {
                        BlockRepository.syncSpaceRoot()
                            .onErrorResumeNext(DrawerSideFragmentSpaceDeletedHandler(this))
                    } else {
                        EditorRepository
                            .getDocInfo(it)
                            .map(DrawerSideFragmentDocInfoResultIgnorer)
                    }
                        .subscribe()
                }
            }
    }

    private fun showOptionDialog(item: BlockDTO) {
        // Reads the collected state, then the menu state for the block. The action sheet opens on
        // the main thread with both values.
        BlockRepository.isCollected(item.uuid ?: "")
            .flatMap(DrawerSideFragmentMenuStateLoader(item))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(DrawerSideFragmentPageActionSheetShower(item, this))
    }

    internal fun showEditPageNameDialog(item: BlockDTO) {
        val context = requireActivity()
        showReNameDialog(context, item) {
        }
    }

    internal fun showMoveDialog(noteInfo: BlockDTO) {
        BlockMoveDialog.newInstance(noteInfo)
            .show(childFragmentManager)
    }

    override fun onClick(v: View) {
        // Clicks within 500 ms, keyed by this class name, are ignored. The when matches the
        // clicked view by identity against the binding's buttons.
        if (!RAUtils.isLegal(this::class.java.name, 500)) {
            return
        }
        when (v) {
            binding.knowledgeBases -> {
                DataTrackerUtils.trackEvent("knowledge")
                KmmDependenciesProvider.getInstance().navNativeDestination(
                    NavDestination.SubscriptionPage("", null, true), null
                )
            }

            binding.templateCenterBtn -> {
                jumpTemplate()
            }

            binding.trashBtn -> {
                jumpTrash()
            }

            binding.feedBackBtn -> {
                jumpFeedback()
            }

            binding.searchBtn -> {
                EditorOperation.openSearchDialog(
                    this@DrawerSideFragment,
                    childFragmentManager
                )
            }

            binding.createBtn -> {
                EditorOperation.createPage(
                    this@DrawerSideFragment,
                    childFragmentManager
                )
            }

            binding.btnAI -> {
                jumpAIChat()
            }

            binding.preferencesBtn -> {
                // Settings opens through parentFragmentManager, while the other dialogs here use
                // childFragmentManager.
                UserProvider.getInstance().jumpSetting(parentFragmentManager).subscribe()
            }
        }
    }

    internal fun jumpTrash() {
        EditorProvider.getInstance()
            .jumpTrash(childFragmentManager)
    }

    internal fun jumpFeedback() {
        context?.let {
            EditorProvider.getInstance().showUrl(it, "https://feedback.example/form/feedback-form")
        }
    }

    internal fun jumpTemplate() {
        DataTrackerUtils.trackEvent(
            "template_page", JSONObject().apply {
                put("template_page", "side_bar")
            }
        )
        // Clearing the template dot runs in the background with its result ignored. The template
        // screen launches right away without waiting for it.
        UserProvider.getInstance()
            .getSelectWorkspace()
            .flatMap(DrawerSideFragmentTemplateDotClearer)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(DrawerSideFragmentTemplateDotResultIgnorer)
        TemplateActivity.launch(requireContext(), "", "side_bar")
    }

    private fun jumpAIChat() {
        // Opens the AI chat bottom sheet for the selected workspace. The lifecycle observer
        // attached before show controls how the sheet can be dragged.
        UserProvider.getInstance().getSelectWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { workspace ->
                val aiChatFragment = BaseBottomSheetNavigationDialogFragment(SheetStyle.CONTENT_SHEET) {
                    AgentChatLauncher.create(requireContext(), workspace.uuid ?: "")
                }
                aiChatFragment.lifecycle.addObserver(DrawerSideFragmentAIChatDragLocker(aiChatFragment))
                aiChatFragment.show(childFragmentManager, "FlowUsAI")
            }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit

    // Each opening shows the guide popup if one is set, resyncs notes and reloads the config and
    // guide notices.
    override fun onDrawerOpened(drawerView: View) {
        drawerOpened = true
        showGuideNewPagePopup?.invoke(true)
        syncNotes()
        initConfig()
    }

    override fun onDrawerClosed(drawerView: View) {
        drawerOpened = false
        showGuideNewPagePopup?.invoke(false)
        // Restores the scroll to the open page while the drawer is closed, so the next opening
        // shows it. Only a row that is not fully visible triggers a scroll.
        openScrollDispose?.dispose()
        openScrollDispose = scrollToUuid(listAdapter.openPageId ?: "", noScrollIfVisible = true)
    }

    override fun onDrawerStateChanged(newState: Int) {
        // The popup is hidden while the drawer animates, and shown again once the drawer is idle
        // and open. Other states are ignored.
        when (newState) {
            DrawerLayout.STATE_SETTLING -> {
                showGuideNewPagePopup?.invoke(false)
            }
            DrawerLayout.STATE_IDLE -> {
                if (drawerOpened) {
                    showGuideNewPagePopup?.invoke(true)
                }
            }
        }
    }

    // Stays null until tryShowPopup finds an anchor, and is cleared again when the guide activity
    // completes.
    internal var showGuideNewPagePopup: ((Boolean) -> Unit)? = null

    private fun initConfig() {
        // Loads the app config with the firstCache policy. The stream is subscribed only to
        // trigger the load.
        UserProvider.getInstance().getAppConfig(CacheType.firstCache)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe()
        // Uses the firstCache policy with a one-day duration. When a guide is needed, the new-user
        // card is added at the top if it is absent; otherwise it is removed.
        EditorRepository.getSpaceGuideActivityEvent(CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
            .map(DrawerSideFragmentActivityOngoingMapper)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { needGuide ->
                if (needGuide) {
                    if (!noticeAdapter.data.contains(GUIDE_MENU_NEW_USER)) {
                        noticeAdapter.addItem(0, GUIDE_MENU_NEW_USER)
                    }
                    return@subscribe
                }
                noticeAdapter.removeItem(GUIDE_MENU_NEW_USER)
            }
        // Fetches the full activity event list. The result is not used here.
        EditorRepository.getAllActivityEventList(
            ActivityDetailDTO.ActivityState.ALL, ActivityDetailDTO.ActivityType.ALL
        )
            .bindLifecycle(this)
            .subscribe()
    }

    // getItemIndex returns a position inside listAdapter. takeWhile ends the stream at the first
    // index that DrawerSideFragmentFoundIndexFilter rejects.
    private fun scrollToUuid(
        uuid: String,
        smooth: Boolean = false,
        showBreath: Boolean = false,
        noScrollIfVisible: Boolean = false
    ): Disposable = getItemIndex(uuid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
        .takeWhile(DrawerSideFragmentFoundIndexFilter)
        .bindLifecycle(this)
        .subscribe {
            val adapterCount = listAdapter.getTopAdapterCount(binding.recyclerView.adapter)
            // Converts the index to a concat position by adding the rows of the sections above.
            // For example, one notice row plus the recent strip makes the offset 2, so tree index
            // 10 becomes 12.
            val index = it + adapterCount
            val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
            if (noScrollIfVisible && index in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                return@subscribe
            }
            // Overshoots by five rows toward the scroll direction so the target ends up away from
            // the edge. For example, with the last fully visible row at 20, index 12 scrolls to 7
            // and index 30 scrolls to 35. The result is clamped to the adapter's range.
            val smoothedIndex = index + if (index <= lastCompletelyVisibleItemPosition) -5 else 5
            val safeIndex = smoothedIndex.coerceIn(0, concatAdapter.itemCount - 1)
            if (smooth) {
                binding.recyclerView.smoothScrollToPosition(safeIndex)
            } else {
                binding.recyclerView.scrollToPosition(safeIndex)
            }
            // Uses the tree-local index. A payload of 3000 is sent only when showBreath is set,
            // and null otherwise.
            listAdapter.notifyItemChanged(it, if (showBreath) 3000 else null)
        }

    internal fun prefetchChildrenForVisibleNodes(noteGroupVo: NoteGroupVo) {
        // Only non-empty uuids not yet in prefetchedPageIds are kept. The add inside the filter
        // also marks each kept uuid as prefetched.
        val targets = noteGroupVo.nodesToPrefetchChildren
            .filter {
                val uuid = it.uuid ?: ""
                uuid.isNotEmpty() && prefetchedPageIds.add(uuid)
            }

        if (targets.isEmpty()) {
            return
        }
        if (saveLogForTag(TAG)) {
            enqueueLog(LogLevel.D, TAG, "预获取 ${targets.size} 个节点的子节点信息")
        }
        // concatMapEager runs at most three prefetches at once with a prefetch of one. The results
        // are ignored.
        Observable.fromIterable(targets)
            .concatMapEager(DrawerSideFragmentChildPagesPrefetcher, 3, 1)
            .subscribeOn(Schedulers.io())
            .bindLifecycle(this)
            .subscribe()
    }

    private fun getItemIndex(uuid: String): Observable<Int> {
        // Favorite rows are skipped, so the match is the page's place in the tree rather than its
        // copy in the favorites group.
        val index = listAdapter.data.indexOfFirst {
            it.rootSubNodeGroup != RootSubNodeGroup.FAVORITE && it.uuid == uuid
        }

        // When the page is not in the tree, its ancestors are opened from the database chain.
        // After a 200 ms delay that lets the tree rebind, the lookup runs again. An empty uuid
        // returns -1 right away.
        return if (index == -1 && uuid.isNotEmpty()) {
            with(BlockRepository) {
                getNoteNavsInDb(uuid)
                    .flatMap(DrawerSideFragmentAncestorsOpener(uuid))
                    .toOpListResult()
                    .submitAsCurrentSpaceTransArgs()
            }
                .delay(200, TimeUnit.MILLISECONDS)
                .flatMap {
                    getItemIndex(uuid)
                }
        } else {
            Observable.just(index)
        }
    }
}
