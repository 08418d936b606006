/*
 * Shows the personal-workspace upgrade page: a list of plans, a coupon picker, a switch between
 * paying with points and cash, and a grid comparing the current plan's features with the next
 * plan's. loadData first refreshes the space info in spaceInfoHelper, then fetches the plans and
 * hands them to a plans applier; refreshPlanVOList turns plans into adapter rows and selects one.
 * Every distinct selection in planAdapter triggers updatePayInfo and a coupon load. updatePayInfo
 * caches the computed PayInfo, and pay() reads it. spaceInfoHelper and bottomBarHelper are
 * lateinit, so they must be assigned before onViewCreated, or loadData throws.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.PayType
import com.next.space.block.model.user.pay.PaymentType
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.PayApiService
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradePersonalBinding
import com.next.space.cflow.user.model.WorkspaceIntro
import com.next.space.cflow.user.model.combineEquityList
import com.next.space.cflow.user.ui.adapter.PlanAdapter
import com.next.space.cflow.user.ui.adapter.WorkspaceTypeEquityAdapter
import com.next.space.cflow.user.ui.model.PersonalPlanVO
import com.next.space.cflow.user.ui.model.PlanVO
import com.next.space.cflow.user.ui.utils.PayInfo
import com.next.space.cflow.user.ui.utils.WorkspaceUpgradeExecutor
import com.next.space.cflow.user.ui.utils.isCycle
import com.next.space.cflow.user.ui.widget.BottomBarHelper
import com.next.space.cflow.user.ui.widget.CouponHelper
import com.next.space.cflow.user.ui.widget.WorkspaceUpgradeDataHelper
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
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.itemdecorations.DividerDecoration

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

import retrofit2.CacheType

/**
 * The Boolean result type is set through setComponentResult only after a cash or other non-points
 * payment reports success.
 */
class WorkspaceUpgradePersonalFragment :
    BaseFragment<Boolean>(R.layout.user_fragment_workspace_upgrade_personal), IWorkspaceUpgradePage {

    private val binding by viewBinding(UserFragmentWorkspaceUpgradePersonalBinding::bind)

    private val planAdapter by lazy { PlanAdapter() }
    private val equityAdapter by lazy { WorkspaceTypeEquityAdapter() }
    /**
     * Defaults to an empty string when the extra is absent; it is only used to build
     * PersonalPlanVO rows, while coupon and payment calls use spaceInfoHelper's space id instead.
     */
    private var spaceId by bindExtra(KEY_SPACE_ID, "")
    private var payFrom by bindExtra(KEY_PAY_FROM, PayFrom.SET_VERSION)
    /**
     * Empty means no preferred plan, so refreshPlanVOList selects the first row.
     */
    private var selectPlansId by bindExtra(SELECT_PLANS_ID,"")

    /**
     * Built during construction, so planAdapter is created then too. distinctUntilChanged keeps a
     * re-selection of an equal plan from recomputing prices and reloading coupons.
     */
    private val selectedPlanChanges: Observable<PersonalPlanVO> = planAdapter.selectedPlan
        .mapOptionalX { it }
        .map(WorkspaceUpgradePersonalFragmentSelectedPlanMapper)
        .distinctUntilChanged()

    /**
     * Gates bottom-bar updates in updatePayInfo; payInfo is cached regardless.
     */
    override var isShown: Boolean = false

    /**
     * Stays null until the first async price result arrives, and pay() does nothing while it is
     * null.
     */
    internal var payInfo: PayInfo? = null

    override lateinit var spaceInfoHelper: WorkspaceUpgradeDataHelper

    internal val couponHelper: CouponHelper by lazy {
        CouponHelper(
            spaceInfoHelper,
            binding.couponLayout,
            binding.unionLayout,
            WorkspaceUpgradePersonalFragmentCouponChangeCallback(this),
            WorkspaceUpgradePersonalFragmentPaymentTypeProvider(this),
            WorkspaceUpgradePersonalFragmentPayInfoProvider(this),
            {
                // Looks up the row for a plan id and yields null when the list is empty or no row
                // matches.
                planAdapter.data?.firstOrNull { item ->
                    item.plan.id == it
                }
            })
    }

    override lateinit var bottomBarHelper: BottomBarHelper


    internal var allPlans: List<PlanDTO>? = null

    /**
     * Read from the switch on every access, so it always reflects the switch's current state
     * rather than the state when plans were loaded.
     */
    internal val paymentType: PaymentType
        get() {
            return if (binding.integralPaySwitch.isChecked) {
                PaymentType.INTEGRAL_RECORD
            } else {
                PaymentType.CASH
            }
        }


    /**
     * Unwraps the adapter's current selection down to its PlanVO; null when nothing is selected.
     */
    private val selectedPlanVO: PlanVO? get() = planAdapter.selectedPlan?.value?.value?.second
    private val selectedPlanId get() = selectedPlanVO?.plan?.id
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.couponLayout.apply {
            couponLayout.clicksThrottle().subscribe {
                selectedPlanVO?.plan?.let { plan ->
                    val spaceId = spaceInfoHelper.spaceInfo?.spaceId ?: ""
                    val fragment = CouponListFragment.newInstance(
                        spaceId,
                        plan,
                        selected = couponHelper.getSelectedCoupon(selectedPlanId),
                        selectedPlanVO?.rawPrice ?: 0F
                    )
                    // The result handler is subscribed before navigating, so a coupon picked in
                    // the list is routed back for this plan.
                    fragment.componentObservable.subscribe(
                        WorkspaceUpgradePersonalFragmentCouponResultHandler(
                            this@WorkspaceUpgradePersonalFragment,
                            plan
                        )
                    )

                    findSafeNavController()?.navigation(fragment)
                }
            }
        }

        // Reapplies the selected plan's current coupon through setSelectedCoupon, then reloads
        // space info and plans so the list is rebuilt under the new payment type.
        binding.integralPaySwitch.setOnCheckedChangeListener { _, _ ->
            couponHelper.setSelectedCoupon(
                selectedPlanId,
                couponHelper.getSelectedCoupon(selectedPlanId)
            )
            loadData()
        }

        equityAdapter.setOnItemChildClickListener { _, _, view, _, _ ->
            when (view.id) {
                R.id.tvSubTitle -> {
                    findSafeNavController()?.navigation(NewUserTaskListFragment())
                }
            }
        }

        planAdapter.setOnItemClickListener { _, _, _, position, _ ->
            planAdapter.setItemSelect(true, position)
        }

        binding.planRecyclerview.addItemDecoration(
            DividerDecoration(
                requireContext(),
                0,
                15.dp
            )
        )
        binding.planRecyclerview.setUpOverScroll(0)
        binding.planRecyclerview.adapter = planAdapter

        // On each newly selected plan, the price is refreshed first and then that plan's coupons
        // are loaded. The result goes to an invalidator that also holds the plan.
        selectedPlanChanges.bindLifecycle(this).subscribe { plan ->
            updatePayInfo()

            couponHelper.loadCouponsOfPlan(plan.plan.id)
                .subscribe(WorkspaceUpgradePersonalFragmentSelectedCouponInvalidator(this, plan))
        }

        binding.equityRecyclerview.apply {
            // Seven spans; the custom lookup decides how many each equity cell takes.
            layoutManager = GridLayoutManager(requireContext(), 7).apply {
                spanSizeLookup = WorkspaceUpgradePersonalFragmentIntroSpanSizeLookup()
            }

        }

        binding.equityRecyclerview.adapter = equityAdapter
        // Clears the equity grid; loadEquity fills it later.
        return equityAdapter.bindData(true, emptyList())
    }

    override fun updatePayInfo() {
        // Both guards return silently, leaving the previous price and payInfo in place.
        val planVO = selectedPlanVO ?: return
        val plan = planVO.plan ?: return
        planVO.currentPriceInfoAsync().observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { result ->
                val expireTime = result.desiredExpireTime ?: 0L
                // A missing or zero expiry time hides the comment row.
                if (expireTime > 0) {
                    binding.planComment.text = calculateExpireTime(plan, expireTime)
                    binding.planCommentLayout.visibility = View.VISIBLE
                } else {
                    binding.planCommentLayout.visibility = View.GONE
                }

                val payInfo = result.amount ?: 0F
                // For points plans the amount is truncated to a whole score, e.g. 99.5 becomes
                // PayInfo(99). Otherwise the amount is cash, plus the coupon's integralRecord, or
                // 0 when there is no coupon.
                val payInfo1 = if (plan.paymentType == PaymentType.INTEGRAL_RECORD) {
                    PayInfo(payInfo.toInt())
                } else {
                    PayInfo(planVO.coupon?.integralRecord ?: 0, payInfo)
                }
                if (isShown) {
                    bottomBarHelper.updatePayInfo(planVO, payInfo1)
                }
                this@WorkspaceUpgradePersonalFragment.payInfo = payInfo1
            }

    }

    /**
     * Produces the expiry date in yyyy/MM/dd, optionally followed by a full-width comma and a
     * plan-specific note. It returns null when the fragment has no context.
     */
    private fun calculateExpireTime(plan: PlanDTO, time: Long): String? {
        val endTime = DateUtils.format("yyyy/MM/dd", time)
        var string: String? = null
        if (plan.spacePlanType == SpacePlanType.STU_DISCOUNT_CASH) {
            string = applicationContext.getString(com.next.space.cflow.resources.R.string.workspaceupgradepersonalfragment_kt_str_0)
        } else if (plan.spacePlanType == SpacePlanType.INTEGRAL_RECORD) {
            string = applicationContext.getString(com.next.space.cflow.resources.R.string.workspaceupgradepersonalfragment_kt_str_1)
        } else if (plan.spacePlanType.isCycle()) {
            // Truncated to an integer, so a renew price of 29.9 is shown as 29; a price of 0 or
            // null adds no renewal note.
            val renewPrice = plan.renewPrice?.toInt() ?: 0
            if (renewPrice > 0) {
                // Only month counts of 1, 3 and 12 have their own period text; any other value,
                // including null, uses the generic string.
                val renewTime = when(plan.monthNum?.toInt()){
                    1 -> applicationContext.getString(com.next.space.cflow.resources.R.string.workspaceupgradepersonalfragment_kt_str_2)
                    3 -> applicationContext.getString(com.next.space.cflow.resources.R.string.workspaceupgradepersonalfragment_kt_str_3)
                    12 -> applicationContext.getString(com.next.space.cflow.resources.R.string.workspaceupgradepersonalfragment_kt_str_4)
                    else -> applicationContext.getString(com.next.space.cflow.resources.R.string.workspaceupgradepersonalfragment_kt_str_5)
                }
                string = applicationContext.getString(
                    com.next.space.cflow.resources.R.string.time_target_cash_target_renew_or_cancel,
                    renewTime,
                    renewPrice.toString()
                )
            }
        }

        return context?.getString(
            com.next.space.kmm_resources.R.string.pay_time_to,
            endTime + (string?.let { "，$it" } ?: "")
        )
    }

    override fun pay() {
        val spaceId = spaceInfoHelper.spaceInfo?.spaceId
        val selectPlan = (selectedPlanVO)?.plan
        val payInfo = payInfo
        // All three must be present; in particular a tap before the first price result arrives is
        // ignored.
        if (selectPlan != null && spaceId != null && payInfo != null) {
            pay(payInfo, spaceId, selectPlan)
        }
    }

    private fun pay(payInfo: PayInfo, spaceId: String, plan: PlanDTO) {
        // A fresh PayInfo is built from the cached one, adding the plan's currently selected
        // coupon id, whether the plan is cyclic and its accepted pay types.
        val executor = WorkspaceUpgradeExecutor(
            PayInfo(
                score = payInfo.score,
                cash = payInfo.cash,
                couponHelper.getSelectedCoupon(plan.id)?.id,
                selectedPlanVO?.plan.isCycle(),
                plan.payTypeList
            ),
            spaceId, plan, payFrom
        )
        // Points plans are paid in place with IR_PAY. All other plans open PaymentFragment.
        if (plan.paymentType == PaymentType.INTEGRAL_RECORD) {
            var payOb = executor.pay(this, PayType.IR_PAY)
            // The progress HUD is added only when a top activity exists; otherwise the payment
            // runs without it.
            topFragmentActivity?.also { topFragmentActivity ->
                payOb = payOb.compose(ProgressHUDTransformerImpl<Boolean>(topFragmentActivity).apply {
                    setLoadingNotice("")
                    setSuccessNotice("")
                    setErrorNotice(null)
                })
            }
            payOb
                .subscribe {
                    // A false result keeps the user on this page.
                    if (it) {
                        findSafeNavController()?.navigationUp()
                    }
                }
        } else {
            findSafeNavController()?.also {
                it.navigation(PaymentFragment.newInstance(executor).also { paymentFragment ->
                    paymentFragment.componentObservable.subscribe {
                        // Only a true result closes the payment page and reports success from this
                        // fragment.
                        it.second.takeIf { it == true }?.also {
                            setComponentResult(it)
                            paymentFragment.findSafeNavController()?.navigationUp()
                        }
                    }
                })
            }
        }
    }

    private fun loadData() {
        // Emissions are delivered on the main thread without delaying errors, because the callback
        // touches views.
        spaceInfoHelper.loadData()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                binding.myIntegral.text =
                    "我的积分：${spaceInfoHelper.credit?.currentScore ?: 0}"

                // Uses the cached response first, with a cache lifetime of one day (86,400,000
                // ms). An empty space id is sent when spaceInfo is null.
                apiService(PayApiService::class.java).getPlans(
                    spaceInfoHelper.spaceInfo?.spaceId ?: "",
                    cacheType = CacheType.firstCache,
                    cacheTime = TimeUnit.DAYS.toMillis(1)
                ).map(HttpResultFunction())
                    .map(WorkspaceUpgradePersonalFragmentPlansByPaymentType(this))
                    .compose(
                        UIErrorTransformer<List<PlanDTO>>(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorIgnoreNetFilter
                        )
                    ).bindLifecycle(this)
                    .subscribe(WorkspaceUpgradePersonalFragmentPlansApplier(this))
            }

        // Runs right away rather than after the load finishes, so it reads whatever spaceInfo the
        // helper already holds; when that is null nothing is bound.
        loadEquity()
    }

    internal fun refreshPlanVOList() {
        val planList = allPlans?.map {
            // Each row carries the coupon already chosen for its plan, so a rebuild keeps coupon
            // choices.
            PersonalPlanVO(spaceId, it, couponHelper.getSelectedCoupon(it.id))
        }

        planAdapter.bindData(true, planList ?: emptyList())
        // 加载套餐列表
        // 默认选中升级套餐
        if (planAdapter.data.isNotEmpty()) {
            if (selectPlansId.length>0){
                val indexSelect = planAdapter.data.indexOfFirst {
                    it.plan.id == selectPlansId
                }
                // An unknown preferred id gives index -1, which is coerced to 0. For example, with
                // plans [a, b, c], "b" selects 1 and "z" selects 0.
                planAdapter.setItemSelect(true, indexSelect.coerceAtLeast(0))
            }else{
                planAdapter.setItemSelect(true, 0)
            }
        }
        // Rechecks the selected plan's stored coupon after the rows are rebuilt.
        couponHelper.invalidateSelectedCoupon(selectedPlanId)
    }

    private fun loadEquity() {
        spaceInfoHelper.spaceInfo?.let {
            // Free personal spaces are compared with the personal plan, and personal spaces with
            // the small-team plan. Any other plan type emits nothing, so the grid stays empty.
            when (it.planType) {
                PlanType.FREE_PERSONAL -> {
                    combineEquityList(
                        requireContext(),
                        PlanType.PERSONAL,
                        PlanType.FREE_PERSONAL
                    )
                }

                PlanType.PERSONAL -> {
                    combineEquityList(
                        requireContext(),
                        PlanType.SMALL_TEAM,
                        PlanType.PERSONAL
                    )
                }

                else -> {
                    Observable.empty<List<WorkspaceIntro>>()
                }
            }
        }?.subscribe(Consumer {
            equityAdapter.bindData(true, it)
        })
    }

    /**
     * Every row whose plan id matches is updated and redrawn, so duplicate ids all get the coupon.
     * The price is then recomputed for whichever plan is selected.
     */
    internal fun onSelectedCouponChanged(planId: String?, coupon: PlanCouponDto?) {
        planAdapter.data.forEachIndexed { index, planVO ->
            if (planVO.plan.id == planId) {
                planVO.coupon = coupon
                planAdapter.notifyItemChanged(index)
            }
        }
        updatePayInfo()
    }



    companion object {
        private const val KEY_SPACE_ID = "spaceId"
        private const val KEY_PAY_FROM = "payFrom"
        private const val SELECT_PLANS_ID = "selectPlansId"

        fun newInstance(spaceId: String, payFrom: PayFrom, selectPlansId:String?): WorkspaceUpgradePersonalFragment {
            return WorkspaceUpgradePersonalFragment().apply {
                putExtra(KEY_SPACE_ID, spaceId)
                putExtra(KEY_PAY_FROM, payFrom)
                // A null or empty id is not stored, so bindExtra's empty default applies and the
                // first plan is selected.
                if (selectPlansId.isNullOrEmpty().not()){
                    putExtra(SELECT_PLANS_ID,selectPlansId!!)
                }
            }
        }
    }
}
