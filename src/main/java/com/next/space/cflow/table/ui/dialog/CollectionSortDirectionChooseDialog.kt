/*
 * A bottom-sheet dialog that lists every SorterDTO.Direction value, puts a check drawable on the
 * selected one, and hands the selection back through setComponentResult when the action button is
 * clicked. The adapter is an inner class, so a row tap writes straight into the dialog's mutable
 * direction field and then redraws all rows so the check moves. The action button reads that same
 * field, so the result is the last row tapped, or the constructor value if no row was tapped.
 * schemaType only affects the row labels.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.SorterDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.DialogCollectionSortDirectionChooseBinding
import com.next.space.cflow.editor.databinding.ItemPropertyTypeChooseBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.getDisplayName
import com.zenrorel.view.round.XXFRoundTextView

class CollectionSortDirectionChooseDialog(
    var direction: SorterDTO.Direction,
    private val schemaType: CollectionSchemaType
) : BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_collection_sort_direction_choose) {

    private val binding by viewBinding(DialogCollectionSortDirectionChooseBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog is dismissed before the result is set. Whatever direction holds at that
        // moment is returned.
        binding.btnAction.clicksThrottle().subscribe {
            dismiss()
            setComponentResult(direction)
        }

        binding.recyclerView.adapter = ContentAdapter()
    }

    inner class ContentAdapter :
        RecyclerView.Adapter<CollectionSortDirectionChooseDialog.PropertyFilterTypeViewHolder>() {
        /**
         * Row positions index directly into this array, so the row order follows the declaration
         * order of values().
         */
        private val types = SorterDTO.Direction.values()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PropertyFilterTypeViewHolder =
            PropertyFilterTypeViewHolder(parent).also { holder ->
                // One click subscription per holder; the row's current position picks the direction.
                holder.tv.clicksThrottle().subscribe {
                    val position = holder.adapterPosition
                    // adapterPosition is NO_POSITION (-1) while the holder has no valid position,
                    // for example just after notifyDataSetChanged. Indexing types with -1 would
                    // throw.
                    if (position != RecyclerView.NO_POSITION) {
                        direction = types[position]
                        // The whole list is redrawn because both the row that was checked and the
                        // newly checked row have to change their drawable.
                        notifyDataSetChanged()
                    }
                }
            }

        override fun onBindViewHolder(
            holder: PropertyFilterTypeViewHolder,
            position: Int
        ) {
            val type = types[position]
            val tv = holder.tv
            tv.text = type.getDisplayName(schemaType)
            // Passing null for rows that are not selected clears any check drawable left on a
            // recycled holder.
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (type == direction) tv.context.getDrawable(R.drawable.ic_selected_space_24px) else null,
                null
            )
        }

        override fun getItemCount(): Int = types.size
    }

    class PropertyFilterTypeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        ItemPropertyTypeChooseBinding.inflate(parent.layoutInflater, parent, false).root
    ) {
        val tv by lazy { itemView as XXFRoundTextView }
    }
}
