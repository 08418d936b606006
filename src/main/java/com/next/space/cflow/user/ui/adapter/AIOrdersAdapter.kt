/*
 * Binds AI order rows. Each row shows the order description in a formatted title and the
 * subscription end date, formatted with a pattern taken from string resources. It compares that
 * end date with the current time to pick either the active label at full opacity or the other
 * label with the row dimmed.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.user.pay.OrderDetailDTO
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterItemAiOrdersBinding
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import org.apache.commons.lang3.time.FastDateFormat

class AIOrdersAdapter : XXFRecyclerAdapter<AdapterItemAiOrdersBinding, OrderDetailDTO>() {
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterItemAiOrdersBinding {
        // The !! throws a NullPointerException if the caller passes a null inflater.
        return AdapterItemAiOrdersBinding.inflate(inflater!!, parent, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemAiOrdersBinding, OrderDetailDTO>?,
        item: OrderDetailDTO?,
        position: Int
    ) {
        // A null item or holder leaves the row with whatever it showed before.
        if (item != null && holder != null) {
            holder.binding?.apply {
                title.text = String.format(applicationContext.getString(R.string.aiordersadapter_1685450954985_0), item.description)
                // FastDateFormat.getInstance hands back a cached formatter for each pattern, so
                // binding many rows does not build one per row.
                timeDesc.text = applicationContext.getString(R.string.aiquotadetailadapter_kt_str_1) +
                        FastDateFormat.getInstance(
                            applicationContext.getString(R.string.aiquotadetailadapter_kt_str_2))
                            .format(item.subscriptionEndDate.orZero())
                //如果结束时间大于当前时间为有效
                if (item.subscriptionEndDate > System.currentTimeMillis()) {
                    // The comparison is strict: an end date one hour ahead lands here, while an
                    // end date equal to now goes to the dimmed branch.
                    stateTv.text = applicationContext.getString(R.string.aiordersadapter_1685450954985_1)
                    // Alpha is set in both branches, because a recycled row would otherwise keep
                    // the 0.3 left by an expired order.
                    root.alpha = 1f
                } else {
                    stateTv.text = applicationContext.getString(R.string.aiordersadapter_1685450954985_2)
                    root.alpha = 0.3f
                }
            }
        }
    }
}
