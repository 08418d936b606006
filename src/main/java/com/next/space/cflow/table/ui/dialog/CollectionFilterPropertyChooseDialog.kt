/*
 * Lets the user pick one property of a collection in a bottom sheet and returns its uuid. Rows
 * come from propertyList, and each row's name and type icon come from collectionSchema by that
 * property's uuid. Tapping a row only moves the check mark, and the dialog stays open. The action
 * button dismisses the dialog and returns propertyUuid, which starts as the value passed in, so
 * that property is checked when the dialog opens.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.recycleview.LinearLayoutContentPaddingItemDecoration
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCollectionFilterPropertyChooseBinding
import com.next.space.cflow.editor.databinding.ItemPropertyTypeChooseBinding
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CollectionFilterPropertyChooseDialog(
    private val collectionSchema: Map<String, CollectionSchemaDTO>,
    private val propertyList: List<TablePropertyDTO>,
    private var propertyUuid: String,
) : BaseBottomDialogFragment<Any>(R.layout.dialog_collection_filter_property_choose) {

    private val binding by viewBinding(DialogCollectionFilterPropertyChooseBinding::bind)
    private val adapter: SimpleAdapter = SimpleAdapter()


    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // This is the only path that returns a result; it returns the property currently checked,
        // which may still be the initial one.
        binding.btnAction.clicksThrottle().subscribe {
            dismiss()
            setComponentResult(propertyUuid)
        }
        // After 500 ms without typing, the list is filtered on the main thread.
        binding.etSearch.textChanges()
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                adapter.update(it.toString())
            }
        binding.recyclerView.adapter = adapter
        // Adds 24 dp of space at the bottom of the list.
        binding.recyclerView.addItemDecoration(
            LinearLayoutContentPaddingItemDecoration(
                paddingBottom = 24.dp
            )
        )
    }

    private inner class SimpleAdapter() : RecyclerView.Adapter<SimpleHolder>() {
        private var currentList: List<TablePropertyDTO> = listOf()

        init {
            update()
        }

        fun update(search: String? = null) {
            // A null or empty search gives back the full propertyList.
            currentList = if (!search.isNullOrEmpty()) propertyList.filter {
                // Properties without a schema entry or name do not match;
                // matching is case-sensitive.
                collectionSchema[it.property]?.name?.contains(search) == true
            } else propertyList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
            return SimpleHolder(parent)
        }

        override fun onBindViewHolder(holder: SimpleHolder, position: Int) {
            // A null property throws; a uuid with no schema entry returns before anything is
            // bound.
            val uuid = currentList[position].property!!
            val property = collectionSchema[uuid] ?: return
            holder.tv.text = property.name ?: ""
            // The start drawable is the type's icon, and the end drawable is a check mark only
            // when this row is the current selection; a null type throws.
            holder.tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                property.type!!.getIconRes(),
                null,
                if (uuid == propertyUuid) holder.tv.context.getDrawable(com.next.space.cflow.resources.R.drawable.ic_selected_space_24px) else null,
                null
            )
            // The tap updates the selection, and the full rebind clears the old check mark and
            // draws the new one.
            holder.tv.clicksThrottle().subscribe {
                propertyUuid = uuid
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return currentList.size
        }
    }

    private class SimpleHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            ItemPropertyTypeChooseBinding.inflate(parent.layoutInflater, parent, false).root
        ) {

        /**
         * Cast on first use; it assumes the inflated layout's root is an XXFRoundTextView.
         */
        val tv: XXFRoundTextView by lazy {
            itemView as XXFRoundTextView
        }
    }
}
