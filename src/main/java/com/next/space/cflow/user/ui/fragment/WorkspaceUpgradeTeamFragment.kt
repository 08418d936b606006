/*
 * Runs the screen for upgrading a workspace to a team plan, or renewing a team plan's time or seat
 * count, and hands the chosen plan to payment. Once the view exists, the space info helper loads
 * the current space. Its plan type decides the equity list and starts the plan list request, and
 * changeSelectedPlan picks a starting selection from that list. The selected plan is held in a
 * BehaviorSubject, and each new value loads that plan's coupons. Dropdown and coupon changes
 * recompute the quote, payInfo and plan text. pay() reads the same selection, coupon, renewPeople
 * and renewYear to build a WorkspaceUpgradeExecutor.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.PayType
import com.next.space.block.model.user.pay.PaymentType
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.text.getStringFormatSpannedString
import com.next.space.cflow.arch.text.toColoredText
import com.next.space.cflow.arch.utils.getYearDiff
import com.next.space.cflow.arch.utils.mapToLazyList
import com.next.space.cflow.arch.widget.DropdownButton
import com.next.space.cflow.arch.widget.SelectionGroupHelper
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.PayApiService
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradeTeamBinding
import com.next.space.cflow.user.model.combineEquityList
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.provider.model.isForTeam
import com.next.space.cflow.user.ui.adapter.WorkspaceTypeEquityAdapter
import com.next.space.cflow.user.ui.model.TeamPlanVO
import com.next.space.cflow.user.ui.utils.PayInfo
import com.next.space.cflow.user.ui.utils.WorkspaceUpgradeExecutor
import com.next.space.cflow.user.ui.utils.isCycle
import com.next.space.cflow.user.ui.widget.BottomBarHelper
import com.next.space.cflow.user.ui.widget.CouponHelper
import com.next.space.cflow.user.ui.widget.WorkspaceUpgradeDataHelper
import com.next.space.kmm.base.formatDecimal
import com.next.space.kmm.entity.SpaceType
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.CacheType

/**
 * Extends BaseFragment<Boolean>; pay() reports a true result through setComponentResult once the
 * payment screen emits a success.
 */
class WorkspaceUpgradeTeamFragment : BaseFragment<Boolean>(com.next.space.cflow.user.R.layout.user_fragment_workspace_upgrade_team),
    IWorkspaceUpgradePage {
    private val binding: UserFragmentWorkspaceUpgradeTeamBinding by viewBinding(
        WorkspaceUpgradeTeamFragmentBindingFactory(),
        emptyVbCallback()
    )
    /**
     * Read from the fragment arguments written by newInstance, defaulting to an empty string; only
     * this class can reassign it, and refreshPlanVOList passes it into every TeamPlanVO.
     */
    internal var spaceId by bindExtra<String>(KEY_SPACE_ID, "")
        private set
    /**
     * Defaults to SET_VERSION when absent and is forwarded unchanged to WorkspaceUpgradeExecutor.
     */
    private var payFrom by bindExtra(KEY_PAY_FROM, PayFrom.SET_VERSION)
    /**
     * Defaults to TEAM; it picks the equity comparison in loadData and must match a plan's
     * spaceType for changeSelectedPlan to select anything.
     */
    private var targetPlan by bindExtra(KEY_TARGET_PLAN, PlanType.TEAM)

    /**
     * Raw plan list; allPlansVO is rebuilt from it in refreshPlanVOList, and while either is null,
     * tab selection and coupon plan lookups find nothing.
     */
    internal var allPlans: List<PlanDTO>? = null
    private var allPlansVO: List<TeamPlanVO>? = null

    override var isShown: Boolean = false
    override lateinit var spaceInfoHelper: WorkspaceUpgradeDataHelper
    override lateinit var bottomBarHelper: BottomBarHelper

    /**
     * Last computed payment amounts, written only by updatePayInfo; pay() does nothing while it is
     * still null.
     */
    internal var payInfo: PayInfo? = null
    internal val paymentType: PaymentType = PaymentType.CASH

    /**
     * A BehaviorSubject so the current selection can be read synchronously through selectedPlanVO,
     * while each onNext also drives the coupon loading subscribed in initView.
     */
    private val selectedPlanChanges = BehaviorSubject.create<TeamPlanVO>()
    internal val selectedPlanVO: TeamPlanVO?
        get() = selectedPlanChanges.value
    internal val selectedPlanId: String?
        get() = selectedPlanVO?.plan?.id

    /**
     * Lazy because it needs spaceInfoHelper and binding.couponLayout, which are only usable once
     * the view exists; the trailing lambda maps a plan id back to its TeamPlanVO and yields null
     * before plans load.
     */
    internal val couponHelper: CouponHelper by lazy {
        CouponHelper(
            spaceInfoHelper,
            binding.couponLayout,
            null,
            WorkspaceUpgradeTeamFragmentCouponChangeCallback(this),
            WorkspaceUpgradeTeamFragmentPaymentTypeProvider(this),
            WorkspaceUpgradeTeamFragmentPayInfoProvider(this)
        ) { id ->
            allPlansVO?.firstOrNull { it.plan.id == id }
        }
    }

    /**
     * Only upgradeTeam and renewTeamTime read the year dropdown; renewTeamPeople and any other
     * type buy 0 years. A missing or non-Int selection also gives 0.
     */
    internal val renewYear: Int
        get() {
            val type = selectedPlanVO?.plan?.spacePlanType
            return if (type == SpacePlanType.upgradeTeam || type == SpacePlanType.renewTeamTime)
                binding.yearDropdown.selectedItem?.data as? Int ?: 0
            else 0
        }

    /**
     * The people dropdown means different things per plan type. With minRenewPeople 8 and a
     * dropdown value of 3: upgradeTeam gives 8 (raised to the minimum), renewTeamPeople gives 11
     * (3 seats added to the current 8), and any other type gives 8.
     */
    internal val renewPeople: Int
        get() {
            val people = binding.peopleDropdown.selectedItem?.data as? Int ?: 0
            return when (selectedPlanVO?.plan?.spacePlanType) {
                SpacePlanType.upgradeTeam -> people.coerceAtLeast(spaceInfoHelper.minRenewPeople)
                SpacePlanType.renewTeamPeople -> people + spaceInfoHelper.minRenewPeople
                else -> spaceInfoHelper.minRenewPeople
            }
        }
    private val equityAdapter = WorkspaceTypeEquityAdapter()

    /**
     * initView must run before loadData so that the tab, dropdown and selection listeners are in
     * place before plans arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() = with(binding) {
        // A 7-column grid whose span per item comes from the custom lookup.
        binding.equityRecyclerview.layoutManager =
            GridLayoutManager(requireContext(), 7).apply {
                spanSizeLookup = WorkspaceUpgradeTeamFragmentIntroSpanSizeLookup()
            }
        binding.equityRecyclerview.adapter = equityAdapter

        // Tapping the coupon row fetches the selected plan's raw price and then opens the coupon
        // list; with no selected plan nothing happens.
        binding.couponLayout.couponLayout.clicksThrottle()
            .subscribe {
                selectedPlanVO?.rawPriceAsync()
                    ?.subscribe(WorkspaceUpgradeTeamFragmentCouponListOpener(this@WorkspaceUpgradeTeamFragment))
            }

        // The two renew tabs map to renewTeamPeople and renewTeamTime. A tab only changes the
        // selection when the loaded list has a plan of that type; deselect events are ignored.
        SelectionGroupHelper(
            arrayOf(
                binding.renewPeoplePlan to SpacePlanType.renewTeamPeople,
                binding.renewTimePlan to SpacePlanType.renewTeamTime
            ),
            object : SelectionGroupHelper.OnChangeListener<TextView, SpacePlanType> {
                override fun onChange(view: TextView, tag: SpacePlanType, selected: Boolean, fromUser: Boolean) {
                    if (selected) {
                        allPlansVO?.firstOrNull { it.plan.spacePlanType == tag }?.let {
                            selectedPlanChanges.onNext(it)
                        }
                    }
                }
            }
        )

        // Both dropdowns use their section label as the picker title; any pick re-runs
        // onPlanUpdated to choose a coupon and re-price.
        binding.yearDropdown.init(childFragmentManager, binding.renewTimeTitle.text.toString(), 17) {
            onPlanUpdated()
        }

        binding.peopleDropdown.init(childFragmentManager, binding.renewPeopleTitle.text.toString(), 17) {
            onPlanUpdated()
        }

        // Bound to the view lifecycle; every selection, including re-emits of the same plan,
        // reloads that plan's coupons and passes them with the plan to the loaded handler.
        selectedPlanChanges.bindLifecycle(viewLifecycleOwner).subscribe { plan ->
            couponHelper.loadCouponsOfPlan(plan.plan.id)
                .subscribe(WorkspaceUpgradeTeamFragmentCouponsLoadedHandler(this@WorkspaceUpgradeTeamFragment, plan))
        }
    }

    /**
     * Switches the form per plan type. renewTeamPeople shows time left plus a 1 to 9999 count of
     * extra seats. renewTeamTime shows 1 to 99 years. Upgrades show years plus seats starting at
     * the space minimum. Earlier dropdown picks survive in the renew branches.
     */
    internal fun changeLayoutVisibility(planVO: TeamPlanVO) {
        if (planVO.plan.spacePlanType == SpacePlanType.renewTeamPeople) {
            binding.renewPeoplePlan.setBackgroundResource(R.drawable.bg_border_frame_block)
            binding.renewTimePlan.setBackgroundResource(R.drawable.bg_border_frame_wight)
            binding.planGroup.visibility = View.VISIBLE
            binding.timeLeftGroup.visibility = View.VISIBLE
            binding.renewTimeGroup.visibility = View.GONE
            binding.renewPeopleGroup.visibility = View.VISIBLE
            // Only seeds a default of 1 when nothing is selected, so switching tabs back keeps the
            // user's earlier count.
            if (binding.peopleDropdown.selectedItem == null) {
                binding.peopleDropdown.selectedItem = DropdownButton.Item("1", 1)
            }
            // Here the value counts seats added on top of minRenewPeople, which is why the range
            // starts at 1 rather than at the minimum.
            binding.peopleDropdown.items = (1..9999).mapToLazyList { n ->
                DropdownButton.Item(n.toString(), n)
            }
        } else if (planVO.plan.spacePlanType == SpacePlanType.renewTeamTime) {
            binding.renewPeoplePlan.setBackgroundResource(R.drawable.bg_border_frame_wight)
            binding.renewTimePlan.setBackgroundResource(R.drawable.bg_border_frame_block)
            if (planVO.plan.spaceType == PlanType.SMALL_TEAM.value) {
                //小团队插件没有人员数量的升级
                binding.planGroup.makeGone()
            } else {
                binding.planGroup.visibility = View.VISIBLE
            }
            binding.timeLeftGroup.visibility = View.GONE
            binding.renewTimeGroup.visibility = View.VISIBLE
            binding.renewPeopleGroup.visibility = View.GONE

            if (binding.yearDropdown.selectedItem == null) {
                binding.yearDropdown.selectedItem = DropdownButton.Item("1", 1)
            }
            binding.yearDropdown.items = (1..99).mapToLazyList { n ->
                DropdownButton.Item(n.toString(), n)
            }
        } else {
            //团队升级没有这个选项,年和人数都可以选择
            binding.planGroup.visibility = View.GONE
            binding.timeLeftGroup.visibility = View.GONE
            binding.renewTimeGroup.visibility = View.VISIBLE

            // For a small-team target, the people picker is hidden and fixed at 5. renewPeople
            // still raises it to minRenewPeople, so a space already at 7 members pays for 7.
            if (planVO.plan.spaceType == PlanType.SMALL_TEAM.value) {
                //小团队插件没有人员数量的升级
                binding.renewPeopleGroup.makeGone()
                //小团队没有人员数量升级,所以升级的默认人数是5
                binding.peopleDropdown.selectedItem = DropdownButton.Item("5", 5)

                // When upgrading a personal space to a small team, the year picker is hidden as
                // well, yet yearDropdown still holds its value and renewYear reads it.
                if (planVO.spacePlan.planType == PlanType.PERSONAL) {
                    binding.renewTimeGroup.makeGone()
                }
            } else {
                binding.renewPeopleGroup.makeVisible()
                // Unlike the renew branches, the seat selection is reset to the minimum every time
                // this branch runs.
                val min = spaceInfoHelper.minRenewPeople
                //升级团队的人数
                binding.peopleDropdown.selectedItem = DropdownButton.Item(min.toString(), min)
                binding.peopleDropdown.items = (min..9999).mapToLazyList { n ->
                    DropdownButton.Item(n.toString(), n)
                }
            }
            if (binding.yearDropdown.selectedItem == null) {
                binding.yearDropdown.selectedItem = DropdownButton.Item("1", 1)
            }
            binding.yearDropdown.items = (1..99).mapToLazyList { n ->
                DropdownButton.Item(n.toString(), n)
            }
        }
    }

    /**
     * Everything after the space load runs on the main thread and is tied to the fragment
     * lifecycle. The plan request starts only when spaceInfo is non-null, so a failed or empty
     * space load leaves the screen without plans.
     */
    private fun loadData() {
        spaceInfoHelper.loadData().observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this).subscribe {
                spaceInfoHelper.spaceInfo?.let { spaceInfo ->
                    when (spaceInfo.planType) {
                        // A space already on TEAM has no higher tier, so the equity section is
                        // hidden instead of filled.
                        PlanType.TEAM -> {
                            //已经是团队了,升级也没东西了
                            binding.tvEquityTitle.visibility = View.GONE
                            binding.equityRecyclerview.visibility = View.GONE
                        }

                        PlanType.SMALL_TEAM -> {
                            createTeamEquity()
                        }

                        else -> {
                            // A missing plan type is treated as FREE_TEAM for the equity
                            // comparison.
                            val currentPlan: PlanType = spaceInfo.planType ?: PlanType.FREE_TEAM
                            bindEquity(targetPlan, currentPlan)
                        }
                    }

                    // Requests every plan for the loaded space, served from cache first and cached
                    // for one day. Results are mapped by payment type against this spaceInfo and
                    // then applied. Errors are shown centred, with network errors filtered out.
                    apiService<PayApiService>().getPlans(
                        spaceInfoHelper.spaceInfo?.spaceId ?: "",
                        "all",
                        cacheType = CacheType.firstCache,
                        cacheTime = TimeUnit.DAYS.toMillis(1)
                    )
                        .map(HttpResultFunction())
                        .map(WorkspaceUpgradeTeamFragmentPlansByPaymentType(this, spaceInfo))
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .bindLifecycle(this)
                        .subscribe(WorkspaceUpgradeTeamFragmentPlansApplier(this))

                }
            }
    }

    /**
     * Returns early until both the space info and the plan list are loaded.
     */
    internal fun changeSelectedPlan() {
        val spaceInfo = spaceInfoHelper.spaceInfo ?: return
        allPlansVO ?: return
        //初始显示时选中的
        val type = if (spaceInfo.planType.isForTeam().not()
            || spaceInfo.planType.isFree()
        ) {
            SpacePlanType.upgradeTeam
        } else {
            if (spaceInfo.planType == PlanType.SMALL_TEAM) {
                if (targetPlan == PlanType.SMALL_TEAM) {
                    SpacePlanType.renewTeamTime
                } else {
                    SpacePlanType.upgradeTeam
                }
            } else {
                SpacePlanType.renewTeamPeople
            }
        }

        // The plan must match both the target tier and the chosen action; if none does, no
        // selection is emitted and the previous one stays.
        val selectedPlanVO = allPlansVO?.firstOrNull {
            it.plan.spaceType == targetPlan.value && it.plan.spacePlanType == type
        }
        if (selectedPlanVO != null)
            selectedPlanChanges.onNext(selectedPlanVO)
    }

    /**
     * Silently does nothing unless the space info, a selected plan and a computed payInfo all
     * exist.
     */
    override fun pay() {
        val spaceId = spaceInfoHelper.spaceInfo?.spaceId
        val planDTO = selectedPlanVO?.plan
        val payInfo = this.payInfo
        if (planDTO != null && spaceId != null && payInfo != null) {
            pay(payInfo, spaceId, planDTO)
        }
    }

    /**
     * Rebuilds PayInfo with the current coupon id and the plan's cycle flag. renewPeople and
     * renewYear are read at this moment, so they reflect the dropdowns as they are at tap time.
     */
    private fun pay(
        payInfo: PayInfo,
        spaceId: String,
        planDTO: PlanDTO
    ) {
        val coupon = couponHelper.getSelectedCoupon(planDTO.id)
        val executor = WorkspaceUpgradeExecutor(
            PayInfo(
                payInfo.score,
                payInfo.cash,
                coupon?.id,
                selectedPlanVO?.plan.isCycle(),
                planDTO.payTypeList
            ),
            spaceId,
            planDTO,
            payFrom,
            renewPeople,
            renewYear

        )
        //团队变更空间为少于等于5人的验证
        if (planDTO.spaceType != PlanType.TEAM.value) {
            // Plans other than TEAM allow at most 5 people, so a larger renewPeople, such as 8
            // from the minimum, shows a one-button dialog and stops before any payment.
            if (renewPeople > 5) {
                showDialog(childFragmentManager, TopButtonStyle.SINGLE_BUTTON) {
                    title = applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_1)
                    content = applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_text_0)
                    leftButtonText = applicationContext.getString(R.string.got_it)
                    leftButtonListener = {
                        dismiss()
                    }
                }
                return
            }
        }

        // Integral-record plans are charged directly with IR_PAY, and the page pops itself when
        // the executor reports true.
        if (planDTO.paymentType == PaymentType.INTEGRAL_RECORD) {
            //积分支付,不用走支付界面
            var observable = executor.pay(this, PayType.IR_PAY)
            // The progress HUD is only added when a top activity is available; its loading and
            // success notices are set empty and its error notice null.
            topFragmentActivity?.let {
                observable = observable.compose(
                    ProgressHUDTransformerImpl<Boolean>(
                        it
                    ).apply {
                        this.setLoadingNotice("")
                        this.setSuccessNotice("")
                        this.setErrorNotice(null)
                    }
                )
            }
            observable
                .subscribe {
                    if (it) {
                        findSafeNavController()?.navigationUp()
                    }
                }
        } else {
            //走支付界面
            findSafeNavController()?.let { navController ->
                PaymentFragment.newInstance(executor)
                    .also { fragment ->
                        fragment.componentObservable
                            .subscribe {
                                // Only a true second value counts as success; it becomes this
                                // fragment's result, and the payment fragment is popped.
                                if (it.second) {
                                    setComponentResult(it.second)
                                    fragment.findSafeNavController()?.navigationUp()
                                }
                            }
                    }
                    .let { fragment ->
                        navController.navigation(fragment)
                    }
            }
        }
    }

    /**
     * A null plan clears and hides the comment. The branch is chosen from selectedPlanVO's type,
     * while the end time comes from the planVO argument.
     */
    private fun updatePlanComment(planVO: TeamPlanVO?) {
        if (planVO == null) {
            binding.planComment.text = ""
            binding.planCommentLayout.visibility = View.GONE
        } else {
            val endTime = planVO.getPlanEndTime()
            val type: SpacePlanType? = selectedPlanVO?.plan?.spacePlanType
            if (type == SpacePlanType.renewTeamPeople) {
                val desc = applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_2)
                binding.planComment.text = desc
                val vvv = binding.timeLeft
                val today = Calendar.getInstance()
                // getYearDiff splits the time until the plan ends into years and days. Zero parts
                // are skipped, so a span of 1 year and 0 days shows only the year text, and 0 and
                // 0 leaves the field empty.
                val (y, d) = endTime.getYearDiff(today, false)
                vvv.text = buildString {
                    if (y != 0) append(applicationContext.getString(R.string.target_year, y.toString()))
                    if (d != 0) append(applicationContext.getString(R.string.num_of_days, d.toString()))
                }
                binding.timeLeftDescription.text =
                    applicationContext.getString(
                        R.string.ensure_all_members_endof_time_newmember_will_rebuy_time,
                        DateUtils.format(
                            applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_3),
                            endTime.timeInMillis
                        )
                    )
                // Shows the seat count being paid for beside the current minimum, both as computed
                // by renewPeople.
                binding.renewPeopleDescription.text =
                    applicationContext.getString(
                        R.string.paided_max_people_current_max_people,
                        this.renewPeople.toString(),
                        spaceInfoHelper.minRenewPeople.toString()
                    )
            } else if (type == SpacePlanType.renewTeamTime) {
                val desc = applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_4)
                binding.planComment.text = desc
            } else {
                // Upgrades only update the seat line; planComment keeps whatever text it had
                // before.
                binding.renewPeopleDescription.text = applicationContext.getString(
                    R.string.paided_max_people_current_max_people,
                    this.renewPeople.toString(),
                    spaceInfoHelper.minRenewPeople.toString()
                )
            }
        }
    }

    /**
     * Returns early, keeping any earlier list, until the space plan is known. Each VO reads
     * renewPeople, renewYear and the selected coupon through providers, so it prices from the
     * current form state.
     */
    internal fun refreshPlanVOList() {
        val spacePlanDTO = spaceInfoHelper.spacePlanDTO ?: return
        allPlansVO = allPlans?.map { plan ->
            TeamPlanVO(
                spaceId,
                plan,
                spacePlanDTO,
                WorkspaceUpgradeTeamFragmentRenewPeopleProvider(this),
                WorkspaceUpgradeTeamFragmentRenewYearProvider(this),
                {
                    couponHelper.getSelectedCoupon(plan.id)
                }
            )
        }
        // Rebuilding the list is followed by asking the coupon helper to recheck the coupon of the
        // current selection.
        couponHelper.invalidateSelectedCoupon(selectedPlanId)
    }

    /**
     * Builds the team equity list off the main thread, then binds it back in lifecycleScope so the
     * work is dropped if the fragment is destroyed.
     */
    private fun createTeamEquity() {
        lifecycleScope.launch {
            val list = withContext(
                Dispatchers.Default,
                WorkspaceUpgradeTeamFragmentTeamEquityListBuilder(this@WorkspaceUpgradeTeamFragment)
            )
            equityAdapter.bindData(true, list)
        }
    }

    /**
     * Compares the equity of the target tier with the current one and binds the combined list.
     */
    private fun bindEquity(targetPlanType: PlanType, currentPlan: PlanType) {
        combineEquityList(
            requireContext(),
            targetPlanType,
            currentPlan,
        ).subscribe {
            equityAdapter.bindData(true, it)
        }
    }

    /**
     * Both arguments go unused; it simply re-prices and refreshes the text for the current
     * selection.
     */
    internal fun onSelectedCouponChanged(planId: String?, coupon: PlanCouponDto?) {
        updatePayInfo()
        updatePlanComment(selectedPlanVO)
    }

    /**
     * The first available coupon is chosen before re-pricing, so updatePayInfo and the quote pick
     * up that coupon.
     */
    internal fun onPlanUpdated() {
        couponHelper.setFirstAvailableCoupon(selectedPlanId)
        updatePayInfo()
        updatePlanComment(selectedPlanVO)
    }

    /**
     * Does nothing without a selection. The quote is fetched asynchronously and applied on the
     * main thread while the view lives. Score comes from the coupon's integral record and cash
     * from the quote amount.
     */
    override fun updatePayInfo() {
        val planVO = selectedPlanVO ?: return
        planVO.currentPriceInfoAsync()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(viewLifecycleOwner)
            .subscribe { quote ->
                val coupon = couponHelper.getSelectedCoupon(selectedPlanId)
                val newPayInfo = PayInfo(
                    coupon?.integralRecord,
                    quote.amount,
                    coupon?.id,
                    payTypes = planVO.plan.payTypeList
                )
                payInfo = newPayInfo
                // The expiry line is only rewritten when the quote carries a desired expiry time,
                // so otherwise it keeps its previous text.
                quote.desiredExpireTime?.let {
                    binding.renewTimeDescription.text = applicationContext.getString(
                        com.next.space.kmm_resources.R.string.pay_time_to,
                        DateUtils.format("yyyy/MM/dd", it)
                    )
                }

                // payInfo is always stored, but the bottom bar and discount line are only touched
                // while the page is shown.
                if (isShown) {
                    bottomBarHelper.updatePayInfo(selectedPlanVO, newPayInfo)
                    // Shown when diffDays is present and non-zero; a null or zero diff hides
                    // the discount line.
                    if (quote.diffDays != null && quote.diffDays != 0) {
                        bottomBarHelper.binding.diffInfo.makeVisible()
                        val green = ContextCompat.getColor(requireContext(), R.color.main_color_B1)
                        // The current plan type is matched to a SpaceType by value; with no match,
                        // planName is null and an empty name is substituted.
                        val type = planVO.spacePlan.planType?.let {
                            SpaceType.entries.firstOrNull { type ->
                                type.value == it.value
                            }
                        }
                        val planName = type?.displayName?.getString(applicationContext)
                        //小团队多人套餐升级时做区分处理
                        bottomBarHelper.binding.diffInfo.text = if (planVO.plan.spaceType == PlanType.SMALL_TEAM.value
                            && planVO.spacePlan.planType == PlanType.PERSONAL) {
                            applicationContext.getStringFormatSpannedString(
                                R.string.space_upgrade_discount_tip,
                                planName ?: "",
                                quote.diffDays.toString() toColoredText green,
                                quote.dailyAverageAmount?.formatDecimal(2).orEmpty() toColoredText green,
                            )
                        } else {
                            applicationContext.getStringFormatSpannedString(
                                R.string.space_upgrade_discount_tip2,
                                planName ?: "",
                                quote.diffDays.toString() toColoredText green,
                                quote.diffAmount?.formatDecimal(2).orEmpty() toColoredText green,
                                quote.dailyAverageAmount?.formatDecimal(2).orEmpty() toColoredText green,
                            )
                        }

                    } else {
                        bottomBarHelper.binding.diffInfo.makeGone()
                    }
                }
            }
    }

    companion object {

        private const val KEY_SPACE_ID = "spaceId"
        private const val KEY_PAY_FROM = "payFrom"
        private const val KEY_TARGET_PLAN = "targetPlan"

        /**
         * Stores the three values under the same keys that the bindExtra delegates above read
         * back.
         */
        fun newInstance(
            spaceId: String,
            targetPlan: PlanType,
            payFrom: PayFrom
        ) =
            WorkspaceUpgradeTeamFragment().apply {
                putExtra(KEY_SPACE_ID, spaceId)
                putExtra(KEY_PAY_FROM, payFrom)
                putExtra(KEY_TARGET_PLAN, targetPlan)
            }
    }
}
