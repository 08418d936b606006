/*
 * Renders SpaceAiMembers rows that each describe a workspace, a group or a user, and groups them
 * under sticky headers by their title. onBindHolder branches on the permission type to fill the
 * name, icon and optional masked phone. It then gives every bound row the same blue role label and
 * registers that label for child clicks. The StickHeader methods decide where headers go by
 * comparing each row's title with its neighbours. Rows of any other type are hidden rather than
 * removed.
 */
package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.next.space.adapter.StickHeader
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setGroupDTO
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserAdapterAiAddMenberBinding
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class AddMembersListAdapter :
    XXFRecyclerAdapter<UserAdapterAiAddMenberBinding, SpaceAiMembers>(),
    StickHeader {

    // 手机号脱敏正则（匹配前3位后的最多4个字符）
    private val regex = Regex("(?<=.{3})(.{0,4})")
    var keyWord: String = ""

    /**
     * Resolved once through the skin resources. When the adapter has no context yet, it falls back
     * to the default skin context.
     */
    private val blueColor by lazy {
        SkinCompatResources.getColor(
            context ?: getDefaultSkinContext(),
            com.next.space.cflow.resources.R.color.main_color_B1
        )
    }
    private val textColor1 by lazy {
        SkinCompatResources.getColor(
            context ?: getDefaultSkinContext(),
            com.next.space.cflow.resources.R.color.text_color_1
        )
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterAiAddMenberBinding {
        return UserAdapterAiAddMenberBinding.inflate(inflater, viewGroup, false)
    }

    override fun onCreateItemHolder(
        v: UserAdapterAiAddMenberBinding?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<UserAdapterAiAddMenberBinding, SpaceAiMembers> {
        // Relies on onCreateBinding always supplying a binding, since a null one throws here.
        return EdgeSpringEffectViewHolder<UserAdapterAiAddMenberBinding, SpaceAiMembers>(this, v!!, true)
    }

    /**
     * 手机号脱敏（仅处理前3位后的内容）
     */
    private fun maskPhoneNumber(phone: String?): String {
        if (phone == null) return ""
        return regex.replaceFirst(phone, "****")
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterAiAddMenberBinding, SpaceAiMembers>?,
        bean: SpaceAiMembers?,
        index: Int
    ) {
        if (bean == null || holder == null) return
        val binding = holder.binding ?: return
        // Recycled holders may come from a hidden row of an unknown type, so the container is
        // shown again before branching.
        binding.container.makeVisible()
        when (bean.type) {
            PermissionDTO.PermissionType.SPACE -> {
                // A SPACE row without a space entity returns here and also skips the role-label
                // setup at the end.
                val workspaceEntity = bean.spaceEntity ?: return
                // The count is the size of the space's permission list, e.g. a space with 3
                // permissions shows "Name(3人)".
                binding.tvName.text = "${workspaceEntity.getDisplayTitle()}(${bean.spaceEntity?.permissions?.size ?: 0}人)"
                binding.userIcon.setWorkspace(workspaceEntity)
                // Spaces and groups get a 6dp rounded corner, while users get a 360dp radius so
                // their icon renders round.
                binding.userIcon.radius = 6f.dp
                binding.tvPhone.visibility = View.GONE
            }

            // Like the other branches, this one resets tvPhone, so a recycled holder does not
            // keep a phone number left by a user row.
            PermissionDTO.PermissionType.GROUP -> {
                val groupEntity = bean.groupEntity ?: return
                binding.tvName.text = "${groupEntity.name}(${bean.groupEntity?.userIds?.size ?: 0}人)"
                binding.userIcon.setGroupDTO(groupEntity)
                binding.userIcon.radius = 6f.dp
                binding.tvPhone.visibility = View.GONE
            }

            PermissionDTO.PermissionType.USER -> {
                val userEntity = bean.userEntity ?: return
                binding.userIcon.setUserDTO(userEntity)
                binding.userIcon.radius = 360f.dp
                // Hidden by default. It becomes visible again only for a general name with a
                // non-blank phone.
                binding.tvPhone.visibility = View.GONE
                val userDisplay = userEntity.getDisplayName()
                // A specific name is shown alone. A general name also shows the masked phone when
                // there is one.
                if (userDisplay.isGeneralName.not()) {
                    binding.tvName.text = userDisplay.name
                    binding.tvPhone.makeGone()
                } else {
                    binding.tvName.text = userDisplay.name
                    if (userEntity.phone.isNullOrBlank().not()) {
                        binding.tvPhone.visibility = View.VISIBLE
                        binding.tvPhone.text = maskPhoneNumber(userEntity.phone)
                    } else {
                        binding.tvPhone.visibility = View.GONE
                    }
                }
            }

            else -> {
                binding.container.makeGone()
            }
        }
        // Every row that reaches here shares the same role text and colour, and taps on the label
        // are routed as a child click.
        binding.tvRole.text = getApplicationContext().getString(R.string.aiuseraddmembersfragment_kt_str_0)
        binding.tvRole.setTextColor(blueColor)
        holder.bindChildClick(binding.tvRole)
        binding.ivExpand.visibility = View.GONE
    }

    override fun isItemHeader(position: Int): Boolean {
        // A row starts a header when its title differs from the previous row's and is non-empty.
        // For example, titles [A, A, B] make positions 0 and 2 headers.
        return getItem(position)?.title != getItem(position - 1)?.title && getItem(position)?.title?.isNotEmpty() == true
    }

    override fun nextIsItemHeader(position: Int): Boolean {
        // True when the following row begins a new, non-empty title, e.g. position 1 in [A, A, B].
        return getItem(position)?.title != getItem(position + 1)?.title && getItem(position + 1)?.title?.isNotEmpty() == true
    }

    override fun getGroupName(position: Int): String {
        // A missing item or null title yields an empty group name.
        return getItem(position)?.title ?: ""
    }


}
