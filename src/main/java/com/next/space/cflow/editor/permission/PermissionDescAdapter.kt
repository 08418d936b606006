/*
 * Binds PermissionDesc rows into a list, showing each title and, when present, its description.
 * Rows whose role equals the current role get a check mark, and NONE-role rows get the accent
 * title color. The last row hides its divider.
 */
package com.next.space.cflow.editor.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemPermissionDescBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * A null currentRole leaves every row unchecked, since each row's role is non-null.
 */
class PermissionDescAdapter(
    private val currentRole: PermissionDTO.PermissionRole?,
    context: Context
) : XXFRecyclerAdapter<AdapterItemPermissionDescBinding, PermissionDesc>() {

    private val textColor1 by colorInSkin(R.color.text_color_1, context)
    private val textColor9 by colorInSkin(R.color.main_color_R1, context)

    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterItemPermissionDescBinding {
        return AdapterItemPermissionDescBinding.inflate(inflater, parent, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemPermissionDescBinding, PermissionDesc>?,
        data: PermissionDesc?,
        position: Int
    ) {
        // If data or holder is null, binding stops and the view keeps whatever it showed before.
        val item = data ?: return
        val binding = holder?.binding ?: return

        binding.title.text = item.title
        binding.desc.text = item.desc
        if (item.desc.isEmpty()) {
            binding.desc.makeGone()
        } else {
            binding.desc.makeVisible()
        }

        // REMOVE maps to NONE as well, so it also gets the main_color_R1 title.
        when (item.role) {
            PermissionDTO.PermissionRole.NONE -> {
                binding.title.setTextColor(textColor9)
            }
            else -> {
                binding.title.setTextColor(textColor1)
            }
        }
        // The match is by role, so with currentRole WRITER both the WRITER and FORM_WRITER rows
        // show the check.
        if (item.role == currentRole) {
            binding.checked.makeVisible()
        } else {
            binding.checked.makeGone()
        }
        // With itemCount 5, only position 4 hides its divider; the view becomes invisible, so it
        // still takes up space.
        if (position == itemCount - 1) {
            binding.divider.makeInvisible()
        } else {
            binding.divider.makeVisible()
        }
    }
}
