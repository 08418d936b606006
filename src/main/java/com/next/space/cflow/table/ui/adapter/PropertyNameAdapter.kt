/*
 * Lists collection properties, each given as a pair whose second value is a CollectionSchemaDTO,
 * and shows each one's name with an icon chosen by its schema type. Only the schema is read while
 * binding; the pair's first value is carried with the item but not used here.
 */
package com.next.space.cflow.table.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.AdapterItemChoosePropertyBinding
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PropertyNameAdapter :
    XXFRecyclerAdapter<AdapterItemChoosePropertyBinding, Pair<String, CollectionSchemaDTO>>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemChoosePropertyBinding {
        return AdapterItemChoosePropertyBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemChoosePropertyBinding, Pair<String, CollectionSchemaDTO>>?,
        item: Pair<String, CollectionSchemaDTO>?,
        index: Int
    ) {
        if (holder == null || item == null) {
            return
        }
       // The first element is discarded, so two items with equal schemas look the same whatever
       // their keys.
       val ( _, collectionSchemaDTO) = item
        val binding = holder.getBinding() ?: return
        // When the schema type is null, the icon falls back to TEXT's icon; the !! throws if
        // getIconRes returns null for the chosen type.
        val drawable = DrawableInSkin {
            (collectionSchemaDTO.type
                ?.let {
                    it.getIconRes()
                } ?: CollectionSchemaType.TEXT.getIconRes())!!
        }

        // The drawable is set before the text, and both are replaced on every bind, so recycled
        // rows never keep a previous property's icon or name.
        binding.title.setDrawable(drawable)
        binding.title.setText(collectionSchemaDTO.name)

    }


}
