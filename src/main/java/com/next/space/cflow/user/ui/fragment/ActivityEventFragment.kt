/*
 * Builds the activity center screen: a points summary, an unused card count, an optional gain
 * column, a guide section and a list of other activities, all inside one RecyclerView assembled
 * from a ConcatAdapter. initView runs once per view and wires clicks, the rolling number widgets,
 * the tab listener and the adapter chain, and stores the showGuideList and hideGuideList closures.
 * initData runs on every onResume, and its subscriptions are bound to ON_PAUSE, so they end when
 * the screen pauses and are started again on the next resume. The combined activity result is kept
 * in events, which both initData and the tab listener feed into bindGuideList to show, hide or
 * refill the guide section.
 */
package com.next.space.cflow.user.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.google.android.material.tabs.TabLayout
import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.model.CreditBalanceStatistics
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.activity.InviteFragment
import com.next.space.cflow.user.ui.adapter.ActivityEventAdapter
import com.next.space.cflow.user.ui.utils.isAvailable as isAvailableActivity
import com.next.space.cflow.user.ui.utils.isGuide
import com.next.space.cflow.user.ui.widget.GradientBackgroundDecoration
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.yy.mobile.rollingtextview.strategy.AlignAnimationStrategy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import retrofit2.CacheType
import com.next.space.cflow.resources.R as ResR

class ActivityEventFragment : BaseFragment<Unit>(R.layout.user_fragment_activity_event) {
    internal val binding by viewBinding(
        ActivityEventFragmentBindingFactory(),
        emptyVbCallback()
    )
    /**
     * Both closures stay null until initView builds the ConcatAdapter, so a bindGuideList call
     * before that skips the show or hide step.
     */
    private var showGuideList: (() -> Unit)? = null
    private var hideGuideList: (() -> Unit)? = null
    private val otherListAdapter = ActivityEventAdapter()
    private val guideListAdapter = ActivityEventAdapter()
    /**
     * Latest combined activity result from initData; while it is null, bindGuideList finds no
     * active items and hides the guide section.
     */
    private var events: ActivityDataResultDTO? = null
    /**
     * The first tab selects the basic guide list; any other tab selects the advanced list.
     */
    private val isShowBasic: Boolean get() = binding.tabs.selectedTabPosition == 0

    companion object {
        private const val BG_GRADIENT_START_COLOR = 0x19FFC408
        private val BG_GRADIENT_HEIGHT = 300.dp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked in onCreate, so it fires once per fragment instance, not on every resume.
        DataTrackerUtils.trackEvent("activity_center_show")
    }

    override fun onResume() {
        super.onResume()
        // Loading here refreshes all figures each time the screen comes back to the foreground,
        // because the previous subscriptions were disposed at ON_PAUSE.
        initData()
        bindTitleBarLeftBtn(binding.titleBar)

        UserProvider.getInstance().welfareUnread()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // The badge shows only for a positive unread count, so zero or a negative value
                // hides it.
                binding.cardNew.visibility = if (it > 0) View.VISIBLE else View.GONE
            }
    }

    private fun initView() {
        with(binding) {
            titleBar.leftButton
                .clicksThrottle()
                .subscribe {
                    findSafeNavController()?.navigationUp()
                }
            titleBar.rightButton
                .clicksThrottle()
                .subscribe {
                    showIntegralPolicy()
                }

            // 初始化滚动数字
            total.setText(normalizeScrollingNumber(0), false)
            // The character order includes a space so that the trailing spaces added by
            // normalizeScrollingNumber can roll like digits; the initial value above is set with
            // animation off.
            total.apply {
                animationDuration = 600L
                addCharOrder("9876543210 ")
                setCharStrategy(AlignAnimationStrategy(AlignAnimationStrategy.TextAlignment.Left))
                animationInterpolator = DecelerateInterpolator()
            }
            // Configured the same way as total, so both counters roll with the same timing and
            // alignment.
            activationCardNumber.setText(normalizeScrollingNumber(0), false)
            activationCardNumber.apply {
                animationDuration = 600L
                addCharOrder("9876543210 ")
                setCharStrategy(AlignAnimationStrategy(AlignAnimationStrategy.TextAlignment.Left))
                animationInterpolator = DecelerateInterpolator()
            }

            // 积分历史
            pointView
                .clicksThrottle()
                .subscribe {
                    // The history screen's componentObservable is subscribed to with
                    // ActivityEventFragmentResultReloader, which is given this fragment.
                    findSafeNavController()?.navigation(IntegralHistoryFragment().apply {
                        componentObservable.subscribe(ActivityEventFragmentResultReloader(this@ActivityEventFragment))
                    })
                }

            // 优惠券
            couponsView
                .clicksThrottle()
                .subscribe {
                    // The workspace is fetched on each click, and the opener receives it on the
                    // main thread.
                    UserProvider.getInstance().getSelectWorkspace()
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe(ActivityEventFragmentCouponsHistoryOpener(this@ActivityEventFragment))
                }

            gainView
                .clicksThrottle()
                .subscribe(ActivityEventFragmentDistributionClick)

            // The gradient runs from BG_GRADIENT_START_COLOR to a fully transparent color over
            // BG_GRADIENT_HEIGHT pixels.
            recyclerView.addItemDecoration(
                GradientBackgroundDecoration(
                    startColor = BG_GRADIENT_START_COLOR,
                    endColor = 0x0,
                    height = BG_GRADIENT_HEIGHT
                )
            )

            // Only a new selection matters: bindGuideList reads the selected tab through
            // isShowBasic, while reselecting or unselecting a tab does nothing.
            tabs.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        bindGuideList(isShowBasic)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                }
            )

            guideDescription.setItalicStyle()
            otherListDescription.setItalicStyle()

            // These views come from the inflated layout, so each is detached from its parent
            // before XXFViewAdapter adds it as a list item, because a view cannot sit in two
            // parents.
            header.removeFromParent()
            guideListTitle.removeFromParent()
            guideListFooter.removeFromParent()
            otherListTitle.removeFromParent()
            otherListFooter.removeFromParent()

            val guideTitle = XXFViewAdapter(guideListTitle)
            val guideFooter = XXFViewAdapter(guideListFooter)
            // The order is header, guide title, guide list, guide footer, then the other section's
            // title, list and footer, so the guide section always fills positions 1 to 3 right
            // after the header.
            recyclerView.adapter = ConcatAdapter(
                XXFViewAdapter(header),
                guideTitle,
                guideListAdapter,
                guideFooter,
                XXFViewAdapter(otherListTitle),
                otherListAdapter,
                XXFViewAdapter(otherListFooter)
            ).also {
                // Hiding removes the three guide adapters; showing puts them back at indices 1, 2
                // and 3, which restores the order above as long as the header is still at index 0.
                this@ActivityEventFragment.hideGuideList = {
                    it.removeAdapter(guideTitle)
                    it.removeAdapter(guideListAdapter)
                    it.removeAdapter(guideFooter)
                }
                this@ActivityEventFragment.showGuideList = {
                    it.addAdapter(1, guideTitle)
                    it.addAdapter(2, guideListAdapter)
                    it.addAdapter(3, guideFooter)
                }
            }

            otherListAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
                viewItem(item)
            }
            // In the guide list, GUIDE items open like other activities, while any other type
            // opens the preview sheet.
            guideListAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
                if (item.type == ActivityDetailDTO.ActivityType.GUIDE) {
                    viewItem(item)
                } else {
                    showPreview(item)
                }
            }
            // Child clicks from both lists go to joinItem, which acts only on the join container.
            otherListAdapter.setOnItemChildClickListener { adapter, holder, childView, position, item ->
                joinItem(childView, item)
            }
            guideListAdapter.setOnItemChildClickListener { adapter, holder, childView, position, item ->
                joinItem(childView, item)
            }
        }
    }

    /**
     * Italic is applied over the whole current text, and a space is appended after the span has
     * been set.
     */
    private fun TextView.setItalicStyle() {
        val ssb = SpannableStringBuilder(text)
        ssb.setSpan(StyleSpan(Typeface.ITALIC), 0, ssb.length, 0)
        ssb.append(" ")
        this.text = ssb
    }

    /**
     * A click on the join container of an available item starts guide-type items through
     * joinGuideActivity and opens other types through viewItem. The participation event is tracked
     * for every UNDO item, whether or not it is available.
     */
    private fun joinItem(
        childView: View,
        item: ActivityDetailDTO,
    ) {
        if (childView.id == R.id.join_container) {
            if (item.isAvailableActivity()) {
                if (item.type.isGuide()) {
                    joinGuideActivity(item)
                } else {
                    viewItem(item)
                }
            }
            if (item.status == ActivityDetailDTO.ActivityState.UNDO) {
                DataTrackerUtils.trackEvent("participate_activities")
            }
        }
    }

    /**
     * The sheet title depends on the selected tab, the basic tab giving the getting-started
     * string; the method always returns true.
     */
    private fun showPreview(item: ActivityDetailDTO): Boolean {
        BaseBottomSheetNavigationDialogFragment {
            ActivityEventPreviewFragment.newInstance(
                item,
                if (isShowBasic) {
                    applicationContext.getString(ResR.string.getting_started)
                } else {
                    applicationContext.getString(ResR.string.user_fragment_activity_event_text_5)
                }
            )
        }.show(childFragmentManager, "activity_event_preview")
        return true
    }

    private fun View.removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    internal fun initData() {
        // combineLatest emits only after both sources have emitted at least once, then again on
        // every later emission from either one, each time merging the latest pair through
        // ActivityEventFragmentActivityListFilter.
        Observable.combineLatest(
            UserRepository.getNewUserActivity(),
            EditorProvider.getInstance()
                .getAllActivityList(
                    ActivityDetailDTO.ActivityState.ALL,
                    ActivityDetailDTO.ActivityType.ALL
                ),
            ActivityEventFragmentActivityListFilter
        ).observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer<ActivityDataResultDTO>(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // events must be set before bindGuideList runs, because that method reads it and
                // not its argument.
                events = it
                bindGuideList(isShowBasic)
                // A null activity list is bound as an empty list, which clears the other section.
                otherListAdapter.bindData(true, it.activityList ?: emptyList())
            }
        UserRepository.getCreditBalanceStatistics(CacheType.firstCache)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer<CreditBalanceStatistics>(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                with(binding) {
                    // Today's score line shows only for a positive value.
                    if (it.todayScore > 0) {
                        today.text =
                            applicationContext.getString(
                                ResR.string.current_day_point_count,
                                it.todayScore.toString()
                            )
                        today.visibility = View.VISIBLE
                    } else {
                        today.visibility = View.GONE
                    }
                    val score = normalizeScrollingNumber(it.currentScore)
                    // Comparing the padded strings first keeps an unchanged score from replaying
                    // the roll animation.
                    if (total.text != score) {
                        total.setText(score, true)
                    }
                    // When the expiring score is zero or less, the reminder text stays as it was,
                    // and its visibility is never changed here.
                    if (it.aboutToExpireScore > 0) {
                        expirationReminder.text =
                            applicationContext.getString(
                                ResR.string.out_date_count_in_current_month,
                                it.aboutToExpireScore.toString()
                            )

                    }
                }
            }

        // The selected workspace is mapped to its unused cards and then to a count, which rolls
        // into activationCardNumber only when the padded text changes.
        UserProvider.getInstance().getSelectWorkspace()
            .flatMap(ActivityEventFragmentUnusedCardsLoader)
            .map(ActivityEventFragmentCardCounter)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                with(binding) {
                    val newCount = normalizeScrollingNumber(it)
                    if (activationCardNumber.text != newCount) {
                        activationCardNumber.setText(newCount, true)
                    }
                }
            }

        UserProvider.getInstance()
            .getAppConfig(CacheType.ifCache)
            .filter(ActivityEventFragmentDistributionShownFilter)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // Runs only when the app config passes the filter; the guidelines are moved to
                // thirds, giving three equal columns, and the gain column (gone till then) shows.
                binding.splitLine1.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    guidePercent = 0.3333F
                }
                binding.splitLine2.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    guidePercent = 0.6667F
                }
                binding.gainName.visibility = View.VISIBLE
                binding.gainAmount.visibility = View.VISIBLE
                binding.gainView.visibility = View.VISIBLE
                // The gain loader runs in lifecycleScope, so the coroutine is cancelled when the
                // fragment's lifecycle is destroyed.
                lifecycleScope.launch(block = ActivityEventFragmentTotalGainLoader(this@ActivityEventFragment))
            }
    }

    /**
     * The guide section is shown when any item in either list is available, whatever tab is
     * selected. For example, a basic list of only COMPLETED items plus one UNDO advanced item
     * still shows the section, and the basic tab then lists those completed items. When nothing is
     * available, the section is hidden and the adapter keeps its old data.
     */
    private fun bindGuideList(basic: Boolean) {
        val hasActive =
            events?.basicList?.any { it.status.isAvailable() } ?: false ||
                    events?.advancedList?.any { it.status.isAvailable() } ?: false
        if (hasActive) {
            showGuideList?.invoke()
        } else {
            hideGuideList?.invoke()
        }
        if (!hasActive) {
            return
        }
        guideListAdapter.bindData(
            true, if (basic) {
                events?.basicList ?: emptyList()
            } else {
                events?.advancedList ?: emptyList()
            }
        )
    }

    /**
     * Unlike the imported isAvailableActivity on ActivityDetailDTO, this check works on the state
     * alone: only COMPLETED and ABANDONED count as unavailable, while null and every other state
     * count as available.
     */
    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    private fun ActivityDetailDTO.ActivityState?.isAvailable(): Boolean {
        return when (this) {
            ActivityDetailDTO.ActivityState.COMPLETED, ActivityDetailDTO.ActivityState.ABANDONED -> {
                false
            }

            else -> true
        }
    }

    /**
     * 不足8位时在末尾补空格
     */
    private fun normalizeScrollingNumber(score: Int) = score.toString()
        .let {
            // Worked numbers: 1234 becomes "1234" plus four spaces, a length of 8; -5 becomes "-5"
            // plus six spaces; 123456789 already has 9 characters and is returned unchanged.
            if (it.length < 8) {
                StringBuilder(it).apply {
                    repeat(8 - it.length) {
                        append(" ")
                    }
                }.toString()
            } else {
                it
            }
        }

    private fun showIntegralPolicy() {
        // Opens the common page display for a fixed page id.
        EditorProvider.getInstance().startCommonPageDisplay(
            requireContext(),
            "c7e03855-8742-4453-abea-ab0625209955"
        )
    }

    /**
     * An item with a non-blank link opens that link, is marked viewed only when it has a uuid and
     * viewed is not already true, and is tracked. An item without a link is posted on RxBus for
     * other listeners.
     */
    private fun viewItem(item: ActivityDetailDTO) {
        val link = item.link
        if (!link.isNullOrBlank()) {
            showLink(link)
            item.uuid?.let {
                if (item.viewed != true) {
                    EditorProvider.getInstance().setActivityViewed(it).subscribe()
                }
            }
            DataTrackerUtils.trackEvent("online_activity_click")
        } else {
            //发送广播
            RxBus.postEvent(item)
        }
    }

    private fun joinGuideActivity(item: ActivityDetailDTO) {
        val uuid = item.uuid
        // One fixed uuid navigates to InviteFragment; any other guide item is posted on RxBus.
        if (uuid == "d8c323b3-b5b7-4ec4-a219-218f6b80fe08") {
            findSafeNavController()?.navigation(InviteFragment())
        } else {
            RxBus.postEvent(item)
        }
    }

    /**
     * Links on an inner host whose path has exactly two segments, the first being "share", open as
     * a share page. For example, /share/abc calls showSharePage("abc"), while /share/abc/x or an
     * outside host goes to the web view.
     */
    private fun showLink(link: String) {
        val uri = link.toUri()
        if (GlobalHostConfig.isInnerHost(uri.host)) {
            val paths = uri.pathSegments
            if (paths?.size == 2 && paths[0] == "share") {
                showSharePage(paths[1])
                return
            }
        }
        showWebPage(link)
    }

    private fun showSharePage(uuid: String) {
        EditorProvider.getInstance().startCommonPageDisplay(requireContext(), uuid)
    }

    private fun showWebPage(link: String) {
        // The web view is reached through a DRouter path, and the link is passed as the "url"
        // extra.
        DRouter.build("/common/webView").putExtra("url", link).start()
    }

    /**
     * The subscription is bound to ON_DESTROY instead of ON_PAUSE, so the result still arrives
     * after the pay page has paused this fragment; a true result reloads all data.
     */
    private fun showPayDialog() {
        val bind = UserWidgetProvider.getInstance().jumpPayPage(this, "", PayFrom.POINTS)
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
        bind.subscribe {
            if (it) {
                initData()
            }
        }
    }
}
