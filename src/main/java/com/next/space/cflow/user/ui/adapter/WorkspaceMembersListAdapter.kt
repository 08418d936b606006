package com.next.space.cflow.user.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceMemberBinding
import com.next.space.cflow.user.model.WorkspaceMemberDTO
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.provider.getWorkspaceRemark
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * Members are matched by user uuid, so a role change updates the existing row.
 */
class WorkspaceMembersListAdapter : XXFRecyclerListAdapter<AdapterItemWorkspaceMemberBinding, WorkspaceMemberDTO>(object : DiffUtil.ItemCallback<WorkspaceMemberDTO>() {
    override fun areItemsTheSame(
        oldItem: WorkspaceMemberDTO,
        newItem: WorkspaceMemberDTO
    ): Boolean = oldItem.user.uuid == newItem.user.uuid

    override fun areContentsTheSame(
        oldItem: WorkspaceMemberDTO,
        newItem: WorkspaceMemberDTO
    ): Boolean = oldItem == newItem

}) {

    // Must be set before the first bind; canBeEditedByMe reads it for every row.
    lateinit var memberMe: WorkspaceMemberDTO

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemWorkspaceMemberBinding = AdapterItemWorkspaceMemberBinding.inflate(inflater, viewGroup, false)

    override fun onCreateItemHolder(
        v: AdapterItemWorkspaceMemberBinding?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<AdapterItemWorkspaceMemberBinding, WorkspaceMemberDTO> = EdgeSpringEffectViewHolder(this,v!!,true)

    /**
     * 电话号码脱敏，前三后四隐藏中间部分为星号
     */
    private val regex: Regex = "(?<=.{3})(.{0,4})".toRegex()

    // The lookbehind skips the first three characters and the first match replaces up to four
    // after them. For example, 13812345678 becomes 138****5678. A number of three characters or
    // fewer gains **** at its end.
    private fun maskPhoneNumber(phone: String?): String {
        if (phone == null) return ""
        return regex.replaceFirst(phone, "****")
    }


    var workspace: BlockDTO? = null


    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemWorkspaceMemberBinding, WorkspaceMemberDTO>?,
        item: WorkspaceMemberDTO?,
        index: Int
    ) {
        if (null == item || null == holder?.binding) return
        holder.binding?.run {

            // Remark comes first, then display name; empty entries are dropped, so names holds
            // zero, one or two entries.
            val names = listOf(item.user.getWorkspaceRemark(workspace), item.user.getDisplayName(workspace).name)
                .filter { !it.isNullOrEmpty() }

            // With no name at all, the default icon is shown instead of the user's avatar.
            if (names.isEmpty()){
                tvName.isVisible = false
                userIcon.imageView.setImageResource(R.drawable.ic_user_default_icon)
            }else{
                // With both names, the remark leads and the display name goes in full-width
                // brackets.
                tvName.text = (if (names.size == 2) "${names[0] }（${names[1]}）" else names.firstOrNull())
                tvName.isVisible = true
                userIcon.setUserDTO(item.user)
            }

            if (!item.user.phone.isNullOrBlank()){
                tvPhone.isVisible = true
                tvPhone.text = maskPhoneNumber(item.user.phone)
            }else{
                tvPhone.isVisible = false
            }

            tvRole.text = item.role.readableName(tvRole.context)

            // Only an EDITOR can change roles, and never their own; others see a disabled role
            // with no expand arrow.
            val canBeEditedByMe = item.canBeEditedByMe(memberMe)
            tvRole.isEnabled = canBeEditedByMe
            ivExpand.isVisible = canBeEditedByMe
        }

    }

    // Every role except EDITOR is shown with the member label.
    private fun PermissionDTO.PermissionRole.readableName(context: Context) = when(this){
        PermissionDTO.PermissionRole.EDITOR -> context.getString(R.string.user_role_name_manager)
        else -> context.getString(R.string.user_role_name_member)
    }
}
