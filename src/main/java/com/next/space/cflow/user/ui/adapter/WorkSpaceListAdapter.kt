package com.next.space.cflow.user.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceSwichBinding
import com.next.space.cflow.user.provider.model.isForTeam
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.entity.displayName
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import kotlin.properties.Delegates.observable

/**
 * Rows are matched by uuid, so a workspace whose fields change is rebound in place rather than
 * removed and reinserted.
 */
class WorkSpaceListAdapter: XXFRecyclerListAdapter<AdapterItemWorkspaceSwichBinding, BlockDTO>(object : DiffUtil.ItemCallback<BlockDTO>() {
    override fun areItemsTheSame(
        oldItem: BlockDTO,
        newItem: BlockDTO
    ): Boolean = oldItem.uuid == newItem.uuid

    override fun areContentsTheSame(
        oldItem: BlockDTO,
        newItem: BlockDTO
    ): Boolean = oldItem == newItem

}) {

    // Every row shows a plan name looked up in this list, so any change redraws the whole list.
    var plans: List<PlanDetails>? = null
        set(value){
            field = value
            notifyDataSetChanged()
        }

    // Keyed by workspace uuid; a missing key or a count of zero hides the new-message dot.
    var unreadCount: Map<String,Int>? by observable((null)){_, _, _ ->
        notifyDataSetChanged()
    }


    var showInvitationButton: Boolean = false
        set(value){
            field = value
            (getData()?.indexOfFirst { it._localSelected == true })?.apply {
                notifyItemChanged(this)
            }
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemWorkspaceSwichBinding = AdapterItemWorkspaceSwichBinding.inflate(inflater, viewGroup, false)

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemWorkspaceSwichBinding, BlockDTO>?,
        item: BlockDTO?,
        index: Int
    ) {
        if (null == item || null == holder?.binding) return
        holder.binding?.run {
            tvName.text = item.getDisplayTitle()


            // A workspace with no plan type is treated as FREE_PERSONAL for both the label and the
            // invite check.
            val planType = item.planType ?: PlanType.FREE_PERSONAL
            // If plans is unset or has no match, the label is blank rather than showing a stale
            // value.
            tvType.text = plans?.firstOrNull { it.planType ==  planType }?.planType?.displayName ?: ""

            holder.bindChildClick(workspaceSettings)
            holder.bindChildClick(inviteMembers)

            userIcon.setWorkspace(item)

            // Both branches set every toggled view, because recycled holders keep the visibility
            // from their last row.
            if (item._localSelected == true){
                ivStatus.isVisible = true
                //工作空间设置按钮
                workspaceSettings.isVisible = AppEnvironment.ability.dialogIsBottomSheetDialog
                //小于Team不显示邀请按钮，且只在BottomSheet布局显示
                inviteMembers.isVisible =  planType.isForTeam() && showInvitationButton && AppEnvironment.ability.dialogIsBottomSheetDialog && !KmmApp.isPrepare()
            }else{
                ivStatus.isVisible = false
                workspaceSettings.isVisible = false
                inviteMembers.isVisible = false
            }

            newMessage.isVisible = (unreadCount?.get(item.uuid) ?: 0) > 0
        }
    }
}
