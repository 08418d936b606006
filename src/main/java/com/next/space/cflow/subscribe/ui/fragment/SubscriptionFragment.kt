/*
 * Shows the user's subscribed pages and, unless the user has closed it, a section of recommended
 * pages, both in one list owned by a MoveBlockListAdapter. loadData pulls each list from its
 * source and passes it through getCurrentShowList. It then stores the result in a root list and a
 * shown list, and calls refresh, which flattens both sections with group title rows into the
 * adapter. Item clicks toggle expansion, open a page, or show an action sheet whose choice reaches
 * subscribe. The root and shown lists are internal so the Subscription* helper objects, which
 * receive this fragment, can read and replace them.
 */
package com.next.space.cflow.subscribe.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.model.subscribeExpandStatus
import android.project.com.editor_provider.model.subscribeStatus
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.commons.ItemMenuString
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.common.BlockSubscriptionListFunction
import com.next.space.cflow.editor.databinding.AdapterMoveBlockGroupItemBinding
import com.next.space.cflow.editor.databinding.AdapterMoveBlockItemBinding
import com.next.space.cflow.editor.databinding.FragmentMySubscriptionListBinding
import com.next.space.cflow.editor.ui.activity.CommonPageDisplayActivity
import com.next.space.cflow.editor.ui.adapter.MoveBlockListAdapter
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmm.business.subscription.SubscriptionActions
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow

/**
 * Built with no arguments and inflates the subscription list layout, which the viewBinding
 * delegate below binds to.
 */
class SubscriptionFragment() : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_my_subscription_list) {
    companion object {
        fun newInstance(): SubscriptionFragment {
            return SubscriptionFragment()
        }
    }

    val binding by viewBinding(FragmentMySubscriptionListBinding::bind)
    /**
     * Created on first access without locking, so it must be touched only from the main thread. A
     * block counts as having no child pages when subNodes is null or empty, and its expanded state
     * is read from subscribeExpandStatus.
     */
    private val listAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MoveBlockListAdapter().apply {
            emptyChildPage = {
                it.subNodes.isNullOrEmpty()
            }
            expandStatus = {
                it.subscribeExpandStatus
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each throttled click on the title bar's left button navigates up when a nav controller
        // is found.
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findNavController()?.navigationUp()
        }
        // When KmmApp.isPrepare() is true, the recommend entry and its divider are hidden and get
        // no click handler. Otherwise a click hides the bubble, logs a tracking event, and
        // navigates to SubscriptionPage.
        if (KmmApp.isPrepare()) {
            binding.divider.makeGone()
            binding.recommend.makeGone()
        } else {
            binding.recommend.clicksThrottle().subscribe {
                binding.recommendBubble.makeGone()
                DataTrackerUtils.trackEvent("mysubscriptions_knowledge")
                KmmDependenciesProvider.getInstance()
                    .navNativeDestination(NavDestination.SubscriptionPage(""), null)
            }
        }

        binding.recyclerView.adapter = listAdapter

        // Clicks are dispatched on the row's binding type: page rows handle the expand triangle,
        // the title and the more button, and group title rows handle only the close icon.
        listAdapter.setOnItemChildClickListener { _, holder, view, position, data ->
            val binding = holder.binding!!
            when (binding) {
                is AdapterMoveBlockItemBinding -> {
                    // refresh tags subscription rows with Item(true) and recommendation rows with
                    // Item(false), so showMoreBtn is true exactly for rows from the subscription
                    // section.
                    val viewType = MoveBlockListAdapter.getItemViewType(data!!)
                    val showMoreBtn =
                        (viewType as? MoveBlockListAdapter.ViewType.Item)?.showMoreBtn == true
                    when (view.id) {
                        binding.ivTriangle.id -> {
                            val rootList =
                                if (showMoreBtn) subscriptionRootList else recommendRootList
                            // If the row is found in its root list (by equals), the toggled state
                            // goes on a Gson round-trip copy, and the original object keeps its
                            // old status. If it is not found, the block itself is changed in
                            // place.
                            val expand = !data.subscribeExpandStatus
                            val index = rootList.indexOf(data)
                            val newData = if (index >= 0) {
                                GsonFactory.createGson(false, false)
                                    .let {
                                        it.fromJson<BlockDTO>(
                                            it.toJson(data),
                                            SubscriptionFragmentBlockTypeToken().type
                                        )
                                    }
                                    .apply {
                                        // The copy gets its own ConcurrentHashMap of the local
                                        // extensions, while the memory extensions map is the same
                                        // reference as the original's.
                                        _localExtensions = data._localExtensions?.let { ConcurrentHashMap(it) }
                                        _localMemoryExtensions = data._localMemoryExtensions
                                        subscribeExpandStatus = expand
                                    }
                            } else {
                                data.apply { subscribeExpandStatus = expand }
                            }
                            // Writing the copy back at the same index keeps row order, so the list
                            // rebuilt from rootList shows the toggled row where it was.
                            if (index >= 0) {
                                rootList.removeAt(index)
                                rootList.add(index, newData)
                            }
                            // The toggled block is submitted as a local update, and the result
                            // goes to the expand-list rebuilder with the original row, this
                            // fragment and the chosen root list. Results are observed on the main
                            // thread, errors pass through UIErrorTransformer with
                            // ErrorIgnoreNetFilter, and the subscription is bound to this
                            // fragment's lifecycle. The final list is handed to the shown-list
                            // setter for the section picked by showMoreBtn.
                            BlockRepository
                                .submitAsCurrentSpaceTransArgs(
                                    BlockSubmit.updateBlockLocal(newData).toOpListResult()
                                )
                                .flatMap(SubscriptionFragmentExpandListRebuilder(data, this, rootList))
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                                .bindLifecycle(this)
                                .subscribe(SubscriptionFragmentShownListSetter(showMoreBtn, this))
                        }

                        // A subscription row opens its own uuid. A recommendation row opens
                        // showPageId, falling back to uuid when showPageId is null or empty; for
                        // example, a null subscribeRecommend gives "" and then the uuid.
                        binding.tvPageName.id -> {
                            if (showMoreBtn) {
                                CommonPageDisplayActivity.launch(
                                    requireContext(),
                                    data.uuid ?: "",
                                    data.uuid,
                                    SheetStyle.FORM_SHEET(),
                                    showType = CommonPageDisplayActivity.ShowType.Subscription
                                )
                            } else {
                                val pageId = data.subscribeRecommend?.showPageId ?: ""
                                CommonPageDisplayActivity.launch(
                                    requireContext(),
                                    pageId.ifEmpty { data.uuid ?: "" },
                                    pageId.ifEmpty { data.uuid ?: "" },
                                    SheetStyle.FORM_SHEET(),
                                    showType = CommonPageDisplayActivity.ShowType.Recommend,
                                    recommend = data.subscribeRecommend
                                )
                            }
                        }

                        // The sheet has one menu group of two entries: copy page link, plus
                        // unsubscribe when subscribeStatus is true, or subscribe when it is false.
                        // The sheet's component events are handled on the main thread by the item
                        // menu handler for this row.
                        binding.btnMore.id -> {
                            val menu = mutableListOf<ItemMenuString>()
                            menu.add(ActionSheetDialogFragment.MENU_COPY_PAGE_LINK)
                            val menuSubscribe =
                                if (data.subscribeStatus) ActionSheetDialogFragment.UNSUBSCRIBE
                                else ActionSheetDialogFragment.SUBSCRIPTION
                            menu.add(menuSubscribe)
                            val fragment = ActionSheetDialogFragment(data, arrayListOf(menu))
                            fragment.componentObservable
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .subscribe(
                                    SubscriptionFragmentItemMenuHandler(data, this)
                                )
                            fragment.show(childFragmentManager, ActionSheetDialogFragment::class.java.name)
                            return@setOnItemChildClickListener
                        }
                    }
                }
                is AdapterMoveBlockGroupItemBinding -> {
                    when (view.id) {
                        // Closing the recommendation group is handled here.
                        binding.ivClose.id -> closeRecommend()
                    }
                }
            }
        }

        // Loading starts only after the adapter and click listener are in place, so the first
        // refresh binds into a wired list.
        loadData()
    }

    /**
     * Runs either the subscribe or the unsubscribe repository call on the io scheduler for pageId.
     * Only results that pass the success filter reach the main-thread subscriber, which gets
     * isSubscribe, this fragment and pageId.
     */
    fun subscribe(isSubscribe: Boolean, pageId: String) {
        val msg = if (isSubscribe) {
            com.next.space.cflow.resources.R.string.subscribe_success
        } else {
            com.next.space.cflow.resources.R.string.unsubscribe_success
        }
        //订阅
        var observable: Observable<Boolean> = (if (isSubscribe) {
            BlockRepository.subscribe(pageId)
        } else {
            BlockRepository.unsubscribe(pageId)
        })
            .filter(SubscriptionFragmentSubscribeSuccessFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
        // The success text is resolved now, while the fragment is attached, rather than inside the
        // asynchronous callback.
        val successNotice = getString(msg)
        val topFragmentActivity = getTopFragmentActivity()
        // A progress HUD with the chosen success text is attached only when a top activity exists;
        // otherwise the call runs with no HUD.
        if (topFragmentActivity != null) {
            observable = observable.compose(
                ProgressHUDTransformerImpl<Boolean>(topFragmentActivity).apply {
                    loadingNotice = ""
                    this.successNotice = successNotice
                    errorNotice = null
                }
            )
        }
        observable.subscribe(SubscriptionFragmentUnsubscribedPageRemover(isSubscribe, this, pageId))
    }

    /**
     * The root lists hold the loaded blocks and are cleared and refilled in place rather than
     * reassigned, so a reference taken in a click handler stays current. The shown lists are what
     * refresh actually puts in the adapter.
     */
    internal var subscriptionRootList = mutableListOf<BlockDTO>()
    internal var subscriptionList: List<BlockDTO> = listOf()
    private var recommendRootList = mutableListOf<BlockDTO>()
    internal var recommendList: List<BlockDTO> = listOf()

    /**
     * Rebuilds the whole adapter list from the shown lists. The subscription title row is always
     * added, even with no subscriptions, and the recommendation title row (with a close button)
     * only when recommendList is non-empty. For example, 3 subscriptions and 2 recommendations
     * give 7 rows; after closeRecommend the same data gives 4.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun refresh() {
        val list = mutableListOf<BlockDTO>()
        //我的订阅
        val pageTitle = getString(com.next.space.kmm_resources.R.string.subscription_page)
        list.add(
            MoveBlockListAdapter.createGroupItem(
                pageTitle,
                MoveBlockListAdapter.ViewType.GroupTitle(
                    showCollapse = false,
                    showClose = false,
                )
            )
        )
        // These tags are what getItemViewType reads back in the click handler to tell the two
        // sections apart.
        MoveBlockListAdapter.setItemsViewType(MoveBlockListAdapter.ViewType.Item(true), subscriptionList)
        list.addAll(subscriptionList)
        //推荐
        if (recommendList.isNotEmpty()) {
            val recommendTitle = getString(com.next.space.kmm_resources.R.string.subscription_recommend_group_title)
            list.add(
                MoveBlockListAdapter.createGroupItem(
                    recommendTitle,
                    MoveBlockListAdapter.ViewType.GroupTitle(
                        showCollapse = false,
                        showClose = true,
                    )
                )
            )
            MoveBlockListAdapter.setItemsViewType(MoveBlockListAdapter.ViewType.Item(false), recommendList)
            list.addAll(recommendList)
        }
        listAdapter.bindData(true, list)
    }

    /**
     * Starts two independent flows in lifecycleScope; each emission replaces its section's lists
     * and redraws everything, and launchInWithCatchError catches errors. Recommendations are not
     * requested at all once the group was closed. The filter also drops recommendation emissions
     * that arrive after a close during this view's life.
     */
    @SuppressLint("CheckResult")
    private fun loadData() {
        loadSubscriptionList().flatMap {
            getCurrentShowList(it)
        }.asFlow().onEach {
            subscriptionRootList.clear()
            subscriptionRootList.addAll(it)
            subscriptionList = it
            refresh()
        }.launchInWithCatchError(lifecycleScope)

        if (!SubscriptionActions.mySubscriptionRecommendListClosed) {
            loadRecommendList().flatMap {
                getCurrentShowList(it)
            }.asFlow().filter { !SubscriptionActions.mySubscriptionRecommendListClosed }.onEach {
                recommendRootList.clear()
                recommendRootList.addAll(it)
                recommendList = it

                refresh()
            }.launchInWithCatchError(lifecycleScope)
        }
    }

    /**
     * Fetches the subscription list from the API and unwraps it with HttpResultFunction. The
     * response is passed to the local saver as a side effect before it is mapped to the subscribed
     * blocks.
     */
    private fun loadSubscriptionList(): Observable<List<BlockDTO>> {
        return apiService<BlockApiService>()
            .subscribeList()
            .map(HttpResultFunction())
            .doOnNext(SubscriptionFragmentPageLocalSaver)
            .map(SubscriptionFragmentSubscribedBlocksMapper)
    }

    /**
     * Consecutive equal emissions of the recommend table list are skipped, so notes are loaded
     * again only when the table list changes.
     */
    private fun loadRecommendList() = TableRepository.getRecommendTableList()
        .distinctUntilChanged()
        .flatMap(SubscriptionFragmentRecommendNotesLoader)

    /**
     * Maps every emission of the block box through BlockSubscriptionListFunction for the given
     * page list; both loaders use it to build the list that is shown.
     */
    internal fun getCurrentShowList(pageList: List<BlockDTO>): Observable<List<BlockDTO>> {
        return BlockRepository.getBox().map(BlockSubscriptionListFunction(pageList))
    }

    /**
     * Setting the shared closed flag stops later loads and pending emissions of recommendations.
     * Only the shown list is cleared (the root list is left as it was), so refresh drops the
     * recommendation group, and the recommend bubble is made visible.
     */
    private fun closeRecommend() {
        SubscriptionActions.mySubscriptionRecommendListClosed = true
        recommendList = listOf()
        binding.recommendBubble.makeVisible()
        refresh()
    }

}
