/*
 * Renders the rows of a list of space members who have AI permission, where each entry is a user,
 * a group or a whole space. The entry's type decides the avatar, the corner radius, the name text
 * and whether a phone line shows. Every row then gets the same role label. Diffing uses
 * whole-object equality for both item identity and contents, and taps on the role text and the
 * expand icon are passed on through the holder's child-click binding.
 */
package com.next.space.cflow.user.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.setGroupDTO
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserAdapterItemAiPermissionBinding
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class AiPermissionAdapter() :
    XXFRecyclerListAdapter<UserAdapterItemAiPermissionBinding, SpaceAiMembers>(object :
        DiffUtil.ItemCallback<SpaceAiMembers>() {
        /**
         * Identity is full equality, so an entry whose fields change counts as a different item,
         * not as the same item with new contents.
         */
        override fun areItemsTheSame(oldItem: SpaceAiMembers, newItem: SpaceAiMembers): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SpaceAiMembers, newItem: SpaceAiMembers): Boolean {
            return oldItem == newItem
        }
    }) {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterItemAiPermissionBinding {
        return UserAdapterItemAiPermissionBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterItemAiPermissionBinding, SpaceAiMembers>?,
        item: SpaceAiMembers?,
        index: Int
    ) {
        if (item != null && holder != null) {
            holder?.binding?.run {
                // Child-click forwarding for the role text and the expand icon is registered on
                // every bind, before the type-specific branches can return early.
                holder.bindChildClick(tvRole)
                holder.bindChildClick(ivExpand)
                // Types other than USER, GROUP and SPACE fall to the empty else branch, which sets
                // no name, avatar or phone but still reaches the role label.
                when (item.type) {
                    PermissionDTO.PermissionType.USER -> {
                        // A missing userEntity returns from the whole bind, so the role label
                        // assignment at the end is skipped for that row.
                        val userEntity = item.userEntity ?: return
                        userIcon.setUserDTO(userEntity)
                        // User avatars get a 360dp radius, far larger than the 6dp given to group
                        // and space avatars.
                        userIcon.setRadius(360f.dp);
                        val displayName = userEntity.getDisplayName()
                        // Both branches show the same name. Only a general name can add a phone
                        // line, and it does so only when the user has a non-blank phone; the
                        // number is masked first by RegexUtils.maskPhoneNumber.
                        if (displayName.isGeneralName.not()) {
                            tvName.text = displayName.name
                            tvPhone.makeGone()
                        } else {
                            tvName.text = displayName.name
                            if (userEntity.phone.isNullOrBlank().not()) {
                                tvPhone.visibility = View.VISIBLE
                                tvPhone.text =
                                    RegexUtils.maskPhoneNumber(userEntity.phone)
                            } else {
                                tvPhone.visibility = View.GONE
                            }
                        }

                    }

                    PermissionDTO.PermissionType.GROUP -> {
                        val groupEntity = item.groupEntity ?: return
                        // For example, a group named "Design" with three userIds shows
                        // "Design(3人)". A null userIds list shows a count of 0.
                        tvName.text =
                            "${groupEntity.name}(${item.groupEntity?.userIds?.size ?: 0}人)"
                        userIcon.setGroupDTO(groupEntity)
                        userIcon.setRadius(6f.dp);
                        tvPhone.visibility = View.GONE
                    }

                    PermissionDTO.PermissionType.SPACE -> {
                        val spaceEntity = item.spaceEntity ?: return
                        tvName.text =
                            "${spaceEntity.getDisplayTitle()}(${spaceEntity.permissions?.size ?: 0}人)"
                        userIcon.setWorkspace(spaceEntity)
                        userIcon.setRadius(6f.dp);
                        tvPhone.visibility = View.GONE
                    }

                    else -> {}
                }
                // The role label comes from a single string resource and does not depend on the
                // entry's type.
                tvRole.text = getApplicationContext().getString(R.string.aipermissionadapter_kt_str_0)
            }

        }
    }
}
