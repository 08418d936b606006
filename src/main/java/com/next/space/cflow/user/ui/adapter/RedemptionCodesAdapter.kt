/*
 * Lists generated redemption code batches, binding each WelfareCodeBatchVO's batch number,
 * creation time, paid amount, unit value and count into one row. submitList replaces the whole
 * backing list and redraws every row. The download button passes the bound batch to
 * onDownloadClickListener, and a click does nothing while no listener is set.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.user.pay.WelfareCodeBatchVO
import com.next.space.cflow.user.R
import com.next.space.kmm.base.formatDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 已生成兑换码列表适配器
 */
class RedemptionCodesAdapter : RecyclerView.Adapter<RedemptionCodesAdapter.ViewHolder>() {

    /**
     * Owned by the adapter and changed only by submitList, so the positions given to
     * onBindViewHolder index directly into it.
     */
    private val dataList = mutableListOf<WelfareCodeBatchVO>()

    var onDownloadClickListener: ((WelfareCodeBatchVO) -> Unit)? = null

    fun submitList(list: List<WelfareCodeBatchVO>) {
        dataList.clear()
        dataList.addAll(list)
        // Redraws everything, because the old and new lists are never compared item by item.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_item_redemption_code_batch, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvBatchNo: TextView = itemView.findViewById(R.id.tvBatchNo)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvPaidAmount: TextView = itemView.findViewById(R.id.tvPaidAmount)
        private val tvSingleValue: TextView = itemView.findViewById(R.id.tvSingleValue)
        private val tvCount: TextView = itemView.findViewById(R.id.tvCount)
        private val btnDownload: TextView = itemView.findViewById(R.id.btnDownload)

        fun bind(item: WelfareCodeBatchVO) {
            tvBatchNo.text = "批次：${item.batchNo ?: ""}"
            // 时间格式化
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            // createdAt is read as epoch milliseconds and formatted in the device's default locale
            // and time zone.
            tvTime.text = sdf.format(Date(item.createdAt))
            // The paid amount is shown with no decimals, while the unit value below keeps one
            // decimal.
            tvPaidAmount.text = "¥${item.paidAmount.formatDecimal(0)}"
            tvSingleValue.text = "单价 ${item.singleValue.formatDecimal(1)} 元"
            tvCount.text = "${item.totalCount} 张"
            // The listener is looked up at click time, so one set after binding still takes
            // effect; the lambda captures this row's item.
            btnDownload.setOnClickListener {
                onDownloadClickListener?.invoke(item)
            }
        }
    }
}
