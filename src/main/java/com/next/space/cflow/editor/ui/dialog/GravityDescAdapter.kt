/*
 * Binds a list of BlockGravity values into rows that reuse the permission-description layout as a
 * single-choice list. Each row shows the gravity's description, hides the secondary text and shows
 * the check mark only when the item equals the gravity given to the constructor. The divider is
 * hidden on the last row.
 */
package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.getDesc
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.BlockGravity
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemPermissionDescBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * currentGravity may be null; bound items are never null, so in that case no row is checked.
 */
class GravityDescAdapter(private val currentGravity: BlockGravity?) :
    XXFRecyclerAdapter<AdapterItemPermissionDescBinding, BlockGravity>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemPermissionDescBinding {
        return AdapterItemPermissionDescBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemPermissionDescBinding, BlockGravity>?,
        item: BlockGravity?,
        index: Int
    ) {
        if (item == null || holder == null) return
        val binding = holder.binding ?: return
        binding.title.text = item.getDesc()
        binding.desc.makeGone()
        if (item == currentGravity) {
            binding.checked.makeVisible()
        } else {
            binding.checked.makeGone()
        }

        //最后一行不用显示分割线
        if (index == itemCount - 1) {
            binding.divider.makeInvisible()
        } else {
            binding.divider.makeVisible()
        }
    }
}
