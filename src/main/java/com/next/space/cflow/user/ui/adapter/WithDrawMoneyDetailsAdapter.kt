/*
 * Lists withdrawal orders, showing a status-dependent title and color, the amount with a currency
 * prefix, the user's nickname and masked phone, and a formatted creation time. onCreateBinding
 * records the title text from the inflated layout into defaultTitle, which onBindHolder later
 * writes back for status-1 orders that are not outToAlipay, on views that may have been reused.
 * DiffUtil identifies rows by id and rebinds them when equals reports a change.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.withdraw.WithdrawOrderDTO
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.utils.toAmountString
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserAdapterItemWithdrawMoneyBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import org.apache.commons.lang3.time.FastDateFormat
import skin.support.content.res.SkinCompatResources

class WithDrawMoneyDetailsAdapter: XXFRecyclerListAdapter<UserAdapterItemWithdrawMoneyBinding, WithdrawOrderDTO>(
    object : DiffUtil.ItemCallback<WithdrawOrderDTO>() {
        override fun areItemsTheSame(
            oldItem: WithdrawOrderDTO,
            newItem: WithdrawOrderDTO
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: WithdrawOrderDTO,
            newItem: WithdrawOrderDTO
        ): Boolean {
            return oldItem == newItem
        }
    }
) {


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterItemWithdrawMoneyBinding {
        // Every inflation overwrites defaultTitle with the layout's title, so it stays null until
        // the first inflation.
        return UserAdapterItemWithdrawMoneyBinding.inflate(inflater, viewGroup, false)
            .also { binding -> defaultTitle = binding.title.text }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterItemWithdrawMoneyBinding, WithdrawOrderDTO>?,
        item: WithdrawOrderDTO?,
        index: Int
    ) {
        holder?.binding?.let {
            item?.let {item ->
                if (item.status != 1){
                    it.title.text = "\u5df2\u53d6\u6d88"
                    it.runInSkin { skinBinding ->
                        skinBinding.title.setTextColor( SkinCompatResources.getColor(it.root.context, R.color.text_color_4))
                    }
                }else{
                    // For status 1, the outToAlipay type replaces the title; other types get
                    // the title the layout was inflated with.
                    if (item.withdrawType == "outToAlipay") {
                        it.title.text = "\u63d0\u73b0\u6210\u529f\uff0c\u8bf7\u5230\u652f\u4ed8\u5b9d\u67e5\u770b"
                    } else {
                        it.title.text = defaultTitle
                    }

                    // Status-1 rows read main_color_B1 directly on each bind.
                    it.title.setTextColor(SkinCompatResources.getColor(it.root.context, R.color.main_color_B1))
                }
                // A currencyUnit of 2 gives a "$" prefix with no space; any other value gives the
                // escaped symbol followed by a space.
                it.moneyValue.text = (if(item.currencyUnit == 2) "$" else "\uffe5 ")+item.total.toAmountString()
                it.userName.text = item.userDTO?.nickname
                it.userPhone.text = RegexUtils.maskPhoneNumber(item.userDTO?.phone)
                // A null createdAt leaves the time view with its previous text.
                item.createdAt?.let{ createdAt ->
                    val timeText = fastDateFormat.format(createdAt.toLong())
                    it.time.text = timeText
                }
            }


        }
    }
    // Declared after the methods but initialized at construction, before any bind can use it.
    private val fastDateFormat: FastDateFormat =
        FastDateFormat.getInstance("yyyy/MM/dd HH:mm")

    private var defaultTitle: CharSequence? = null

}
