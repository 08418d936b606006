/*
 * Lists AI-usage or storage-capacity plans for a workspace, lets the user pick one and a coupon,
 * and pays for it with points or cash. loadData fetches the plans, waits for the space info,
 * filters them by the points switch and hands them to refreshPlanVOList, which fills the adapter
 * and selects a plan. Each new selection redraws the end-date summary, recomputes the price and
 * loads that plan's coupons; coupon results come back through onSelectedCouponChanged. pay() then
 * uses the shared payInfo and endTime fields, both filled in asynchronously. spaceInfoHelper must
 * be assigned before onViewCreated, because loadData reads it at once.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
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
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.PayApiService
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradeAiBinding
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.PlanAdapter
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
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.itemdecorations.DividerDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import com.next.space.cflow.resources.R as ResR
import com.next.space.kmm_resources.R as KmmR

/**
 * Delivers a Boolean result: true is passed on through setComponentResult once a cash payment
 * succeeds.
 */
class WorkspaceUpgradeAIFragment :
    BaseFragment<Boolean>(R.layout.user_fragment_workspace_upgrade_ai),
    IWorkspaceUpgradePage {
    private val binding: UserFragmentWorkspaceUpgradeAiBinding by viewBinding(
        WorkspaceUpgradeAIFragmentBindingFactory(),
        emptyVbCallback()
    )

    private val planAdapter by lazy { PlanAdapter() }
    /**
     * Read from the arguments, with "" as the default; only refreshPlanVOList uses it, while the
     * API calls take spaceInfoHelper.spaceId instead.
     */
    private var spaceId by bindExtra(KEY_SPACE_ID, "")
    /**
     * Picks the capacity or the AI plan endpoint, hides planDesc and sets the spacePlanType
     * stamped on each loaded plan.
     */
    private var isCapacity by bindExtra(KEY_IS_CAPACITY, false)//容量升级
    private var payFrom by bindExtra(KEY_PAY_FROM, PayFrom.SET_VERSION)//订单来源
    /**
     * Id of the plan to preselect; "" means the first plan is selected.
     */
    private var selectPlansId by bindExtra(SELECT_PLANS_ID, "")
    /**
     * Last plan list after filtering by payment type; refreshPlanVOList rebuilds the adapter from
     * it.
     */
    private var allPlans: List<PlanDTO>? = null
    override lateinit var bottomBarHelper: BottomBarHelper
    /**
     * Written in updatePlanComment's async callback, so pay() sends whatever value is there at
     * that moment, which is null until the plan lookup has returned.
     */
    var endTime: Long? = null//付费方案截止时间，支付时使用

    override var isShown: Boolean = false

    //获取支付必要的信息汇总在payInfo
    var payInfo: PayInfo? = null
    override lateinit var spaceInfoHelper: WorkspaceUpgradeDataHelper

    /**
     * Null while the adapter has no selection.
     */
    private val selectedPlanVO: PlanVO?
        get() = planAdapter.selectedPlan.value?.value?.second

    private val selectedPlanId get() = selectedPlanVO?.plan?.id

    /**
     * Drops empty selections, and distinctUntilChanged skips a value equal to the previous one
     * under PersonalPlanVO's equals, so re-emitting the same selection does not reload coupons.
     */
    private val selectedPlanChanges: Observable<PersonalPlanVO> =
        planAdapter.selectedPlan
            .mapOptionalX { it }
            .map(WorkspaceUpgradeAIFragmentSelectedPlanMapper)
            .distinctUntilChanged()

    /**
     * Lazy, so the first access reads binding and spaceInfoHelper; it must not happen before the
     * view exists. The trailing lambda maps a plan id to its adapter item, or null if the current
     * list lacks it.
     */
    internal val couponHelper by lazy {
        CouponHelper(
            spaceInfoHelper,
            binding.couponLayout,
            null,
            WorkspaceUpgradeAIFragmentCouponChangeCallback(this),
            WorkspaceUpgradeAIFragmentPaymentTypeProvider(this),
            WorkspaceUpgradeAIFragmentPayInfoProvider(this)
        ) { id ->
            planAdapter.data?.find { it.plan.id == id }
        }
    }


    //通过积分支付还是现金支付
    internal val paymentType: PaymentType
        get() {
            // Reads the switch on every access, so it is only valid while the view is alive.
            return if (binding.integralPaySwitch.isChecked) {
                PaymentType.INTEGRAL_RECORD
            } else {
                PaymentType.CASH
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and the adapter are attached before loadData, so the first plan list finds
        // them ready.
        initView()
        loadData()
    }

    private fun initView() = with(binding) {
        if (isCapacity) {
            planDesc.makeGone()
        }
        // Opens the coupon list only when a plan is selected, passing its current coupon and raw
        // price (0f if missing). The result handler gets the plan captured at click time, so a
        // coupon applies to that plan even if the selection changes later.
        couponLayout.couponLayout
            .clicksThrottle()
            .subscribe {
                selectedPlanVO?.plan?.let { selectedPlan ->
                    CouponListFragment.newInstance(
                        (spaceInfoHelper.spaceInfo?.spaceId ?: ""),
                        selectedPlan,
                        couponHelper.getSelectedCoupon(selectedPlanId),
                        selectedPlanVO?.rawPrice ?: 0f
                    ).apply {
                        componentObservable.subscribe(
                            WorkspaceUpgradeAIFragmentCouponResultHandler(
                                this@WorkspaceUpgradeAIFragment,
                                selectedPlan
                            )
                        )
                    }.also {
                        findSafeNavController()?.navigation(it)
                    }
                }
            }
        // The plan list depends on the payment type, so toggling re-stores the selected plan's
        // current coupon and then reloads and re-filters the plans.
        integralPaySwitch.setOnCheckedChangeListener { _, _ ->
            couponHelper.setSelectedCoupon(selectedPlanId, couponHelper.getSelectedCoupon(selectedPlanId))
            loadData()
        }
        planAdapter.setOnItemClickListener { _, _, _, position, _ ->
            planAdapter.setItemSelect(true, position)
        }
        // Divider with a 15dp inset.
        planRecyclerview.addItemDecoration(
            DividerDecoration(
                requireContext(),
                0,
                getDp(15)
            )
        )
        planRecyclerview.setUpOverScroll(0)
        planRecyclerview.adapter = planAdapter

        // For each distinct selection: redraw the summary, recompute the price, then load that
        // plan's coupons and let the invalidator check the chosen coupon against them.
        return@with selectedPlanChanges
            .bindLifecycle(this@WorkspaceUpgradeAIFragment)
            .subscribe {
                updatePlanComment(it as PlanVO)
                updatePayInfo()
                couponHelper.loadCouponsOfPlan(it.plan.id)
                    .bindLifecycle(this@WorkspaceUpgradeAIFragment)
                    .subscribe(WorkspaceUpgradeAIFragmentSelectedCouponInvalidator(this@WorkspaceUpgradeAIFragment, it))
            }
    }

    /**
     * Returns silently with no selection or no plan DTO; otherwise the price is computed
     * asynchronously and the updater gets it on the main thread.
     */
    override fun updatePayInfo() {
        val plan = selectedPlanVO ?: return
        val planDTO = plan.plan ?: return

        plan.currentPriceAsync()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WorkspaceUpgradeAIFragmentPayInfoUpdater(planDTO, plan, this))
    }

    /**
     * Needs a space id, a selected plan and payInfo; if any is missing, nothing happens.
     */
    override fun pay() {
        val spaceId = spaceInfoHelper.spaceInfo?.spaceId
        val plan = selectedPlanVO?.plan
        val payInfo = payInfo
        if (plan != null && spaceId != null && payInfo != null) {
            pay(payInfo, spaceId, plan)
        }
    }

    /**
     * Builds a fresh PayInfo from the stored score and cash plus this plan's current coupon id,
     * cycle flag and pay types, along with endTime.
     */
    private fun pay(payInfo: PayInfo, spaceId: String, plan: PlanDTO) {
        val workspaceUpgradeExecutor = WorkspaceUpgradeExecutor(
            PayInfo(
                payInfo.score, payInfo.cash, couponHelper.getSelectedCoupon(plan.id)?.id,
                selectedPlanVO?.plan.isCycle(),
                plan.payTypeList
            ), spaceId, plan, payFrom, endTime = endTime
        )
        // Points plans are paid in place with IR_PAY, with a progress HUD only when a top activity
        // exists; a true result navigates back.
        if (plan.paymentType == PaymentType.INTEGRAL_RECORD) {
            var payObservable = workspaceUpgradeExecutor.pay(this, PayType.IR_PAY)
            val activity = topFragmentActivity
            if (activity != null) {
                payObservable = payObservable.compose(
                    ProgressHUDTransformerImpl<Boolean>(activity).apply {
                        loadingNotice = ""
                        successNotice = ""
                        errorNotice = null
                    }
                )
            }
            payObservable.subscribe {
                if (it) findSafeNavController()?.navigationUp()
            }
        } else {
            // Cash plans go through PaymentFragment; only a true result is forwarded as this
            // page's result before navigating back, and false is ignored.
            findSafeNavController()?.navigation(
                PaymentFragment.newInstance(workspaceUpgradeExecutor)
                    .apply {
                        componentObservable.subscribe {
                            if (it.second as Boolean) {
                                this@WorkspaceUpgradeAIFragment.setComponentResult(it.second as Boolean)
                                findSafeNavController()?.navigationUp()
                            }
                        }
                    }
            )
        }
    }

    //更新套餐概要
    private fun updatePlanComment(planVO: PlanVO?) {
        with(binding) {
            // No plan: clear and hide the summary.
            if (planVO == null) {
                planComment.text = ""
                planCommentLayout.isVisible = false
                return@with
            }
            val plan = planVO.plan
            // Looks up the workspace's current plan (cached up to one day) to find where the new
            // period starts.
            WorkspaceRepository.getPlan(
                spaceInfoHelper.spaceInfo?.spaceId ?: "",
                CacheType.ifCache,
                ONE_DAY_MILLIS
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val calendar = Calendar.getInstance()
                    var currentTimeMillis = System.currentTimeMillis()
                    // Renewing the same plan type starts one day after the old endAt, but never
                    // before now. Example: endAt is now + 10 days, so the start is now + 11 days.
                    // A null endAt gives 0 + one day, which is below now, so now is used.
                    if (it.planType == PlanType.cacheEnums[plan.spaceType]) {
                        //续费当前方案：从原到期时间+1天开始计算，且不早于当前时间
                        currentTimeMillis = max((it.endAt ?: 0L) + ONE_DAY_MILLIS, currentTimeMillis)
                    }
                    calendar.timeInMillis = currentTimeMillis

                    // Adds the plan's months, then the coupon's bonus months if positive. Example:
                    // monthNum 12 and coupon monthNum 1 end 13 months after the start; a null
                    // monthNum adds nothing.
                    calendar.add(Calendar.MONTH, plan.monthNum?.toInt() ?: 0)
                    planVO.coupon?.monthNum?.apply {
                        if (this > 0) {
                            calendar.add(Calendar.MONTH, this)
                        }
                    }
                    // Kept for pay().
                    endTime = calendar.timeInMillis
                    val endDate = DateUtils.format("yyyy/MM/dd", calendar.timeInMillis)

                    // Student cash and points plans get fixed texts. Other cycle plans with a
                    // price above 0 get renewal text, with the period chosen by monthNum (12, 3,
                    // 1, else). Non-cycle or zero-price plans get null, so only the date shows.
                    val cycleDesc = when (plan.spacePlanType) {
                        SpacePlanType.STU_DISCOUNT_CASH ->
                            applicationContext.getString(ResR.string.workspaceupgradepersonalfragment_kt_str_0)

                        SpacePlanType.INTEGRAL_RECORD ->
                            applicationContext.getString(ResR.string.workspaceupgradepersonalfragment_kt_str_1)

                        else ->
                            if (plan.spacePlanType.isCycle()) {
                                // toInt drops any fraction, so a price below 1 counts as 0 and
                                // gets no renewal text.
                                val rmb = plan.currentPrice?.toInt() ?: 0
                                if (rmb > 0) {
                                    applicationContext.getString(
                                        ResR.string.time_target_cash_target_renew_or_cancel,
                                        when (plan.monthNum?.toInt()) {
                                            12 -> applicationContext.getString(ResR.string.workspaceupgradepersonalfragment_kt_str_4)
                                            3 -> applicationContext.getString(ResR.string.workspaceupgradepersonalfragment_kt_str_3)
                                            1 -> applicationContext.getString(ResR.string.workspaceupgradepersonalfragment_kt_str_2)
                                            else -> applicationContext.getString(ResR.string.workspaceupgradepersonalfragment_kt_str_5)
                                        },
                                        rmb.toString()
                                    )
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                    }

                    // The date is followed by "，" and the description when there is one. If the
                    // fragment is detached, context is null and the text is cleared.
                    planComment.text = this@WorkspaceUpgradeAIFragment.context?.getString(
                        KmmR.string.pay_time_to,
                        "$endDate${cycleDesc?.let { desc -> "，$desc" } ?: ""}"
                    )
                    planCommentLayout.isVisible = true
                }
        }
    }

    private fun loadData() {
        val payApiService = apiService(PayApiService::class.java)
        (if (isCapacity) payApiService
            .getCapacityPlans(
                spaceInfoHelper.spaceId ?: "",
                CacheType.firstCache,
                TimeUnit.DAYS.toMillis(1)
            )
        else
            payApiService
                .getAIPlans(
                    spaceInfoHelper.spaceId ?: "",
                    CacheType.firstCache,
                    TimeUnit.DAYS.toMillis(1)
                )
                )
            .map(HttpResultFunction())
            .map {
                // A null list becomes empty; each DTO is changed in place to carry this page's
                // plan type.
                it.list?.onEach { plan ->
                    plan.spacePlanType =
                        if (isCapacity) {
                            SpacePlanType.CAPACITY
                        } else {
                            SpacePlanType.AI_USAGE
                        }
                } ?: emptyList()
            }
            .combineLatestDelayError(
                spaceInfoHelper.loadData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Shows the current points score, or 0 when credit is missing.
                        binding.myIntegral.text =
                            "我的积分：${spaceInfoHelper.credit?.currentScore ?: 0}"
                    }
            ) { t1: List<PlanDTO>, _: Unit ->
                return@combineLatestDelayError t1
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // paymentType is read from the switch (on the main thread, as the view binding
                // wants) each time a value arrives, so a later emission from either source
                // re-filters by the switch state at that moment.
                it.filter { plan ->
                    plan.paymentType == paymentType
                }
            }
            .distinctUntilChanged()
            .compose(UIErrorTransformer<List<PlanDTO>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe {
                // Stored first because refreshPlanVOList reads the field rather than a parameter.
                allPlans = it
                refreshPlanVOList()
            }
    }

    private fun refreshPlanVOList() {
        // Each VO is built with the coupon already chosen for its plan id, so coupon choices
        // survive a reload.
        planAdapter.bindData(true, allPlans?.map {
            PersonalPlanVO(spaceId, it, couponHelper.getSelectedCoupon(it.id))
        } ?: emptyList())

        val data = planAdapter.data
        if (data.isNotEmpty()) {
            // Example: ids [a, b, c] with selectPlansId "b" select index 1. With an empty list
            // nothing is selected.
            if (selectPlansId.isNotEmpty()) {
                val index = data.indexOfFirst {
                    it.plan.id == selectPlansId
                }

                // If selectPlansId matches no plan, the first plan is selected.
                planAdapter.setItemSelect(true, index.coerceAtLeast(0))
            } else {
                planAdapter.setItemSelect(true, 0)
            }
        }

        // Runs after the selection so it checks the newly selected plan's coupon; the id is null
        // when the list is empty.
        couponHelper.invalidateSelectedCoupon(selectedPlanId)
    }

    /**
     * Sets the coupon on every item with this plan id and redraws those rows. Price and summary
     * are then recomputed for the currently selected plan, which may differ from planId.
     */
    internal fun onSelectedCouponChanged(planId: String?, coupon: PlanCouponDto?) {
        planAdapter.data.forEachIndexed { index, planVO ->
            if (planVO.plan.id == planId) {
                planVO.coupon = coupon
                planAdapter.notifyItemChanged(index)
            }
        }
        updatePayInfo()
        updatePlanComment(selectedPlanVO)
    }

    companion object {
        //使用时需要传spaceid(String)
        private const val KEY_SPACE_ID = "spaceId"
        private const val KEY_PAY_FROM = "payFrom"
        private const val KEY_IS_CAPACITY = "isCapacity"
        private const val SELECT_PLANS_ID = "selectPlansId"

        /**
         * selectPlansId is stored only when non-empty; otherwise the default "" makes the first
         * plan selected.
         */
        fun newInstance(spaceId: String, isCapacity: Boolean, payFrom: PayFrom, selectPlansId: String?) =
            WorkspaceUpgradeAIFragment().apply {
                putExtra(KEY_SPACE_ID, spaceId)
                putExtra(KEY_PAY_FROM, payFrom)
                putExtra(KEY_IS_CAPACITY, isCapacity)
                if (selectPlansId?.isNotEmpty() == true) {
                    putExtra(SELECT_PLANS_ID, selectPlansId)
                }
            }
    }
}
