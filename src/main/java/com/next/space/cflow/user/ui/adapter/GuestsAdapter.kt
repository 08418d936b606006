/*
 * Binds guest rows, each showing the user's avatar, a name built from the workspace remark and
 * nickname, the phone, and a count of shared pages that only editors see. Identity is the user's
 * uuid and contents use full equality, so a guest whose details change is updated in place rather
 * than replaced. The workspace field feeds the remark lookup during each bind.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterGuestsItemBinding
import com.next.space.cflow.user.model.GuestsVO
import com.next.space.cflow.user.provider.getWorkspaceRemark
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class GuestsAdapter : XXFRecyclerListAdapter<AdapterGuestsItemBinding, GuestsVO>(object :
    DiffUtil.ItemCallback<GuestsVO>() {
    override fun areItemsTheSame(oldItem: GuestsVO, newItem: GuestsVO): Boolean {
        return oldItem.user?.uuid == newItem.user?.uuid
    }

    override fun areContentsTheSame(oldItem: GuestsVO, newItem: GuestsVO): Boolean {
        return oldItem == newItem
    }
}) {
    // Setting this does not refresh rows that are already bound; only later binds read the new
    // workspace.
    var workspace: BlockDTO? = null
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterGuestsItemBinding {
        return AdapterGuestsItemBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterGuestsItemBinding, GuestsVO>?,
        item: GuestsVO?,
        index: Int
    ) {
        holder!!.binding!!.run {
            // A null item or user returns before any view is touched.
            val user = item?.user ?: return
            // Null and empty values are dropped. With remark "Ann" and nickname "annie" the list
            // is ["Ann","annie"], which shows "Ann（annie）"; with only the nickname it shows
            // "annie".
            val displayName = listOf(
                user.getWorkspaceRemark(workspace),
                user.nickname
            ).filter { it.isNullOrEmpty().not() }
            // With neither a remark nor a nickname, the phone number becomes the name and the
            // separate phone line is hidden.
            if (displayName.isEmpty()) {
                userIcon.setUserDTO(item.user)
                userNameTv.text = user.phone
                userPhoneTv.visibility = View.GONE

            } else {
                userIcon.setUserDTO(user)
                userNameTv.text = if (displayName.size == 2) {
                    "${displayName[0]}（${displayName[1]}）"
                } else {
                    displayName.firstOrNull()
                }
                userPhoneTv.visibility = View.VISIBLE
                userPhoneTv.text = user.phone
            }
            // A null guestPageIds list counts as 0 pages.
            userGuestPageSizeTv.text = getApplicationContext().getString(
                R.string.collaboration_pages_count,
                (item.guestPageIds?.size ?: 0).toString()
            )
            userGuestPageSizeTv.visibility = if (item.isEditor) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Taps on the page-count view are forwarded even when that view is hidden for
            // non-editors.
            holder.bindChildClick(userGuestPageSizeTv)
        }
    }
}
