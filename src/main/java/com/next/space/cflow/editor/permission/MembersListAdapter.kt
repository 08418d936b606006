/*
 * Shows the members and targets of a permission list as RecyclerView rows, each a space, a group
 * or a user with its role. DiffUtil matches group rows by group id and user rows by user uuid, and
 * any row whose old type is neither counts as the same item, so only its contents are compared.
 * Each bind first clears the name and phone, then fills them from the entity that matches the
 * row's type, and finally sets the role label and its controls. Setting currentPermission redraws
 * every row, because it decides whether the role controls are enabled.
 */
package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setGroupDTO
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.databinding.EditorAdapterItemMemberBinding
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class MembersListAdapter(val cooperationType: CooperationType) :
    XXFRecyclerListAdapter<EditorAdapterItemMemberBinding, PermissionsCategory>(object :
        DiffUtil.ItemCallback<PermissionsCategory>() {
        override fun areItemsTheSame(
            oldItem: PermissionsCategory,
            newItem: PermissionsCategory
        ): Boolean {
            return when (oldItem.type) {
                PermissionType.GROUP -> {
                    oldItem.groupEntity?.id == newItem.groupEntity?.id
                }

                PermissionType.USER -> {
                    oldItem.userEntity?.uuid == newItem.userEntity?.uuid
                }

                else -> true
            }
        }

        override fun areContentsTheSame(
            oldItem: PermissionsCategory,
            newItem: PermissionsCategory
        ): Boolean {
            return oldItem == newItem
        }
    }) {
    // Rebinds all rows on each assignment, because every row's role controls depend on this value
    // and not on its own item.
    var currentPermission: PermissionRole = PermissionRole.NONE
        set(value) {
            field = value

            notifyDataSetChanged()
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): EditorAdapterItemMemberBinding {
        return EditorAdapterItemMemberBinding.inflate(inflater, viewGroup, false)
    }

    override fun onCreateItemHolder(
        v: EditorAdapterItemMemberBinding?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<EditorAdapterItemMemberBinding?, PermissionsCategory?> {
        // Asserts that the binding is non-null.
        return EdgeSpringEffectViewHolder<EditorAdapterItemMemberBinding?, PermissionsCategory?>(this, v!!, true)
    }

    // Masks up to four characters following the first three
    private val regex = "(?<=.{3})(.{0,4})".toRegex()

    // Null gives an empty string. With the regex, "13812345678" becomes "138****5678" and "12345"
    // becomes "123****", so the shown stars are always four. Strings shorter than three characters
    // have no match and come back unchanged.
    private fun maskPhoneNumber(phone: String?): String {
        if (phone == null) return ""
        return phone.replaceFirst(regex, "****")
    }


    override fun onBindHolder(
        holder: XXFViewHolder<EditorAdapterItemMemberBinding?, PermissionsCategory?>?,
        item: PermissionsCategory?,
        index: Int
    ) {
        if (item == null || holder == null) return
        val binding = holder.binding ?: return
        if (item.isGuest) {
            binding.isGuest.makeVisible()
        } else {
            binding.isGuest.makeGone()
        }
        // Recycled holders keep the previous row's text and phone visibility, so both are cleared
        // before the type-specific branch fills them.
        binding.tvName.text = ""
        binding.tvPhone.visibility = View.GONE
        when (item.type) {
            // A row whose entity for its type is null skips only its type-specific binding. Its
            // name is left empty, and the role text and click bindings below are still
            // refreshed.
            PermissionType.SPACE -> item.spaceEntity?.let { spaceEntity ->
                binding.tvName.text = "${spaceEntity.getDisplayTitle()}(${item.userMap?.size ?: 0}人)"
                binding.userIcon.setWorkspace(spaceEntity)
                binding.userIcon.radius = 6f.getDp()
                binding.tvPhone.visibility = View.GONE
            }

            PermissionType.GROUP -> item.groupEntity?.let { groupEntity ->
                binding.tvName.text = "${groupEntity.name}(${item.groupEntity?.userIds?.size ?: 0}人)"
                binding.userIcon.setGroupDTO(groupEntity)
                binding.userIcon.radius = 6f.getDp()
                binding.tvPhone.visibility = View.GONE
            }

            PermissionType.USER -> item.userEntity?.let { userEntity ->
                binding.userIcon.setUserDTO(userEntity)
                // A 360dp radius shows a user's icon as a circle, while spaces and groups get the
                // 6dp rounded corners.
                binding.userIcon.radius = 360f.getDp()
                val name = userEntity.getDisplayName()
                // The masked phone is shown under the name only when getDisplayName marks the name
                // as general and the user has a non-blank phone.
                if (!name.isGeneralName) {
                    binding.tvName.text = name.name
                    binding.tvPhone.makeGone()
                } else {
                    binding.tvName.text = name.name
                    if (!userEntity.phone.isNullOrBlank()) {
                        binding.tvPhone.visibility = View.VISIBLE
                        binding.tvPhone.text = maskPhoneNumber(userEntity.phone)
                    } else {
                        binding.tvPhone.visibility = View.GONE
                    }
                }

            }

            else -> {}
        }
        // Both views are registered for child clicks even when they end up disabled below.
        holder.bindChildClick(binding.tvRole)
        holder.bindChildClick(binding.ivExpand)
        binding.tvRole.text = cooperationType.readableName(binding.tvRole.context, item.role)
        // PermissionRole is compared by its enum declaration order, so EDITOR and every role
        // declared after it enable the role controls and show the expand icon.
        val canConfigure = currentPermission >= PermissionRole.EDITOR
        binding.tvRole.isEnabled = canConfigure
        binding.ivExpand.isEnabled = canConfigure
        binding.ivExpand.visibility =
            if (canConfigure) View.VISIBLE else View.GONE
    }


}
