/*
 * Renders purchasable plan rows in a selectable list and publishes the current selection.
 * onBindHolder fills in each PersonalPlanVO's name, coupon label and price. The price is loaded
 * asynchronously and written to the views on the main thread, and the way it is shown depends on
 * the plan's payment type. setItemSelect lets the base class update the selection first, then
 * emits the row index and selected item through selectedPlan so observers can react.
 */
package com.next.space.cflow.user.ui.adapter

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.user.pay.PaymentType
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterItemPlansBinding
import com.next.space.cflow.user.ui.model.PersonalPlanVO
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFSelectableAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class PlanAdapter : XXFSelectableAdapter<AdapterItemPlansBinding, PersonalPlanVO>(201) {

    /**
     * Holds the latest selection as an (index, plan) pair. Because it is a BehaviorSubject, a late
     * subscriber immediately receives the most recent value.
     */
    val selectedPlan = BehaviorSubject.create<OptionalX<Pair<Int, PersonalPlanVO>>>()

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): AdapterItemPlansBinding {
        return AdapterItemPlansBinding.inflate(inflater, viewGroup, false)
    }
    override fun onBindHolder(holder: XXFViewHolder<AdapterItemPlansBinding, PersonalPlanVO>, item: PersonalPlanVO?, index: Int) {
        val plan = item?.plan
        val coupon = item?.coupon
        with(holder.binding!!) {
            // Selected rows get the block border and all others get the alternate frame; a null
            // item counts as unselected.
            root.setBackgroundResource(if (item?.isItemSelected == true) R.drawable.bg_border_frame_block else com.next.space.cflow.resources.R.drawable.bg_border_frame_wight)
            if (plan?.spacePlanType==SpacePlanType.AI_USAGE) {
                // AI usage plans show the name plus a day count of monthNum × 30, with a missing
                // monthNum treated as 1: monthNum 3 gives 90, and none gives 30.
                monthTv.text = String.format(applicationContext.getString(R.string.planadapter_1685450894576_0), plan?.name?:"",((plan.monthNum?.toInt() ?: 1) * 30))
            } else {
                monthTv.text = plan?.name ?: ""
            }
            label.text = coupon?.label ?: ""
            // The label is hidden whenever the coupon or its label is missing, since both fall
            // back to an empty string.
            label.visibility = if (label.text.isNotEmpty()) View.VISIBLE else View.GONE
            val type = item?.plan?.paymentType
            // Any payment type other than the two handled below, including null, leaves the price
            // views untouched.
            when (type) {
                PaymentType.CASH -> {

                    // The price arrives asynchronously, so the UI writes in the callback are moved
                    // onto the main thread.
                    item!!.currentPriceAsync().observeOn(AndroidSchedulers.mainThread(), false).subscribe { currentPrice ->
                        priceTv.text = "¥${currentPrice.formatDecimal(1)}"
                        if (plan?.spacePlanType == SpacePlanType.CAPACITY) {
                            priceTv.text = priceTv.text.toString() + "/年"
                        }
                        // The original price is shown only when getOriginalPrice is non-null and,
                        // as a Float, differs from the current price. For example, 99 against 79.0
                        // shows it, while 79 against 79.0 hides it.
                        originPrice.visibility = if (item.getOriginalPrice()?.takeIf { it.toFloat() != currentPrice } != null) View.VISIBLE else View.GONE
                        if (originPrice.visibility == View.VISIBLE) {
                            with(originPrice) {
                                // Starts from priceTv's paint flags and adds strike-through, so
                                // the original price looks crossed out.
                                paintFlags = priceTv.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                                text = SpannableString("¥" + item.getOriginalPrice())
                            }
                        }
                    }
                }
                PaymentType.INTEGRAL_RECORD -> {
                    item!!.currentPriceAsync().observeOn(AndroidSchedulers.mainThread(), false).subscribe { price ->
                        priceTv.text = applicationContext.getString(R.string.point_count, price.toInt().toString())
                        originPrice.visibility = View.GONE
                    }
                }
                else -> {

                }
            }

        }
    }

    override fun setItemSelect(select: Boolean, index: Int) {
        // super runs first so that selectedItem already reflects this change when it is read on
        // the next line; when nothing is selected, OptionalX wraps null.
        super.setItemSelect(select, index)
        selectedPlan.onNext(OptionalX.of(selectedItem?.let<PersonalPlanVO, Pair<Int, PersonalPlanVO>> { (index to it) }))
    }
}
