/*
 * Lists users with their page subscription role, one row per user, and tags each row as a
 * workspace member or an external collaborator. DiffUtil treats rows with the same user uuid as
 * the same item and compares the whole DTO for content changes. Each bind fills the avatar, the
 * display name, the raw phone and the role tag, and registers the role view for child clicks.
 */
package com.next.space.cflow.editor.permission

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.next.space.block.model.page.UserSubscriptionRoleDTO
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.editor.databinding.AdapterItemPageSubscriptionBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PageSubscriptionManagerAdapter :
    XXFRecyclerListAdapter<AdapterItemPageSubscriptionBinding, UserSubscriptionRoleDTO>(object :
        DiffUtil.ItemCallback<UserSubscriptionRoleDTO>() {
        override fun areItemsTheSame(
            oldItem: UserSubscriptionRoleDTO,
            newItem: UserSubscriptionRoleDTO
        ): Boolean {
            // Two rows whose userDTO is null both have a null uuid, so they also count as the same
            // item.
            return oldItem.userDTO?.uuid == newItem.userDTO?.uuid
        }

        override fun areContentsTheSame(
            oldItem: UserSubscriptionRoleDTO,
            newItem: UserSubscriptionRoleDTO
        ): Boolean {
            return oldItem == newItem
        }
    }) {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemPageSubscriptionBinding {
        return AdapterItemPageSubscriptionBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemPageSubscriptionBinding, UserSubscriptionRoleDTO>?,
        item: UserSubscriptionRoleDTO?,
        index: Int
    ) {
        // Binding returns early when the item, its user, the holder or the binding is null, so
        // such a row keeps whatever a recycled view last showed.
        item ?: return
        val userDTO = item.userDTO ?: return
        holder ?: return
        val bind = holder.binding ?: return
        holder.bindChildClick(bind.tvRole)
        bind.userIcon.setUserDTO(userDTO)
        bind.tvName.text = userDTO.getDisplayName().name
        // Unlike the members list, the phone is shown unmasked.
        bind.tvPhone.text = userDTO.phone
        // Only the exact strings "member" and "guest" show a tag; any other role, including a null
        // one, hides it.
        when (item.role) {
            "member" -> {
                bind.userTag.makeVisible()
                bind.userTag.setText(R.string.user_workspace_members)
            }

            "guest" -> {
                bind.userTag.makeVisible()
                bind.userTag.setText(R.string.external_collaborators)
            }

            else -> {
                bind.userTag.makeGone()
            }

        }
    }
}
