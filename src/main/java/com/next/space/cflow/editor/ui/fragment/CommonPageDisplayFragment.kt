/*
 * Displays a page read-only and sets the toolbar buttons from the show type in its arguments: a
 * subscribe toggle, a recommendation card, or a share button. When the base class reports the page
 * block, the fragment loads the space's public data to decide whether the author home button
 * shows. When it reports missing read permission, the fragment fetches paid-access info. It then
 * shows either a full pay layout or, with preview on, a pay footer inserted into the concat
 * adapter that onInnerAdapter stored earlier. Bus open-page events push another instance of this
 * fragment, keeping the first page and show type.
 */
package com.next.space.cflow.editor.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.other.WithoutPermissionPublicInfoDTO
import com.next.space.cflow.TitlePathLayout
import com.next.space.cflow.arch.compose.AppComposeWrapper
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.common.predicate.OpenablePagePredicate
import com.next.space.cflow.editor.databinding.ActivityCommonPageDisplayBinding
import com.next.space.cflow.editor.databinding.LayoutNeedPayBinding
import com.next.space.cflow.editor.ui.activity.CommonPageDisplayActivity.ShowType
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.dialog.PaymentFragmentDialog
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.kmm.base.formatDecimal
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.observeOnUI
import com.zenrorel.rxjava.subscribeOnIO
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow

/**
 * Many IPageNavigation hooks further down are empty, so shared page code calling them has no
 * effect on this screen.
 */
class CommonPageDisplayFragment : BasePageDisplayFragment<Unit>(R.layout.activity_common_page_display),
    IPageNavigation {

    val binding by viewBinding(ActivityCommonPageDisplayBinding::bind)

    /**
     * Built lazily, so requireContext runs only on first use, which happens only in Recommend mode
     * with a non-null recommend argument.
     */
    private val recommendComposeView by lazy {
        ComposeView(requireContext()).apply {
            setContent {
                AppComposeWrapper(
                    CommonPageDisplayFragmentRecommendCardContent(
                        this@CommonPageDisplayFragment
                    )
                )
            }
        }
    }

    /**
     * A single footer adapter instance lets showNeedPayWithPreview check whether it was already
     * added to the concat adapter.
     */
    private val needPayFooterAdapter by lazy {
        StableViewAdapter(needPayFooterBinding.root)
    }

    /**
     * The ViewStub is inflated on first access only, and the lazy keeps it from being inflated
     * twice. It takes the root background so the pay layout covers the page content behind it.
     */
    private val needPayBinding by lazy {
        val viewStub = binding.needFeeLayout.inflate()
        viewStub.background = binding.root.background
        LayoutNeedPayBinding.bind(viewStub)
    }

    /**
     * Inflated against the fragment root without attaching, so it needs the view to exist; it
     * becomes visible only once added to the list as a footer.
     */
    private val needPayFooterBinding by lazy {
        LayoutNeedPayBinding.inflate(layoutInflater, requireView() as ViewGroup, false)
    }

    /**
     * Stays null until the base class calls onInnerAdapter; while null, the preview pay footer
     * cannot be shown.
     */
    private var innerContentAdapter: RecyclerView.Adapter<*>? = null

    private var innerConcatAdapter: ConcatAdapter? = null

    /**
     * Defaults to an empty string when absent, because newInstance only stores a non-null first
     * page id.
     */
    private val mFirstPageId: String by bindExtra("KEY_FIRST_PAGE", "")

    private val showType: ShowType by bindExtra("show_type", ShowType.Default)

    /**
     * Read from the arguments key that newInstance writes directly with putSerializable.
     */
    internal val recommend: SubscriptionRecommend? by bindExtra(KEY_SUBSCRIPTION_RECOMMEND)

    override val firstPageId: String? get() = mFirstPageId

    /**
     * Subscription state as last confirmed by the server; it is changed only after a successful
     * status check or a successful (un)subscribe.
     */
    private var isSubscribe = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each branch sets all four toolbar buttons, so the visible set depends on the show type
        // alone; onPageBlock can later show the author home button in any mode.
        when (showType) {
            ShowType.Subscription -> {
                binding.authorHome.makeGone()
                binding.subscription.makeVisible()
                binding.btnMore.makeVisible()
                binding.shareBtn.makeGone()

                // 检查订阅状态
                apiService(BlockApiService::class.java).subscribeStatus(pageId)
                    .map(HttpResultFunction())
                    .observeOnUI()
                    .bindLifecycle(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                    .subscribe {
                        // The result is bound to the view's ON_DESTROY, so it does not update the
                        // icon after the view is gone.
                        isSubscribe = it
                        refreshSubscribeStatus()
                    }
            }

            ShowType.Recommend -> {
                binding.authorHome.makeGone()
                binding.subscription.makeGone()
                binding.btnMore.makeGone()
                binding.shareBtn.makeGone()

                // Without a recommend argument, the bottom card stays empty.
                if (recommend != null) {
                    binding.bottomRecommendCard.addView(recommendComposeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                }
            }

            else -> {
                binding.authorHome.makeGone()
                binding.subscription.makeGone()
                binding.btnMore.makeGone()
                binding.shareBtn.makeVisible()
            }
        }

        // Going back only works inside a navigation controller; otherwise a toast is shown.
        binding.btnBack.clicksThrottle().subscribe {
            if (isInNavController()) {
                findSafeNavController()?.navigationUp()
            } else {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
            }
        }

        binding.shareBtn.clicksThrottle().subscribe {
            // Reads the page from the local database; errors surface as a centered message, and a
            // successful result goes to the share link sender.
            BlockRepository
                .getNoteInDb(pageId)
                .observeOnUI()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(this)
                .subscribe(CommonPageDisplayFragmentShareLinkSender(this))
        }

        binding.authorHome.clicksThrottle()
            .subscribe {
                // space is filled in asynchronously by onPageBlock, so a tap before that load
                // finishes does nothing.
                val space = space ?: return@subscribe
                EditorProvider.getInstance().showWorkspaceShareHome(requireContext(), space)
            }

        binding.subscription.clicksThrottle()
            .subscribe {
                // Requests the opposite of the current state; isSubscribe flips only when the
                // server confirms.
                subscribe(!isSubscribe)
            }

        binding.btnMore.clicksThrottle()
            .subscribe {
                // A tap is ignored until the base class has a page block; the menu holds just the
                // copy-link entry.
                val pageBlock: BlockDTO = pageBlock ?: return@subscribe
                val buttons =
                    arrayListOf(listOfNotNull(ActionSheetDialogFragment.MENU_COPY_PAGE_LINK))
                val fragment =
                    ActionSheetDialogFragment(
                        pageBlock,
                        buttons
                    )
                fragment.componentObservable
                    .observeOnUI()
                    .subscribe(CommonPageDisplayFragmentActionSheetPickHandler(pageBlock))
                fragment.show(childFragmentManager, ActionSheetDialogFragment::class.java.name)
            }

        // The wrapper consults this before its children get touches, which lets the footer buy
        // button work in preview mode.
        binding.fragmentWrapper.onInterceptListener = { _, event ->
            interceptInnerFragmentEvent(event)
        }

        registerOpenPageEvent()
    }

    /**
     * 监听打开页面事件
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun registerOpenPageEvent() {
        // The subscription is non-sticky, so it sees only events posted after it starts. Events
        // must pass the openable-page predicate and come from this host activity's class name.
        // Collection runs only while the fragment is RESUMED, so back-stack instances do not also
        // navigate.
        RxBus.subscribeEvent(bean = OpenPageEvent::class.java, sticky = false)
            .filter(OpenablePagePredicate())
            .filter {
                requireActivity().javaClass.simpleName == it.fromActivity
            }
            .asFlow()
            .onEach { event: OpenPageEvent ->
                val block = event.block

                // Pushes a new instance with the same first page and show type; recommend is not
                // passed, so the new page shows no recommend card.
                if (isInNavController()) {
                    findSafeNavController()?.navigation(
                        newInstance(
                            uuid = block.uuid ?: "",
                            firstPageId = firstPageId,
                            showType = showType
                        )
                    )
                } else {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
                }
            }
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .launchInWithCatchError(lifecycleScope)
    }

    override fun onInnerAdapter(
        concatAdapter: ConcatAdapter,
        contentAdapter: RecyclerView.Adapter<*>
    ) {
        this.innerConcatAdapter = concatAdapter
        this.innerContentAdapter = contentAdapter
    }

    override fun onPageBlock(block: BlockDTO) {
        // Skips reloading when the loaded space already matches. If both ids are null (no space
        // yet and the block has no spaceId), the check also returns early.
        if (space?.uuid == block.spaceId) {
            return
        }
        // onErrorComplete turns a failure into completion, leaving space and the author home
        // button unchanged.
        BlockRepository.getSpacePublicData(spaceId = block.spaceId ?: "")
            .onErrorComplete()
            .observeOnUI()
            .subscribe {
                space = it
                // The button is visible only when the plan is not free, the public home page is
                // enabled, and its value is non-empty, e.g. a free plan hides it even if the home
                // page is set.
                binding.authorHome.visibility =
                    if (!it.planType.isFree && it.showPublicHomePage == true && !it.publicHomePage.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
    }

    /**
     * isSubscribe here is the requested state, and it shadows the field. The field and icon change
     * only when the call emits true.
     */
    fun subscribe(isSubscribe: Boolean) {
        val successMsgResId = if (isSubscribe) {
            com.next.space.cflow.resources.R.string.subscribe_success
        } else {
            com.next.space.cflow.resources.R.string.unsubscribe_success
        }

        var observable = (if (isSubscribe) {
            BlockRepository.subscribe(pageId)
        } else {
            BlockRepository.unsubscribe(pageId)
        })
            .subscribeOnIO()
            .observeOnUI()
        // The notice string is resolved now, before the async call, so the HUD receives plain
        // text.
        val successNotice = getString(successMsgResId)
        // The progress HUD is only shown when a foreground activity is available
        getTopFragmentActivity()?.let { activity ->
            observable = observable.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                loadingNotice = ""
                this.successNotice = successNotice
                errorNotice = null
            })
        }
        // A false result leaves the state and icon as they were.
        observable.subscribe {
            if (it) {
                this.isSubscribe = isSubscribe
                refreshSubscribeStatus()
            }
        }

    }

    /**
     * When subscribed, the button shows the unsubscription icon, i.e. the action the next tap
     * performs.
     */
    private fun refreshSubscribeStatus() {
        if (isSubscribe) {
            binding.subscription.setImageResource(com.next.space.cflow.resources.R.drawable.ic_unsubscription)
        } else {
            binding.subscription.setImageResource(com.next.space.cflow.resources.R.drawable.ic_subscription)
        }
    }

    override val titleLayout: TitlePathLayout get() = binding.titlePathLayout

    override fun requestSetPagePermission(hasReaderPermission: Boolean) {
        // Readers already see the content; only pages without read permission load the paid-access
        // info. The page's load reports this off the main thread, where no lifecycle can be bound.
        if (!hasReaderPermission) {
            view?.post { getPublicData() }
        }
    }

    /**
     * Paid-access info flows through the filter; items it rejects end the chain with nothing
     * shown. With preview on, this page's preview info is loaded first and mapped through the
     * pass-through built from the same public info.
     */
    private fun getPublicData() {
        apiService(BlockApiService::class.java)
            .getDocPublicData(pageId)
            .map(HttpResultFunction())
            .filter(CommonPageDisplayFragmentPaidPublishFilter)
            .flatMap {
                if (it.openPreview == true) {
                    BlockRepository
                        .getDocsPreviewInfo(spaceId = it.spaceId ?: "", listOf(pageId))
                        .map(CommonPageDisplayFragmentPublicInfoPassThrough(it))
                } else {
                    it.toObservable()
                }
            }
            .observeOnUI()
            .bindLifecycle(this@CommonPageDisplayFragment, Lifecycle.Event.ON_STOP)
            .subscribe {
                binding.subscription.makeGone()
                // openPreview is stored here because interceptInnerFragmentEvent reads it on every
                // touch.
                openPreview = it.openPreview ?: false
                if (openPreview) { // 开启预览
                    showNeedPayWithPreview(it)
                } else {
                    showFullNeedPay(it)
                }
            }
    }

    private fun showFullNeedPay(
        publicInfoDTO: WithoutPermissionPublicInfoDTO,
    ) {
        binding.subscription.makeGone()

        // BuyBtn
        val buyBtn = needPayBinding.buyBtn
        // The fee is formatted to two decimals; a missing fee leaves the amount blank in the
        // label.
        buyBtn.text = "购买：￥${publicInfoDTO.publishAccessFee?.formatDecimal(2) ?: ""}元"
        buyBtn.clicksThrottle().subscribe {
            showPayFragment(publicInfoDTO)
        }

        // 显示
        binding.needFeeLayoutGroup.makeVisible()
    }

    private fun showNeedPayWithPreview(
        publicInfoDTO: WithoutPermissionPublicInfoDTO,
    ) {
        // Both adapters come from onInnerAdapter; if that has not run yet, no footer is shown.
        val concatAdapter = innerConcatAdapter ?: return
        val contentAdapter = innerContentAdapter ?: return

        // The contains check stops repeated loads from inserting the footer twice.
        if (!concatAdapter.adapters.contains(needPayFooterAdapter)) {
            val index = concatAdapter.adapters.indexOf(contentAdapter)
            // The footer goes right after the content, e.g. content at index 2 puts the footer at
            // 3. If the content adapter is missing, indexOf gives -1 and the footer lands at 0.
            concatAdapter.addAdapter(index + 1, needPayFooterAdapter)
        }

        // BuyBtn
        val buyBtn = needPayFooterBinding.buyBtn
        buyBtn.text = "购买：￥${publicInfoDTO.publishAccessFee?.formatDecimal(2) ?: ""}元"
        buyBtn.clicksThrottle().subscribe {
            showPayFragment(publicInfoDTO)
        }
    }

    private fun showPayFragment(
        publicInfo: WithoutPermissionPublicInfoDTO,
    ) {
        // Missing ids fall back to empty strings and a missing fee to zero.
        PaymentFragmentDialog
            .newInstance(
                spaceId = publicInfo.spaceId ?: "",
                pageId = publicInfo.publishAccessPageId ?: "",
                cash = publicInfo.publishAccessFee.orZero()
            )
            .apply {
                // Each mapped payment result restores the subscribe button (in Subscription mode
                // only), hides the full pay layout, and reloads the first child fragment that
                // implements IPageChild.
                componentObservable
                    .map(CommonPageDisplayFragmentPayResultMapper)
                    .observeOnUI()
                    .subscribe {
                        this@CommonPageDisplayFragment.binding.subscription.visibility =
                            if (showType == ShowType.Subscription) View.VISIBLE else View.GONE
                        this@CommonPageDisplayFragment.binding.needFeeLayoutGroup.makeGone()
                        this@CommonPageDisplayFragment.childFragmentManager.fragments
                            .find { it is IPageChild }?.let { it as? IPageChild }?.loadData()
                    }
                show(this@CommonPageDisplayFragment.childFragmentManager, "PaymentFragmentDialog")
            }
    }

    /**
     * Set from the public-info result; while false, touches pass straight through to the inner
     * fragment.
     */
    private var openPreview = false

    /**
     * Returns true, consuming the touch, only in preview mode when the footer button is attached
     * and the touch falls inside its bounds relative to the wrapper. For example, bounds
     * (40,900)-(320,980) and a touch at (100,950) trigger performClick.
     */
    private fun interceptInnerFragmentEvent(event: MotionEvent): Boolean {
        if (!openPreview) {
            return false
        }

        val buyBtn = needPayFooterBinding.buyBtn
        val out = Rect()

        if (buyBtn.isAttachedToWindow && buyBtn.getBoundsInAncestor(binding.fragmentWrapper, out)
            && out.contains(event.x.toInt(), event.y.toInt())
        ) {
            buyBtn.performClick()
            return true
        }

        return false
    }

    /**
     * Public data for the page's space; onPageBlock compares against it and the author home click
     * reads it.
     */
    private var space: BlockDTO? = null

    override fun hideTopAndBottom() {
    }

    override fun showTopAndBottom() {
    }

    override fun setEditorVisible(isVisible: Boolean, onClickListener: View.OnClickListener?) {
    }

    override fun replaceNonsupportFragment(path: String?) {
    }

    override fun setFootVisibility(visibility: Int) {
    }

    /**
     * Always false, so shared code treats this screen as read-only.
     */
    override fun isEditMode(): Boolean {
        return false
    }

    override fun setEditMode(isEditMode: Boolean) {
    }

    override fun requestPageTypeChange(newType: BlockType) {
    }

    override fun showDoneButton(show: Boolean) {
    }

    override fun setSelectAllButton(toSelectAll: Boolean) {
    }

    override fun showFolderSelectionTitleBar(show: Boolean) {
    }

    override fun onScroll(scrollY: Int) {

    }

    companion object {

        const val KEY_SUBSCRIPTION_RECOMMEND = "key_subscription_recommend"

        /**
         * Writes every argument the properties above read, under the same keys; firstPageId is
         * stored only when non-null, so its empty default applies otherwise.
         */
        fun newInstance(
            uuid: String,
            firstPageId: String? = null,
            showType: ShowType,
            recommend: SubscriptionRecommend? = null
        ) = CommonPageDisplayFragment().apply {
            putExtra("uuid", uuid)
            firstPageId?.let { putExtra("KEY_FIRST_PAGE", it) }
            putExtra("show_type", showType)
            // Written straight into the arguments bundle after the putExtra calls, under the key
            // the recommend property reads.
            arguments?.putSerializable(KEY_SUBSCRIPTION_RECOMMEND, recommend)
        }
    }
}
