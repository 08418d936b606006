/*
 * Shows a list of page payment records, each with the page title, payer nickname, masked phone,
 * amount, formatted creation time and payer avatar. DiffUtil uses createdAt to decide identity and
 * equals to decide whether a row must be rebound.
 */
package com.next.space.cflow.user.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.withdraw.SharePagePayRecord
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.utils.toAmountString
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.user.databinding.UserAdapterItemSpaceMoneyDetailsBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import org.apache.commons.lang3.time.FastDateFormat

class SpaceMoneyDetailsAdapter: XXFRecyclerListAdapter<UserAdapterItemSpaceMoneyDetailsBinding,SharePagePayRecord>(
    object : DiffUtil.ItemCallback<SharePagePayRecord>() {
        override fun areItemsTheSame(oldItem: SharePagePayRecord, newItem: SharePagePayRecord): Boolean {
            // Two records with the same createdAt count as the same row, even if other fields
            // differ.
            return oldItem.createdAt == newItem.createdAt
        }

        override fun areContentsTheSame(oldItem: SharePagePayRecord, newItem: SharePagePayRecord): Boolean {
            return oldItem == newItem
        }
    }
) {
    // One formatter is shared by all binds; the pattern gives year/month/day followed by 24-hour
    // hour:minute.
    private val fastDateFormat: FastDateFormat =
        FastDateFormat.getInstance("yyyy/MM/dd HH:mm")

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): UserAdapterItemSpaceMoneyDetailsBinding {
        return UserAdapterItemSpaceMoneyDetailsBinding.inflate(
            inflater, viewGroup, false
        )
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterItemSpaceMoneyDetailsBinding, SharePagePayRecord>?,
        item: SharePagePayRecord?,
        index: Int
    ) {
        holder?.binding?.let {
            item?.let {item ->
                it.title.text = item.pageBlock?.getDisplayTitle()
                it.userName.text = item.userDTO?.nickname
                // The amount is prefixed with a fixed escaped symbol and formatted by
                // toAmountString.
                it.moneyValue.text = "\uffe5"+item.total.toAmountString()
                it.userName.text = item.userDTO?.nickname
                it.userPhone.text = RegexUtils.maskPhoneNumber(item.userDTO?.phone)
                // createdAt is converted to epoch milliseconds for FastDateFormat; when it is null
                // the time view is not written and keeps its previous text.
                item.createdAt?.let { createdAt ->
                    createdAt.toLong().let{ time ->
                        val timeText = fastDateFormat.format(time)
                        it.time.text = timeText
                    }
                }
                it.userIcon.setUserDTO(item.userDTO)
            }

        }

    }


}
