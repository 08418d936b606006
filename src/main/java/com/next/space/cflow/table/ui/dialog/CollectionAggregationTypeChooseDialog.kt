package com.next.space.cflow.table.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.getLayoutInflater
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCollectionAggregationTypeChooseBinding
import com.next.space.cflow.editor.databinding.ItemPropertyTypeChooseBinding
import com.zenrorel.view.round.XXFRoundTextView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CollectionAggregationTypeChooseDialog(
    private val schemaType: CollectionSchemaType,
    private var action: AggregationAction,
    private val propertyId: String,
    private val currentBlock: BlockDTO,
) : BaseBottomDialogFragment<Any>(R.layout.dialog_collection_aggregation_type_choose) {

    private val binding by viewBinding(DialogCollectionAggregationTypeChooseBinding::bind)

    @SuppressLint("CheckResult")
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        with(binding) {
            btnAction.clicksThrottle().subscribe {
                dismiss()
                // The result is sent after dismiss(), carrying whichever action was last tapped,
                // or the constructor value if none was.
                setComponentResult(action)
            }

            getSupportedAggregationActionList(schemaType, propertyId, currentBlock)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .map {
                    // The adapter is built only once the supported list arrives, on the main
                    // thread; until then the list stays empty.
                    recyclerView.adapter = ContentAdapter(it)
                }.subscribe()
        }
    }

    private inner class ContentAdapter(
        private val actionList: List<AggregationAction>,
    ) : RecyclerView.Adapter<PropertyFilterTypeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PropertyFilterTypeViewHolder(parent)

        override fun onBindViewHolder(holder: PropertyFilterTypeViewHolder, position: Int) {
            val action = actionList[position]
            holder.tv.apply {
                // The checkmark is drawn only on the row equal to the current selection; every
                // other row clears its end drawable, so recycled rows never keep a stale mark.
                text = getDisplayName(action)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (action == this@CollectionAggregationTypeChooseDialog.action)
                        context.getDrawable(com.next.space.cflow.resources.R.drawable.ic_selected_space_24px)
                    else null,
                    null
                )
            }.apply {
                // A new click subscription is added on every bind, so a recycled row may hold
                // several; each one sets the selection to its own bound action.
                clicksThrottle().subscribe {
                    this@CollectionAggregationTypeChooseDialog.action = action
                    // Rebinds all rows so the checkmark moves from the old selection to the new
                    // one.
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int = actionList.size
    }

    private class PropertyFilterTypeViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            ItemPropertyTypeChooseBinding.inflate(parent.getLayoutInflater(), parent, false).root
        ) {
        /**
         * Assumes the inflated root view is an XXFRoundTextView; any other root makes this cast
         * throw.
         */
        val tv by lazy {
            itemView as XXFRoundTextView
        }
    }
}
