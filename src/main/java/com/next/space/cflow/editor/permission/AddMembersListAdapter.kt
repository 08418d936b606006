/*
 * Binds rows of a member-picker list, where each PermissionsCategory item is shown as a workspace,
 * a group or a user, together with a role label. onBindHolder resets the row's shared views, fills
 * them according to item.type, and then sets the role label and the row's enabled state from
 * item.role. The search keyword set through keyWord is read on each bind to highlight group search
 * text. The StickHeader overrides compare item titles with the neighbouring items to decide where
 * section headers start and end.
 */
package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.next.space.adapter.StickHeader
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setGroupDTO
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.databinding.EditorAdapterAddMenberBinding
import com.next.space.cflow.editor.utils.getHighlightSpan
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class AddMembersListAdapter(val  cooperationType: CooperationType): XXFRecyclerAdapter<EditorAdapterAddMenberBinding, PermissionsCategory>(),StickHeader {


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int,
    ): EditorAdapterAddMenberBinding = EditorAdapterAddMenberBinding.inflate(inflater, viewGroup, false)

    /** 手机号脱敏 */
    private val regex = Regex("(?<=.{3})(.{0,4})")
    private fun maskPhoneNumber(phone: String?): String = phone?.replaceFirst(regex, "****").orEmpty()

    override fun onCreateItemHolder(
        v: EditorAdapterAddMenberBinding?,
        viewGroup: ViewGroup?,
        viewType: Int,
    ): XXFViewHolder<EditorAdapterAddMenberBinding, PermissionsCategory> {
        // The binding is force-unwrapped here, so the base adapter must always pass a non-null
        // binding.
        return EdgeSpringEffectViewHolder(this,v!!, true)
    }


    override fun onBindHolder(
        holder: XXFViewHolder<EditorAdapterAddMenberBinding, PermissionsCategory>?,
        item: PermissionsCategory?,
        index: Int,
    ) {
        item ?: return
        holder ?: return
        val binding = holder.binding ?: return
        // Rows are recycled, so visibility changed by an earlier bind is reset here first.
        binding.container.makeVisible()
        binding.isGuest.makeGone()
        when (item.type) {
            PermissionDTO.PermissionType.SPACE -> {
                // If the entity for the type is missing, binding stops here and the role label
                // keeps whatever text and state it had from the row's earlier use.
                val space = item.spaceEntity ?: return
                // The count is the size of userMap, for example "Team(5人)", and falls back to 0
                // when userMap is null.
                binding.tvName.text = "${space.getDisplayTitle()}(${item.userMap?.size ?: 0}人)"
                binding.userIcon.setWorkspace(space)
                binding.userIcon.setRadius(6f.dp)
                binding.tvPhone.visibility = View.GONE
            }
            PermissionDTO.PermissionType.GROUP -> {
                val group = item.groupEntity ?: return
                binding.tvName.text = "${group.name}(${item.groupEntity?.userIds?.size ?: 0}人)"
                binding.userIcon.setGroupDTO(group)
                binding.userIcon.setRadius(6f.dp)
                // searchInfo is only set for search results, and keyWord is highlighted inside it
                // with the blue colour.
                if (item.searchInfo.isNullOrEmpty()) {
                    binding.tvPhone.visibility = View.GONE
                } else {
                    binding.tvPhone.visibility = View.VISIBLE
                    binding.tvPhone.text = item.searchInfo!!.getHighlightSpan(
                        blueColor,
                        keyWord
                    )
                }
            }
            PermissionDTO.PermissionType.USER -> {
                val user = item.userEntity ?: return
                binding.userIcon.setUserDTO(user)
                binding.userIcon.setRadius(360f.dp)
                binding.tvPhone.visibility = View.GONE
                if (item.isGuest) {
                    binding.isGuest.makeVisible()
                } else {
                    binding.isGuest.makeGone()
                }

                val displayName = user.getDisplayName()

                // A name that is not a general name is shown alone; otherwise the masked phone, or
                // the email when there is no phone, gives a second line.
                if (displayName.isGeneralName.not()) {
                    binding.tvName.text = displayName.name
                    binding.tvPhone.makeGone()

                } else {
                    binding.tvName.text = displayName.name

                    val phoneStr = user.phone?.let { maskPhoneNumber(it) }.orEmpty()

                    // 没有手机号时显示邮箱
                    val summaryStr: String? = phoneStr.ifEmpty { user.email }

                    if (summaryStr.isNullOrBlank()) {
                        binding.tvPhone.visibility = View.GONE
                    } else {
                        binding.tvPhone.visibility = View.VISIBLE
                        binding.tvPhone.text = summaryStr
                    }
                }
            }
            else -> {
                // Rows of any other type are hidden, but they still get the role binding below.
                binding.container.makeGone()
            }
        }

        holder.bindChildClick(binding.tvRole)

        // Only members whose role is NONE can still be added, so only those rows keep the blue
        // clickable role label and an enabled container.
        if (item.role == PermissionDTO.PermissionRole.NONE) {
            binding.tvRole.setTextColor(blueColor)
            binding.container.enable()
            binding.tvRole.isEnabled=true

        } else {
            binding.tvRole.setTextColor(textColor1)
            binding.container.disable()
            binding.tvRole.isEnabled=false
        }

        binding.tvRole.text = cooperationType.exitsDescription(item.role)
        binding.ivExpand.visibility = View.GONE
    }

    /**
     * Both colours are resolved once on first use, from the adapter's context or the default skin
     * context when that is null.
     */
    private val blueColor by lazy(){ SkinCompatResources.getColor(context?:getDefaultSkinContext(),com.next.space.cflow.resources.R.color.main_color_B1) }
    private val textColor1 by lazy(){ SkinCompatResources.getColor(context?:getDefaultSkinContext(),com.next.space.cflow.resources.R.color.text_color_1) }

    /**
     * Must be set before binding for group search highlights to match the current query; an empty
     * value is the default.
     */
    var keyWord :String=""


    override fun isItemHeader(position: Int): Boolean {
        // A header starts where the title differs from the previous item's title and is not empty.
        return getItem(position)?.title != getItem(position-1)?.title && getItem(position)?.title.isNullOrEmpty().not()
    }

    override fun nextIsItemHeader(position: Int): Boolean {
        // True when the next item begins a new non-empty title, so the current item ends its
        // section.
        return getItem(position)?.title != getItem(position+1)?.title && getItem(position+1)?.title.isNullOrEmpty().not()
    }

    override fun getGroupName(position: Int): String {
        return getItem(position)?.title ?:""
    }


}
