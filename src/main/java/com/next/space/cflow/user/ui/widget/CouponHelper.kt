/*
 * Keeps each plan's coupon list and its selected coupon, and shows that choice in the coupon
 * section of the payment layout. Lists come from loadCouponsOfPlan and are cached in allCoupons.
 * Each new value of that map triggers a pass that picks a coupon, or re-resolves the existing one,
 * for every plan. setSelectedCoupon checks a candidate against the plan's price asynchronously and
 * falls back through the remaining coupons. Only setCouponInternal writes selectedCoupons, redraws
 * the section and reports through onSelectionChanged.
 */
package com.next.space.cflow.user.ui.widget

import android.project.com.editor_provider.EditorProvider
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.next.space.block.model.user.pay.PaymentType
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanCouponHeaderShowType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.skin.setColorStateListIdInSkin
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserLayoutPaymentCouponsBinding
import com.next.space.cflow.user.repo.PayRepository
import com.next.space.cflow.user.ui.model.PlanVO
import com.next.space.cflow.user.ui.utils.PayInfo
import com.next.space.cflow.user.ui.utils.isAvailable
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlin.properties.Delegates

class CouponHelper(
    private val helper: WorkspaceUpgradeDataHelper,
    private val binding: UserLayoutPaymentCouponsBinding,
    private val unionLayout: ImageView? = null,
    val onSelectionChanged: (planId: String, coupon: PlanCouponDto?) -> Unit,
    val getPaymentType: () -> PaymentType,
    val getPayInfo: () -> PayInfo?,
    val getPlanVO: (planId: String) -> PlanVO?,
) {
    /**
     * planId -> coupons
     */
    private var allCoupons: Map<String?, List<PlanCouponDto>>
            by Delegates.observable(emptyMap()) { _, _, next ->

                next.forEach { (planId, coupons) ->
                    planId ?: return@forEach
                    // Runs on every assignment for every cached plan, not only the one just
                    // loaded. A plan without an entry starts from its first coupon. A plan with an
                    // entry keeps its selection unless the new list lacks that exact object.
                    if (planId !in selectedCoupons) {
                        //没有设置初始优惠券,则设置第一张可用的优惠券
                        setFirstAvailableCoupon(planId, coupons)
                    } else {
                        var coupon = getSelectedCoupon(planId)
                        if (coupon != null && coupon !in coupons) {
                            //value 中不存在该 coupon 对象时,按 id 查找同一张优惠券重新设置
                            coupon = coupons.firstOrNull { it.id == coupon!!.id }
                            setSelectedCoupon(planId, coupon, coupons)
                        }
                    }
                }
            }

    /**
     * 计划对应当前选中的优惠券
     */
    private val selectedCoupons = mutableMapOf<String?, PlanCouponDto?>()

    /**
     * 获取计划关联的优惠券列表
     */
    fun loadCouponsOfPlan(planId: String?): Observable<List<PlanCouponDto>> {
        // Cached lists are served without a request, and a null planId yields an empty list. Every
        // emission replaces the map, which reruns the observer above. A null key is stored but
        // skipped by that observer.
        return when {
            planId == null -> Observable.just(listOf<PlanCouponDto>())
            allCoupons.containsKey(planId) -> Observable.just(allCoupons[planId] ?: listOf())
            else -> PayRepository.getCouponList(helper.spaceInfo?.spaceId ?: "", planId)
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext { coupons ->
                allCoupons = allCoupons - planId + mapOf(planId to coupons)
            }
    }

    /**
     * 设置第一张可用的优惠券为当前选中的优惠券.同时设置余下的优惠券为后备优惠券
     */
    fun setFirstAvailableCoupon(
        planId: String?,
        values: List<PlanCouponDto>? = allCoupons.getValue(planId)
    ) {
        // Example: [A, B, C] gives first A and rest [B, C]. A null or empty list gives null for
        // both, which ends in clearing the selection.
        val first: PlanCouponDto? = values?.firstOrNull()
        val rest: List<PlanCouponDto>? =
            if (!values.isNullOrEmpty()) values.subList(1, values.size) else null

        setSelectedCoupon(
            planId = planId,
            coupon = first,
            backupCoupons = rest
        )
    }

    /**
     * 设置计划对应的优惠券.
     * 如果找不到优惠券,就将后备优惠券中的第一个可用的设置为当前选中的优惠券
     *
     * @param planId 计划id
     * @param coupon 计划对应的优惠券
     * @param backupCoupons 后备优惠券
     */
    fun setSelectedCoupon(
        planId: String?,
        coupon: PlanCouponDto?,
        backupCoupons: List<PlanCouponDto>? = null
    ) {
        // A null plan cannot be stored, so the call does nothing.
        if (planId == null) return

        // With no candidate, the backups are tried from their first entry. When none are left, the
        // selection is cleared to null.
        if (coupon == null) {
            if (backupCoupons.isNullOrEmpty()) {
                setCouponInternal(planId, null) // 没有可用的优惠券,设置为null
            } else {
                setFirstAvailableCoupon(planId, backupCoupons) // 设置第一张可用的优惠券
            }
            return
        }

        (getPlanVO(planId)?.rawPriceAsync() ?: Observable.just(0f))
            .firstOrError()
            .flatMap { coupon.isAvailable(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(binding.root)
            .subscribe {
                // The price is the plan's raw price, or 0f when getPlanVO returns null, and the
                // first value of the check result decides. A failure retries with the backups, so
                // each round tests one coupon and drops it. This repeats until one passes or the
                // list runs out.
                if (it.first) {
                    //校验成功
                    setCouponInternal(planId, coupon)
                } else {
                    //校验失败,设置第一张可用的优惠券
                    setFirstAvailableCoupon(planId, backupCoupons)
                }
            }
    }

    /**
     * The value is stored before the redraw and the callback, so both see the new selection
     * through getSelectedCoupon.
     */
    private fun setCouponInternal(planId: String, coupon: PlanCouponDto?) {
        selectedCoupons[planId] = coupon
        invalidateSelectedCoupon(planId = planId)
        onSelectionChanged(planId, coupon)
    }

    /**
     * 检验当前选中的优惠券是否可用
     */
    fun checkCouponAvailable(planId: String) {
        // A null selection leaves the full list as backups, so the first coupon is then tried.
        val coupon = getSelectedCoupon(planId = planId)

        //当前优惠券可用的优惠券中把该优惠券去掉
        val backupCoupons = getCoupons(planId = planId)?.let {
            // The current coupon is removed from the backups so that, if it fails, it is not tried
            // again.
            if (coupon != null) it.minus(coupon) else it
        }

        //校验当前选中的优惠券
        setSelectedCoupon(
            planId = planId,
            coupon = coupon,
            backupCoupons = backupCoupons,
        )
    }

    /**
     * 更新优惠券
     */
    fun invalidateSelectedCoupon(planId: String?) {
        val coupon: PlanCouponDto? = getSelectedCoupon(planId = planId)
        runOnCouponVisible {
            // The count covers every cached coupon of the plan, whether or not it passed the
            // check.
            val size = getCoupons(planId = planId)?.size ?: 0

            // When the payment type is not CASH, the section is hidden and none of these views are
            // updated.
            when {
                coupon != null -> showCoupon(coupon, size)
                else -> showCouponsSize(size)
            }
        }
    }

    fun getSelectedCoupon(planId: String?): PlanCouponDto? {
        return selectedCoupons[planId]
    }

    fun getCoupons(planId: String?): List<PlanCouponDto>? {
        return allCoupons[planId]
    }

    fun runOnCouponVisible(block: () -> Unit) {
        // shouldShowCoupon also shows or hides couponLayout as it answers.
        if (shouldShowCoupon(getPaymentType())) {
            block()
        }
    }

    /**
     * Calling this only to ask still changes the layout's visibility. Only CASH leaves it visible.
     */
    fun shouldShowCoupon(paymentType: PaymentType): Boolean {
        return if (paymentType == PaymentType.CASH) {
            binding.couponLayout.visibility = View.VISIBLE
            true
        } else {
            binding.couponLayout.visibility = View.GONE
            false
        }
    }

    private fun showCoupon(
        coupon: PlanCouponDto,
        availableCouponCount: Int
    ) {
        binding.couponLayout.visibility = View.VISIBLE
        binding.couponTitle.text = coupon.name
        // Example: with one coupon the count label is hidden, and with three it reads the
        // available-coupons text with "3".
        binding.couponCount.visibility =
            if (availableCouponCount > 1) View.VISIBLE else View.GONE
        binding.couponCount.text = binding.couponCount.context.getString(
            R.string.target_available_coupons,
            availableCouponCount.toString()
        )
        // Cash coupons show a minus sign. Day and Month coupons show a plus sign, and other types
        // show their text unsigned.
        binding.couponStatus.text = when (coupon.headerShowType) {
            PlanCouponHeaderShowType.Cash -> "-" + coupon.getShowText()
            PlanCouponHeaderShowType.Day, PlanCouponHeaderShowType.Month -> "+" + coupon.getShowText()
            else -> coupon.getShowText()
        }
        binding.couponStatus.setColorStateListIdInSkin(TextView::setTextColor, R.color.main_color_B1)

        // The banner image follows the skin, using the dark or light body resource. A tap opens a
        // web dialog on the top activity with jumpLink, or "" when it is null.
        if (coupon.resources != null) {
            unionLayout?.apply {
                val resources = coupon.resources!!
                this.makeVisible()
                val url =
                    if (context.isDarkSkin) resources.darkMobileBodyRes else resources.lightMobileBodyRes
                Glide.with(this).load(url).into(this)
                clicksThrottle().subscribe {
                    EditorProvider.getInstance().showWebViewDialog(
                        getTopFragmentActivity()!!.supportFragmentManager,
                        resources.jumpLink ?: ""
                    )
                }
            }
        } else {
            unionLayout?.makeGone()
        }
    }

    /**
     * Shown when no coupon is selected. Here the status carries the count in a different color,
     * and the count label and banner are hidden.
     */
    private fun showCouponsSize(size: Int) {
        binding.couponTitle.text = getApplicationContext().getString(R.string.user_fragment_coupon_list_title_text_0)
        binding.couponStatus.text =
            getApplicationContext().getString(R.string.target_available_coupons, size.toString())
        // showCoupon never sets couponStatus visibility, so it is made visible here explicitly.
        binding.couponStatus.visibility = View.VISIBLE
        binding.couponStatus.setColorStateListIdInSkin(TextView::setTextColor, R.color.text_color_4)
        binding.couponCount.makeGone()
        unionLayout?.makeGone()
    }
}
