/*
 * Lists OccupationDTO items in a DiffUtil-backed list adapter, with single selection tracked by
 * id. Setting selectedId redraws just two rows: the one that lost the selection and the one that
 * gained it. Binding then draws the selected marker on the row whose id matches. Each row uses an
 * EdgeSpringEffectViewHolder.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.user.OccupationDTO
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterItemOccupationBinding
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class OccupationAdapter : XXFRecyclerListAdapter<AdapterItemOccupationBinding, OccupationDTO>(
    object : DiffUtil.ItemCallback<OccupationDTO>() {
        override fun areItemsTheSame(oldItem: OccupationDTO, newItem: OccupationDTO): Boolean {
            // Rows are matched by id, so a reordered list moves existing rows instead of
            // recreating them.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: OccupationDTO, newItem: OccupationDTO): Boolean {
            // Only the name is compared, so an item whose other fields change while its name stays
            // the same is not rebound by the diff.
            return oldItem.name == newItem.name
        }
    }
) {

    var selectedId: Long? = null
        set(value) {
            // Setting the current id again does nothing. Otherwise the old id is kept so its row
            // can be found and redrawn.
            if(field != value){
                val last = field
                field = value
                // Both rows are found by id in the current data, so the redraws follow the list's
                // present order.
                val index = getData().indexOfFirst { it.id == last }
                notifyItemChanged(index)
                notifyItemChanged(getData().indexOfFirst { it.id == value })
            }
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemOccupationBinding? {
        return AdapterItemOccupationBinding.inflate(inflater, viewGroup, false)
    }

    override fun onCreateItemHolder(
        v: AdapterItemOccupationBinding,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<AdapterItemOccupationBinding, OccupationDTO> {
        return EdgeSpringEffectViewHolder(this, v, true)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemOccupationBinding?, OccupationDTO?>?,
        item: OccupationDTO?,
        index: Int
    ) {
        holder?.binding?.run {
            occupation.text = item?.name
            // This uses Kotlin equality on ids that may be null, so a null selectedId matches an
            // item whose id is null.
            if(selectedId == item?.id){
                occupation.setDrawable(0, 0, R.drawable.ic_selected_space, 0)
            }else{
                // Unselected rows pass 0 for every drawable slot, which removes a marker left over
                // from a recycled row.
                occupation.setDrawable(0, 0, 0, 0)
            }
        }
    }
}
