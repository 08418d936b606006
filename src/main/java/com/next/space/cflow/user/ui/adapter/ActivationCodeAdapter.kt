/*
 * List adapter for activation codes. DiffUtil treats two entries as the same item when their code
 * matches and as unchanged when equals holds. Each row shows the name, the expiration date as
 * yyyy/MM/dd, a status label, the code in upper case and an icon. Only codes whose status is
 * UNUSED get the copy icon, a child click on the code view and enabled children. Every other row
 * has each child disabled. Rows with showType 1 also reveal a group header with a time and a
 * channel label.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserAdapterActivationCodeItemBinding
import com.next.space.cflow.user.model.ActivationCodeChannelType
import com.next.space.cflow.user.model.ActivationCodeDTO
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import java.util.Locale

class ActivationCodeAdapter :
    XXFRecyclerListAdapter<UserAdapterActivationCodeItemBinding, ActivationCodeDTO>(
        object : DiffUtil.ItemCallback<ActivationCodeDTO>() {
            override fun areItemsTheSame(
                oldItem: ActivationCodeDTO,
                newItem: ActivationCodeDTO
            ): Boolean {
                // Kotlin == on nullable values means two entries that both have a null code count
                // as the same item.
                return oldItem.code == newItem.code
            }

            override fun areContentsTheSame(
                oldItem: ActivationCodeDTO,
                newItem: ActivationCodeDTO
            ): Boolean {
                // Content equality depends entirely on ActivationCodeDTO's equals.
                return oldItem == newItem
            }
        }
    ){

    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): UserAdapterActivationCodeItemBinding {
        return UserAdapterActivationCodeItemBinding.inflate(inflater, parent, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterActivationCodeItemBinding, ActivationCodeDTO>?,
        item: ActivationCodeDTO?,
        position: Int
    ) {
        if (item != null && holder != null) {
            holder.binding?.apply {
                title.text= item.name
                // A missing expirationAt becomes 0 and is still formatted, so the date line is
                // never left blank.
                time.text = root.context.getString(R.string.expiration_date) + (item.expirationAt?.toLong() ?: 0).let {
                    DateUtils.format("yyyy/MM/dd",it)
                }
                // A null status is labelled as MISMATCH.
                status.text = root.context.getString((item.status ?: ActivationCodeStatusType.MISMATCH).descId)
                // Upper-cased with the device's default locale; a null code leaves the text null.
                code.text = item.code?.uppercase(Locale.getDefault())
                // A null or empty icon URL falls back to the launcher mipmap.
                Glide.with(icon).load(if (item.icon.isNullOrEmpty())
                    R.mipmap.ic_launcher else
                        item.icon)
                    .into(icon)
                // A null status is not UNUSED either, so it takes this disabled branch.
                if(item.status != ActivationCodeStatusType.UNUSED){
                    code.setDrawable(0, 0, 0, 0)
                    // Both branches set every direct child of root explicitly, so a recycled row
                    // never keeps the enabled state of a previous code.
                    root.children.toList().forEach {
                        it.disable()
                    }
                }else {
                    code.setDrawable(0, 0, R.drawable.ic_menu_copy_24, 0)
                    // Only unused codes register the code view for child clicks, matching the copy
                    // icon set just above.
                    holder.bindChildClick(code)
                    root.children.toList().forEach {
                        it.enable()
                    }
                }
                // Any showType other than 1 hides the group header.
                if(item.showType == 1){
                    titleGroup.makeVisible()
                    groupTime.text = item.formatTime
                    // A null channel is labelled as SYSTEM.
                    groupSource.text = applicationContext.getString((item.channel ?: ActivationCodeChannelType.SYSTEM).descId)
                }else{
                    titleGroup.makeGone()
                }
            }
        }
    }
}
