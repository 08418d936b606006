/*
 * Bottom-sheet dialog that lets the user pick a property type for a column and returns it as
 * componentResult when the action button is tapped. The inner adapter shows one flat list mixing
 * group title strings and CollectionSchemaType rows, with filterTypes removed. Tapping a row only
 * updates selectedType, which starts as the column's current type. selectedType decides which row
 * shows the check mark.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogPropertyTypeChooseBinding
import com.next.space.cflow.editor.databinding.ItemGroupTitleBinding
import com.next.space.cflow.editor.databinding.ItemPropertyTypeChooseBinding
import com.next.space.cflow.table.ui.tablelayout.displayName
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.round.XXFRoundTextView

/**
 * columnSchema.type must be non-null, because selectedType reads it with !! when the dialog is
 * constructed.
 */
class PropertyTypeChooseDialog(
    private val columnSchema: CollectionSchemaDTO,
    private val filterTypes: List<CollectionSchemaType> = listOf(),
) :
    BaseBottomDialogFragment<CollectionSchemaType>(R.layout.dialog_property_type_choose) {
    private val binding: DialogPropertyTypeChooseBinding by viewBinding(DialogPropertyTypeChooseBinding::bind)

    /**
     * 当前选中的类型
     */
    private var selectedType: CollectionSchemaType = columnSchema.type!!

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // The result is whatever selectedType holds at the tap, so it is the column's own type if
        // no row was tapped.
        binding.btnAction.clicksThrottle().subscribe {
            dismiss()
            componentResult = selectedType
        }
        binding.recyclerView.adapter = ColumnAdapter()
    }

    inner class ColumnAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * These are the view type codes returned by getItemViewType: 0 for type rows and 1 for
         * group title rows.
         */
        private var typeProperty = 0
        private val typeGroup = 1
        private val types: MutableList<Any>

        init {
            // Each string becomes a group title row shown above the types that follow it in this
            // order.
            types = arrayListOf<Any>(
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.propertytypechoosedialog_kt_str_0),
                CollectionSchemaType.TEXT,
                CollectionSchemaType.NUMBER,
                CollectionSchemaType.CHECKBOX,
                CollectionSchemaType.SELECT,
                CollectionSchemaType.MULTI_SELECT,
                CollectionSchemaType.DATE,
                CollectionSchemaType.PERSON,
                CollectionSchemaType.FILE,
                CollectionSchemaType.URL,
                CollectionSchemaType.EMAIL,
                CollectionSchemaType.PHONE,
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.propertytypechoosedialog_kt_str_1),
                CollectionSchemaType.FORMULA,
                CollectionSchemaType.RELATION,
                CollectionSchemaType.ROLLUP,
                CollectionSchemaType.CREATED_AT,
                CollectionSchemaType.CREATED_BY,
                CollectionSchemaType.UPDATED_AT,
                CollectionSchemaType.UPDATED_BY,
            ).apply {
                // removeAll drops only the listed schema types, and the titles stay. If the whole
                // last group is filtered out, its title ends the list and is removed; for example,
                // filtering FORMULA through UPDATED_BY drops the second title. An emptied first
                // group keeps its title.
                removeAll(filterTypes)
                if (this.lastOrNull() is String) {
                    //移除不必要的Group
                    this.removeLast()
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (types[position] is CollectionSchemaType) {
                typeProperty
            } else {
                typeGroup
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == typeProperty) {
                PropertyChooseViewHolder(parent = parent)
            } else {
                PropertyGroupViewHolder(parent = parent)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PropertyChooseViewHolder) {
                bindProperty(holder, position)
            } else if (holder is PropertyGroupViewHolder) {
                bindGroup(position, holder)
            }
        }

        private fun bindProperty(
            holder: PropertyChooseViewHolder,
            position: Int
        ) {
            holder.tv.apply {
                val type = types[position] as CollectionSchemaType
                text = type.displayName
                // Only the row equal to selectedType gets the trailing check drawable. Other rows
                // get null there, which clears a check left on a recycled view.
                val select = type == selectedType
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    type.getIconRes(context),
                    null,
                    if (select) DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_selected_space_24px) else null,
                    null
                )
                // A tap stores this row's type and rebinds every row, so the check mark moves away
                // from the previous selection.
                clicksThrottle().subscribe {
                    selectedType = type
                    notifyDataSetChanged()
                }
            }
        }

        private fun bindGroup(
            position: Int,
            holder: PropertyGroupViewHolder
        ) {
            // Group holders are created only for entries that are not CollectionSchemaType, which
            // here are the title strings.
            val groupName = types[position] as String
            holder.tv.text = groupName
        }

        override fun getItemCount(): Int {
            return types.size
        }
    }

    class PropertyChooseViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        ItemPropertyTypeChooseBinding.inflate(parent.layoutInflater, parent, false).root
    ) {
        /**
         * The inflated item root is itself the text view, so itemView is cast rather than
         * searched.
         */
        val tv: XXFRoundTextView by lazy {
            itemView as XXFRoundTextView
        }

    }

    private class PropertyGroupViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        ItemGroupTitleBinding.inflate(parent.layoutInflater, parent, false).root
    ) {
        val tv: XXFRoundTextView by lazy {
            itemView as XXFRoundTextView
        }
    }
}
