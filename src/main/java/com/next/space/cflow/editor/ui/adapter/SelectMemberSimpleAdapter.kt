/*
 * A RecyclerView list adapter that shows each UserPermission as a row with avatar, name, a
 * selection mark and a guest badge. DiffUtil treats rows as the same item by user uuid and as
 * unchanged only when the whole UserPermission is equal. meIndex and selectedIndex are single row
 * positions shared by all rows and read at bind time. A keyword, when set, highlights matching
 * text in names.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.databinding.EditorAdapterItemMemberSimpleBinding
import com.next.space.cflow.editor.utils.getHighlightSpan
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.model.UserPermission
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class SelectMemberSimpleAdapter(
    val indicateMe: Boolean = true, //是否将当前用户显示为"我"
    val onCreateBinding: ((EditorAdapterItemMemberSimpleBinding) -> Unit)? = null
) :
    XXFRecyclerListAdapter<EditorAdapterItemMemberSimpleBinding, UserPermission>(object :
        DiffUtil.ItemCallback<UserPermission>() {
        override fun areItemsTheSame(
            oldItem: UserPermission,
            newItem: UserPermission
        ): Boolean {
            // A changed permission for the same user is rebound in place rather than removed and
            // inserted.
            return oldItem.userDTO.uuid == newItem.userDTO.uuid
        }

        override fun areContentsTheSame(
            oldItem: UserPermission,
            newItem: UserPermission
        ): Boolean {
            return oldItem == newItem
        }
    })  {

    var meIndex = -1
        set(value) {
            val old = field
            field = value
            // Both the old and the new position are rebound so the previous row loses its mark;
            // moving from 2 to 5 redraws rows 2 and 5.
            notifyItemChanged(value)
            notifyItemChanged(old)
        }

    var selectedIndex = -1
        set(value) {
            val old = field
            field = value
            notifyItemChanged(value)
            notifyItemChanged(old)
        }

    // Read only when rows bind; null turns highlighting off.
    var keyword:String? =null

    // Resolved once on first use through the skin resources, falling back to getDefaultSkinContext()
    // before a context is attached.
    private val blueColor: Int by lazy {
        SkinCompatResources.getColor(
            context ?: getDefaultSkinContext(),
            R.color.main_color_B1
        )
    }

    override fun onCreateBinding(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): EditorAdapterItemMemberSimpleBinding {
        // Needs a non-null inflater; the optional callback sees each new binding once, before any
        // data is bound.
        return EditorAdapterItemMemberSimpleBinding.inflate(layoutInflater!!, parent, false).also {
            onCreateBinding?.invoke(it)
        }
    }

    // The string resource for "me" is used only when the row is meIndex and indicateMe is true; a
    // null general name becomes empty.
    private fun getDisplayName(item: UserDTO, index: Int): CharSequence {
        val displayName = if (meIndex == index && indicateMe) {
            applicationContext.getString(R.string.me)
        } else {
            item.displayName.generalName
        } ?: ""
        // With a keyword, the name is returned as a span coloured with blueColor by
        // getHighlightSpan.
        val keyword = keyword ?:return displayName
        return displayName.getHighlightSpan(blueColor,keyword)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<EditorAdapterItemMemberSimpleBinding, UserPermission>?,
        itemData: UserPermission?,
        index: Int
    ) {
        // A missing holder, binding or item leaves the row unbound.
        holder ?: return
        val binding = holder.binding ?: return
        val userPermission = itemData ?: return
        if (meIndex == index && indicateMe) {
            binding.userIcon.visibility = View.GONE
        } else {
            binding.userIcon.visibility = View.VISIBLE
            binding.userIcon.setUserDTO(userPermission.userDTO)
        }
        // An empty name falls back to the phone number, then to an empty string.
        if (getDisplayName(userPermission.userDTO, index).isEmpty()) {
            binding.userName.text = userPermission.userDTO.phone ?: ""
        } else {
            binding.userName.text = getDisplayName(userPermission.userDTO, index)
        }
        // Only the row at selectedIndex shows the selection mark; -1 shows none.
        binding.selected.visibility = if (selectedIndex == index) View.VISIBLE else View.GONE
        if (userPermission.isGuests) {
            binding.isGuest.makeVisible()
        }else{
            binding.isGuest.makeGone()
        }
    }
}
