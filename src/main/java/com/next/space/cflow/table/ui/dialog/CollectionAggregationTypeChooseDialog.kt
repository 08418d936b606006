/*
 * Shows a bottom-sheet list of aggregation actions for one table column and hands the chosen
 * action back to the caller. On view creation the dialog asks getSupportedAggregationActionList
 * for the actions that fit the column, which resolves a calculation context for the table block
 * and infers the column's effective schema type before building the list. The adapter labels each
 * row with getDisplayName and marks the row equal to the dialog's current action. Tapping a row
 * only changes that shared action field and redraws the list; the action button then dismisses the
 * dialog and delivers whichever action is held at that moment.
 */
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
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCollectionAggregationTypeChooseBinding
import com.next.space.cflow.editor.databinding.ItemPropertyTypeChooseBinding
import com.zenrorel.view.round.XXFRoundTextView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.project.com.editor_provider.model.getFormulaExpr
import com.next.space.cflow.table.calculate.getCalculationContext
import com.zenrorel.application.getApplicationContext
import formula.ValueType
import io.reactivex.rxjava3.core.Observable

/**
 * schemaType is the column's declared type and is used as the fallback when inference gives
 * nothing; action starts as the initial selection and is overwritten on every row tap; propertyId
 * and currentBlock identify the column and table for the list lookup.
 */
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
            // Confirms the choice: the result is whatever action holds at click time, so it is the
            // last tapped row, or the initial action when no row was tapped.
            btnAction.clicksThrottle().subscribe {
                dismiss()
                setComponentResult(action)
            }

            // The list arrives asynchronously, so the adapter is installed only when it is
            // emitted; until then the RecyclerView shows nothing. observeOn moves delivery to the
            // main thread because the adapter must be set on the UI thread.
            schemaType.getSupportedAggregationActionList(propertyId, currentBlock)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .map {
                    recyclerView.adapter = ContentAdapter(it)
                }.subscribe()
        }
    }

    /**
     * Holds a fixed list and stores no selection of its own; the check mark is read from the
     * dialog's action field on every bind.
     */
    private inner class ContentAdapter(
        private val actionList: List<AggregationAction>,
    ) : RecyclerView.Adapter<PropertyFilterTypeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PropertyFilterTypeViewHolder(parent)

        override fun onBindViewHolder(holder: PropertyFilterTypeViewHolder, position: Int) {
            val action = actionList[position]
            holder.tv.apply {
                text = action.getDisplayName()
                // Puts the check drawable in the end slot only for the current action and passes
                // null otherwise, so a recycled row that was checked before loses its mark.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (action == this@CollectionAggregationTypeChooseDialog.action)
                        context.getDrawable(com.next.space.cflow.resources.R.drawable.ic_selected_space_24px)
                    else null,
                    null
                )
            }.apply {
                clicksThrottle().subscribe {
                    // Writing the dialog-level field and rebinding the whole list makes both the
                    // previously checked row and the newly tapped row redraw their end drawable.
                    this@CollectionAggregationTypeChooseDialog.action = action
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int = actionList.size
    }

    /**
     * The item layout's root is inflated unattached to parent; tv casts that root to
     * XXFRoundTextView lazily, so a different root type would throw ClassCastException on first
     * bind.
     */
    private class PropertyFilterTypeViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            ItemPropertyTypeChooseBinding.inflate(parent.layoutInflater, parent, false).root
        ) {
        val tv by lazy {
            itemView as XXFRoundTextView
        }
    }
}


/**
 * 获取支持的聚合方式列表。
 */
fun CollectionSchemaType.getSupportedAggregationActionList(propertyId:String,tableBlock: BlockDTO):Observable<List<AggregationAction>> {
    // getCalculationContext emits a context for the single table block, and map turns it into the
    // action list. The effective type comes from inferenceDescription for the block uuid (empty
    // string when uuid is null) and the property: a list description keeps the receiver type, a
    // non-list one uses its type, and a null type or missing description falls back to the
    // receiver. For example, a ROLLUP column whose description is non-list NUMBER is treated as
    // NUMBER.
    return getCalculationContext(listOf(tableBlock))
            .map { calcContext->
                val realSchemaType=calcContext.inferenceDescription(tableBlock.uuid?:"",propertyId)?.let { description->
                    if(description.isList){
                        this
                    }else{
                        description.type?:this
                    }
                }?:this
                val aggregationActionList=mutableListOf<AggregationAction>()
                // NONE leads the list for every type; only the boolean formula branch below
                // removes it.
                aggregationActionList.add(AggregationAction.NONE)
                when(realSchemaType){
                    // These nineteen types get the same seven count and percent actions; any other
                    // type, such as CHECKBOX, skips them, so a CHECKBOX column ends with NONE plus
                    // its four checkbox actions, five entries.
                    CollectionSchemaType.TITLE,
                    CollectionSchemaType.TEXT ,
                    CollectionSchemaType.SELECT ,
                    CollectionSchemaType.MULTI_SELECT,
                    CollectionSchemaType.NUMBER ,
                    CollectionSchemaType.DATE ,
                    CollectionSchemaType.DATETIME,
                    CollectionSchemaType.UPDATED_AT ,
                    CollectionSchemaType.CREATED_AT ,
                    CollectionSchemaType.URL ,
                    CollectionSchemaType.EMAIL,
                    CollectionSchemaType.PHONE ,
                    CollectionSchemaType.FILE ,
                    CollectionSchemaType.CREATED_BY ,
                    CollectionSchemaType.UPDATED_BY ,
                    CollectionSchemaType.PERSON ,
                    CollectionSchemaType.FORMULA ,
                    CollectionSchemaType.RELATION ,
                    CollectionSchemaType.ROLLUP->{
                        aggregationActionList.add(AggregationAction.COUNT_ALL)
                        aggregationActionList.add(AggregationAction.COUNT_VALUE)
                        aggregationActionList.add(AggregationAction.COUNT_UNIQUE_VALUE)
                        aggregationActionList.add(AggregationAction.COUNT_EMPTY)
                        aggregationActionList.add(AggregationAction.COUNT_NOT_EMPTY)
                        aggregationActionList.add(AggregationAction.PERCENT_EMPTY)
                        aggregationActionList.add(AggregationAction.PERCENT_NOT_EMPTY)
                    }

                    else -> {}
                }
                // Type-specific actions are appended after the generic counts, so the order is
                // always NONE, then counts, then specifics; a NUMBER column yields 1 + 7 + 6 = 14
                // entries.
                when(realSchemaType){
                    CollectionSchemaType.NUMBER->{
                        aggregationActionList.add(AggregationAction.SUM)
                        aggregationActionList.add(AggregationAction.AVERAGE)
                        aggregationActionList.add(AggregationAction.MEDIAN)
                        aggregationActionList.add(AggregationAction.MIN)
                        aggregationActionList.add(AggregationAction.MAX)
                        aggregationActionList.add(AggregationAction.RANGE)
                    }
                    CollectionSchemaType.DATE,
                    CollectionSchemaType.DATETIME,
                    CollectionSchemaType.CREATED_AT,
                    CollectionSchemaType.UPDATED_AT->{
                        aggregationActionList.add(AggregationAction.EARLIEST_DATE)
                        aggregationActionList.add(AggregationAction.LATEST_DATE)
                        aggregationActionList.add(AggregationAction.DATE_RANGE)
                    }
                    CollectionSchemaType.CHECKBOX->{
                        aggregationActionList.add(AggregationAction.CHECKED)
                        aggregationActionList.add(AggregationAction.UNCHECKED)
                        aggregationActionList.add(AggregationAction.PERCENT_CHECKED)
                        aggregationActionList.add(AggregationAction.PERCENT_UNCHECKED)
                    }
                    // Reached only when the effective type is still FORMULA, that is when
                    // inference gave a list, no type or FORMULA itself; the branch reads exprType
                    // from the block's stored formula expression, not from the inference result.
                    CollectionSchemaType.FORMULA->{
                        // 公式列按公式结果类型决定可用的聚合方式
                        when(tableBlock.getFormulaExpr(propertyId)?.exprType){
                            ValueType.TNumber->{
                                aggregationActionList.add(AggregationAction.SUM)
                                aggregationActionList.add(AggregationAction.AVERAGE)
                                aggregationActionList.add(AggregationAction.MEDIAN)
                                aggregationActionList.add(AggregationAction.MIN)
                                aggregationActionList.add(AggregationAction.MAX)
                                aggregationActionList.add(AggregationAction.RANGE)
                            }
                            ValueType.TBoolean->{
                                // Clearing drops NONE and the seven counts added above, so a
                                // boolean formula goes from eight entries to exactly four checkbox
                                // actions.
                                aggregationActionList.clear()
                                aggregationActionList.add(AggregationAction.CHECKED)
                                aggregationActionList.add(AggregationAction.UNCHECKED)
                                aggregationActionList.add(AggregationAction.PERCENT_CHECKED)
                                aggregationActionList.add(AggregationAction.PERCENT_UNCHECKED)
                            }
                            // Single dates and date ranges share the three date actions; any other
                            // value type, or a missing expression, leaves the formula column with
                            // NONE plus the seven counts, eight entries.
                            ValueType.TDate,
                            ValueType.TDateRange->{
                                aggregationActionList.add(AggregationAction.EARLIEST_DATE)
                                aggregationActionList.add(AggregationAction.LATEST_DATE)
                                aggregationActionList.add(AggregationAction.DATE_RANGE)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }

                // The list is built fresh for each emitted context, so callers get a new list per
                // emission.
                return@map aggregationActionList
            }

}

/**
 * 聚合方式的展示名称。
 */
fun AggregationAction.getDisplayName(): String = when (this) {
    // Each label is looked up through the application context at call time, so it follows the
    // current locale. The when is an expression over the enum, so adding an AggregationAction
    // constant will not compile until it gets a branch here.
    AggregationAction.NONE -> getApplicationContext().getString(R.string.none)
    AggregationAction.COUNT_ALL -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_7)
    AggregationAction.COUNT_VALUE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_8)
    AggregationAction.COUNT_UNIQUE_VALUE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_9)
    AggregationAction.COUNT_EMPTY -> getApplicationContext().getString(R.string.table_property_hint)
    AggregationAction.COUNT_NOT_EMPTY -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_11)
    AggregationAction.PERCENT_EMPTY -> getApplicationContext().getString(R.string.collectionaggregationtypechoosedialog_kt_str_0)
    AggregationAction.PERCENT_NOT_EMPTY -> getApplicationContext().getString(R.string.collectionaggregationtypechoosedialog_kt_str_1)
    AggregationAction.EARLIEST_DATE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_14)
    AggregationAction.LATEST_DATE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_15)
    AggregationAction.DATE_RANGE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_26)
    AggregationAction.CHECKED -> getApplicationContext().getString(R.string.activityevents_kt_str_4)
    AggregationAction.UNCHECKED -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_18)
    AggregationAction.PERCENT_CHECKED -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_19)
    AggregationAction.PERCENT_UNCHECKED -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_20)
    AggregationAction.SUM -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_21)
    AggregationAction.AVERAGE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_22)
    AggregationAction.MEDIAN -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_23)
    AggregationAction.MIN -> getApplicationContext().getString(R.string.collectionaggregationtypechoosedialog_kt_str_2)
    AggregationAction.MAX -> getApplicationContext().getString(R.string.collectionaggregationtypechoosedialog_kt_str_3)
    AggregationAction.RANGE -> getApplicationContext().getString(R.string.rollupsettingsdialog_kt_str_26)
    AggregationAction.SHOW_UNIQUE -> getApplicationContext().getString(R.string.collectionaggregationtypechoosedialog_kt_str_4)
    AggregationAction.SHOW_ORIGIN -> getApplicationContext().getString(R.string.collectionaggregationtypechoosedialog_kt_str_5)
}
