/*
 * Shows the coupons available for a plan, lets the user pick one and hands the choice back as the
 * fragment result when it is destroyed. The space id, plan, original price and any earlier
 * selection come in as arguments, and the coupon list and credit balance are loaded once the view
 * exists. A PublishSubject carries each selection change. It redraws every coupon row through the
 * adapter and updates the "no coupon" header through a separate binder. A tapped coupon is first
 * checked against the original price, and that check's result handler decides whether it becomes
 * the selection.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.user.pay.CouponShowType
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.removeFromParent
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserAdapterItemCouponBinding
import com.next.space.cflow.user.databinding.UserFragmentCouponListBinding
import com.next.space.cflow.user.repo.PayRepository
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.utils.isAvailable
import com.next.space.cflow.user.ui.widget.getAmount
import com.next.space.cflow.user.ui.widget.getCommentText
import com.next.space.cflow.user.ui.widget.getPrefix
import com.next.space.cflow.user.ui.widget.getSuffix
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

/**
 * The BaseFragment type argument is the result type, so the result is always an OptionalX that may
 * hold no coupon.
 */
class CouponListFragment : BaseFragment<OptionalX<PlanCouponDto>>(R.layout.user_fragment_coupon_list) {

    companion object {
        private const val EXTRA_SPACE_ID = "spaceId"
        private const val EXTRA_PLAN = "plan"
        private const val EXTRA_SELECTED_COUPON = "selectedCoupon"
        private const val EXTRA_RAW_PRICE = "orderPrice"
        
        /**
         * 创建 Fragment 实例
         * @param spaceId 空间ID
         * @param plan 套餐信息
         * @param selected 已选中的优惠券（可为空）
         * @param price 订单原价
         */
        fun newInstance(spaceId: String, plan: PlanDTO, selected: PlanCouponDto? = null, price: Float): CouponListFragment {
            // The selected coupon is stored only when non-null, so with no previous choice the key
            // is absent and initSelected reads back as null.
            return CouponListFragment().apply {
                putExtra(EXTRA_SPACE_ID, spaceId)
                putExtra(EXTRA_PLAN, plan)
                selected?.let { putExtra(EXTRA_SELECTED_COUPON, it) }
                putExtra(EXTRA_RAW_PRICE, price)
            }
        }
    }

    /**
     * The binding comes from the fragment's own binding factory, and the empty callback means
     * nothing runs when the binding is cleared.
     */
    private val binding: UserFragmentCouponListBinding by viewBinding(
        CouponListFragmentBindingFactory(),
        emptyVbCallback()
    )
    // 使用 bindExtra 读取 Fragment 参数
    private var spaceId: String by bindExtra(EXTRA_SPACE_ID, "")
    private var plan: PlanDTO? by bindExtra(EXTRA_PLAN)
    private var initSelected: PlanCouponDto? by bindExtra(EXTRA_SELECTED_COUPON)
    // 原价，由外层传入
    private var rawPrice: Float by bindExtra(EXTRA_RAW_PRICE, 0f)
    // 当前已选中的优惠券
    internal var selected: PlanCouponDto? by CouponListFragmentSelectedCouponDelegate(null, this)

    /**
     * This PublishSubject replays nothing, so anything subscribed after an emission misses it;
     * both subscribers must be attached before refresh() is first called.
     */
    private val selectionChanges: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Built when the fragment is constructed, so this subscription covers the whole fragment
     * rather than just one view lifecycle. Each emission rebinds every row so the selected tag
     * moves to the new selection.
     */
    private val couponsAdapter = CouponsAdapter().apply {
        selectionChanges.subscribe {
            notifyDataSetChanged()
        }
        // 点击时校验优惠券是否可用
        setOnItemClickListener { adapter, holder, view, position, item ->
            item.coupon.isAvailable(rawPrice).observeOn(AndroidSchedulers.mainThread()).subscribe(
                CouponListFragmentCouponSelectResultHandler(this@CouponListFragment, item)
            )
        }
    }

    /**
     * 当前可用积分
     */
    private var currentScore: Int? = null

    /**
     * Setting selected before initView makes the first refresh() draw the rows and header with the
     * incoming selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化已选优惠券
        selected = initSelected

        initView()
        initData()
    }

    /**
     * 初始化视图
     * 设置返回、刷新和选择事件的监听
     */
    fun initView() {
        val binding = binding

        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        // 已选变更时更新视图
        selectionChanges.bindLifecycle(viewLifecycleOwner).subscribe(CouponListFragmentWithoutCouponItemBinder(binding, this))

        // 把视图从原父布局移出，包装为列表头部
        val wrapView: (View) -> XXFViewAdapter = { v ->
            v.removeFromParent()
            XXFViewAdapter(v)
        }
        // The header comes first in the ConcatAdapter, so the "no coupon" option scrolls with the
        // list as its first row, above all coupons.
        binding.recyclerView.adapter = ConcatAdapter(
            wrapView(binding.withoutCouponLayout),
            couponsAdapter,
        )

        // Called after both subscriptions exist, so this first emission reaches the header binder
        // as well as the adapter.
        refresh()
    }

    /**
     * 初始化数据:优惠券列表,积分余额
     */
    private fun initData() {
        // Nothing is requested when the plan or its id is null. In that case the list shows only
        // the header, and currentScore stays null.
        plan?.run {
            id?.let { planId ->
                PayRepository.getCouponList(spaceId, planId)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer<List<PlanCouponDto>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this@CouponListFragment)
                    .subscribe { result ->
                        //绑定优惠券列表
                        couponsAdapter.bindData(true, result.map { CouponViewModel(it,
                            when (it.showType) {
                                // Each show type gets its own ticket colour: integralRecord is
                                // orange, education is pink and limitTime is blue. Any other
                                // value, including an unset one, falls back to green.
                                CouponShowType.integralRecord -> com.next.space.cflow.resources.R.drawable.ic_ticket_orange
                                CouponShowType.education -> com.next.space.cflow.resources.R.drawable.ic_ticket_pink
                                CouponShowType.limitTime -> com.next.space.cflow.resources.R.drawable.ic_ticket_blue
                                else -> com.next.space.cflow.resources.R.drawable.ic_ticket_green
                            })
                        })
                    }


                // 获取积分余额
                UserRepository
                    .getCreditBalanceStatistics(CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
                    .bindLifecycle(this@CouponListFragment)
                    .subscribe { balance ->
                        currentScore = balance.currentScore
                    }
            }
        }
    }

    /**
     * 通知选中状态变更，刷新优惠券列表
     */
    internal fun refresh() {
        selectionChanges.onNext(Unit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs whenever the fragment is destroyed, whether the user went back or left some other
        // way, so the caller always receives the latest selection.
        setComponentResult(OptionalX.of(selected))
    }

    /**
     * 优惠券列表项：优惠券及其背景资源
     */
    data class CouponViewModel(
        val coupon: PlanCouponDto,
        val backgroundRes: Int,
    )

    /**
     * 优惠券列表适配器
     * 显示优惠券的详细信息和选中状态
     */
    inner class CouponsAdapter :
        XXFRecyclerListAdapter<UserAdapterItemCouponBinding, CouponViewModel>(
            object : DiffUtil.ItemCallback<CouponViewModel>() {
                /**
                 * Both checks use data-class equality on coupon and background. A coupon whose
                 * fields change is therefore treated as a removed item plus a new one, not as an
                 * updated row.
                 */
                override fun areItemsTheSame(
                    oldItem: CouponViewModel,
                    newItem: CouponViewModel
                ): Boolean = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: CouponViewModel,
                    newItem: CouponViewModel
                ): Boolean = oldItem == newItem
            }
        ) {
        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): UserAdapterItemCouponBinding = UserAdapterItemCouponBinding.inflate(
            inflater,
            viewGroup,
            false
        )

        // The holder and item are nullable in this signature, and if either is null the row is
        // left as it was.
        override fun onBindHolder(
            holder: XXFViewHolder<UserAdapterItemCouponBinding, CouponViewModel>?,
            item: CouponViewModel?,
            index: Int
        ) {
            holder?.binding?.run {
                item?.run {
                    val coupon = this.coupon
                    val prefix = coupon.getPrefix()
                    // The currency prefix view is hidden when the prefix is empty, so an amount
                    // with no currency shows only the number.
                    if (prefix.isNotEmpty()) {
                        // 金额货币前缀
                        cashType.setText(prefix)
                        cashType.makeVisible()
                    } else {
                        cashType.makeGone()
                    }
                    //渲染金额

                    cash.setText(coupon.getAmount())
                    // The suffix is trimmed first, so a suffix made only of spaces hides the view
                    // instead of leaving a blank gap.
                    val suffix = coupon.getSuffix().trim()
                    if (suffix.isNotEmpty()) {
                        monthSuffix.setText(suffix)
                        monthSuffix.makeVisible()
                    } else {
                        monthSuffix.makeGone()
                    }

                    title.setText(coupon.name)
                    // Replaces the two-character text backslash followed by n with a real line
                    // break. For example, "a\nb" as typed text shows on two lines.
                    description.setText(coupon.description?.replace("\\n", "\n"))

                    // The tag compares with equals against the fragment's current selection, so a
                    // coupon equal to the selected one is tagged even if it is a different object.
                    comment.setText(coupon.getCommentText())

                    //选中标签
                    selectedTag.isVisible = coupon == this@CouponListFragment.selected

                    // A resource id of zero or below gives a null background, which clears any
                    // drawable left on a recycled row.
                    root.background = backgroundRes.takeIf { it > 0 }?.let {
                        DrawableInSkin(it)
                    }
                }
            }

        }
    }
}
