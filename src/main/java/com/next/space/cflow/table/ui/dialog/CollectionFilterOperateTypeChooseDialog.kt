/*
 * Shows a bottom sheet that lists the filter operators a column type supports and puts a check
 * mark on the current one. Rows come from getSupportOperateTypes and their text from
 * getDisplayName. Tapping a row only moves the check mark by overwriting filterType and rebinding.
 * The action button closes the sheet and passes that operator back through setComponentResult, so
 * filterType is the one piece of state the adapter and the button share.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.table.CollectionFilterDTO.FieldOperator
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCollectionFilterOperateTypeChooseBinding
import com.next.space.cflow.editor.databinding.ItemPropertyTypeChooseBinding
import com.zenrorel.view.round.XXFRoundTextView

/**
 * schemaType decides which operators are listed and how each is labelled; filterType starts as the
 * preselected operator and is replaced on each row tap.
 */
class CollectionFilterOperateTypeChooseDialog(
    private val schemaType: CollectionSchemaType,
    private var filterType: FieldOperator,
) : BaseBottomDialogFragment<Any>(R.layout.dialog_collection_filter_operate_type_choose) {

    /** The system restores a shown sheet without its property and callback (a recreated activity): it closes. */
    constructor() : this(CollectionSchemaType.EMPTY, FieldOperator.EQ)

    private val binding by viewBinding(DialogCollectionFilterOperateTypeChooseBinding::bind)


    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // savedInstanceState is non-null only on recreation, when the fields hold the no-argument
        // defaults instead of the caller's values.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // Only this button delivers a result; if no row was tapped, the operator passed in is
        // returned unchanged.
        binding.btnAction.clicksThrottle().subscribe {
            dismiss()
            setComponentResult(filterType)
        }

        binding.recyclerView.adapter = ContentAdapter()
    }

    private inner class ContentAdapter :
        RecyclerView.Adapter<PropertyFilterTypeViewHolder>() {

        /**
         * Fetched once when the adapter is built; the list order is the row order.
         */
        private val types = schemaType.getSupportOperateTypes()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PropertyFilterTypeViewHolder {
            return PropertyFilterTypeViewHolder(parent)
        }

        override fun onBindViewHolder(
            holder: PropertyFilterTypeViewHolder,
            position: Int
        ) {
            val type = types[position]

            val tv = holder.tv
            tv.text = type.getDisplayName(schemaType)
            // The end drawable is set on every bind, null for unselected rows, so a recycled view
            // never keeps an old check mark.
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (type == filterType) {
                    tv.context.getDrawable(
                        com.next.space.cflow.resources.R.drawable.ic_selected_space_24px
                    )
                } else {
                    null
                },
                null
            )

            // A tap records the choice and rebinds all rows so the check mark moves; the sheet
            // stays open until the action button is pressed.
            tv.clicksThrottle().subscribe {
                filterType = type
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return types.size
        }
    }

    private class PropertyFilterTypeViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            ItemPropertyTypeChooseBinding.inflate(
                parent.layoutInflater,
                parent,
                false
            ).root
        ) {
        /**
         * Assumes the item layout's root view is an XXFRoundTextView; otherwise the cast fails on
         * first access.
         */
        val tv: XXFRoundTextView by lazy { itemView as XXFRoundTextView }
    }

}
