/*
 * A bottom sheet that edits a rollup property's settings: which relation property of the current
 * collection it follows, which property of the related collection it reads, and how it aggregates
 * those values. On view creation, initData loads the current collection and keeps its schema.
 * reloadData then resolves the relation's target collection and the chosen target property, and
 * updateMenus rebuilds the three rows from that state. Each row opens a CommonSelectionDialog
 * whose pick writes into the rollup copy and refreshes the rows. The header's confirm button
 * dismisses the sheet and hands the edited copy back as the component result.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.setIntrinsicBounds
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.DialogRollupSettingsHeaderBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.table.calculate.getCalculationContext
import com.next.space.cflow.table.ui.adapter.PropertyNameAdapter
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.GsonFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

class RollupSettingsDialog : BottomSheetMenuDialog() {
    /**
     * Key of the rollup inside the current collection's schema; chooseTargetProperty skips the
     * circular-reference check when it is null or empty.
     */
    private val rollupId by bindExtra<String>("rollUpId")
    private val rollup_ by bindExtra<CollectionSchemaDTO>("rollUpProperty")
    private var currentCollection:BlockDTO? = null
    /**
     * Schema of the current collection, null until initData's load arrives; getRelation,
     * updateMenus and chooseRelationProperty all read from it.
     */
    private var schema: Map<String, CollectionSchemaDTO>? = null

    // Works on a JSON copy so edits don't touch the passed-in property
    internal val rollup: IRollup? by lazy {
        // Null when no property extra was passed, in which case updateMenus returns without
        // building any rows.
        rollup_?.let{
            val gson = GsonFactory.createGson(false, false)
            gson.fromJson<CollectionSchemaDTO>(gson.toJson(it), RollupSettingsDialogSchemaTypeToken().type)
        }
    }
    private val collectionId by bindExtra<String>("collectionId")
    /**
     * Collection that the selected relation points to, and the property of it that the rollup
     * reads; reloadData sets both and clears both when no relation resolves.
     */
    private var targetCollection: BlockDTO? = null
    private var targetProperty: CollectionSchemaDTO? = null
    private fun getRelation():IRelation?{
        // Looks the relation up in the current schema by the rollup's relationProperty key, so it
        // is null until the schema has loaded or while no relation is chosen.
        return schema?.get(rollup?.relationProperty) as IRelation?
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Loading starts here rather than earlier because updateMenus needs the view's context for
        // skin colours.
        initData()
    }

    private fun initData(){
        collectionId?.let {
            // The row is read from the local database and delivered on the main thread, so the
            // fields and menus are only touched there.
            BlockRepository.getNoteInDb(it).observeOn(AndroidSchedulers.mainThread(),false)
                .subscribe{ table ->
                    currentCollection = table
                    schema = table.data?.schema
                    reloadData()
                }
        }
    }

    internal fun reloadData(){
        // let runs on the nullable id, so the no-relation case is handled inside the block instead
        // of being skipped.
        getRelation()?.collectionId.let { collectionId->
            if(collectionId==null){
                // The target state is cleared and the rows are still rebuilt, so they show their
                // placeholder text instead of stale values.
                targetCollection = null
                targetProperty = null
                updateMenus()
            }else{
                BlockRepository.getNoteInDb(collectionId).observeOn(AndroidSchedulers.mainThread(),false)
                    .subscribe{
                        targetCollection = it
                        // Defaults apply only while no target property is set, so an existing
                        // choice survives a reload.
                        if(rollup?.targetProperty==null){
                            applyDefaultRollupSettings(it)
                        }
                        // This must come after the defaults above, because it resolves whichever
                        // key the rollup now holds, possibly the title key that was just filled
                        // in.
                        targetProperty = it.data?.schema?.get(rollup?.targetProperty)
                        updateMenus()
                    }
            }
        }
    }

    /**
     * 从目标表中，找到title属性，赋值到统计属性，并且把统计方法清空
     */
    private fun applyDefaultRollupSettings(targetCollection:BlockDTO){
        // Picks the first TITLE-typed entry; when there is none, the rollup is left unchanged and
        // its target property stays null.
        val titleProperty = targetCollection.data?.schema?.entries?.find { it.value.type == CollectionSchemaType.TITLE }
        if(titleProperty!=null){
            rollup?.targetProperty = titleProperty.key
            rollup?.aggregation = null
        }
    }

    private fun updateMenus(){
        val rollup = this.rollup ?: return
        val menus = arrayListOf<BottomSheetMenuDialog.Menu>()
        val selectRelationPropertyText = applicationContext.getString(R.string.dialog_choose_table_title_text_0)

        val relation = getRelation()
        // With a relation, the row shows the relation icon as an ImageSpan laid over a placeholder
        // character, followed by the relation's name; otherwise it shows a hint string.
        val value: CharSequence = if (relation!=null) SpannableStringBuilder().apply {
            // The relation type is assumed to always have an icon resource here.
            val icon = CollectionSchemaType.RELATION.getIconRes()!!.apply {
                setIntrinsicBounds()
            }
            append("‣",ImageSpan(icon),0)
            append(relation.name.orEmpty())
        } else applicationContext.getString(R.string.rollupsettingsdialog_kt_str_1)

        val selectRelationDrawable = DrawableInSkin(R.drawable.ic_menu_next_20px)
        val selectRelationMenu = Menu(
            null,
            selectRelationPropertyText,
            selectRelationDrawable,
            endMessage = value,
            onClickListener = {
                chooseRelationProperty()
            }
        )
        menus.add(selectRelationMenu)

        val relationProperty = schema?.get(rollup.relationProperty)
        // If the rollup's relation key is missing from the schema, the target and aggregation rows
        // are drawn in the dimmer text_color_4, and in text_color_1 otherwise; the relation row
        // itself gets no colour.
        val color = if (relationProperty==null) SkinCompatResources.getColor(context, R.color.text_color_4) else SkinCompatResources.getColor(context, R.color.text_color_1)
        val selectTargetPropertyText = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_2)
        // Stays null while reloadData has not resolved a target property, which leaves the row
        // with no end text.
        val displayText = targetProperty?.let {
            SpannableStringBuilder().apply {
                it.type?.let { type->
                    type.getIconRes()?.let{ icon->
                        icon.setIntrinsicBounds()
                        append("‣",ImageSpan(icon),0)
                    }
                }
                append(it.name.orEmpty())
            }
        }
        val selectTargetPropertyMenu = Menu(
            null,
            selectTargetPropertyText,
            DrawableInSkin(R.drawable.ic_menu_next_20px),
            endTextColor = color,
            endMessage = displayText,
            onClickListener = {
                chooseTargetProperty()
            }
        )
        menus.add(selectTargetPropertyMenu)

        val selectAggregationText = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_3)
        // Without a relation, the aggregation row shows nothing. A null aggregation, for example
        // one just cleared by applyDefaultRollupSettings, shows the same label as NONE.
        val value2 = if(relationProperty!=null)rollup.aggregation.getRollupDisplayName() else ""
        val selectAggregationMenu = Menu(
            null,
            selectAggregationText,
            DrawableInSkin(R.drawable.ic_menu_next_20px),
            endTextColor = color,
            endMessage = value2,
            onClickListener = {
                chooseAggregation()
            }
        )
        menus.add(selectAggregationMenu)

        // The three rows replace everything the sheet held, so repeated reloads do not append
        // duplicate rows.
        clearMenus()
        addMenuGroupItems(menus)
        notifyMenusChanged()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogRollupSettingsHeaderBinding.inflate(parent.layoutInflater,parent,false)
        // The result is the edited JSON copy, which may still be null if no property extra was
        // passed.
        binding.titleBar.rightButton.clicksThrottle().subscribe { dismiss();setComponentResult(rollup) }
        return binding.root
    }

    /**
     * 选择关联表的属性
     */
    private fun chooseRelationProperty(){
        val schema = this.schema ?: return
        // Only RELATION-typed properties are offered, as key and DTO pairs, with the current one
        // preselected when it is still in the schema.
        val relationProperties = schema.filter { it.value.type == CollectionSchemaType.RELATION }.toList()
        val dialog = CommonSelectionDialog<Pair<String, CollectionSchemaDTO>>(
            relationProperties.toLoaderFilterBy { it.second.name.orEmpty() },
            PropertyNameAdapter(),
            relationProperties.firstOrNull { it.first == rollup?.relationProperty }?.let { listOf(it) },
            title = applicationContext.getString(R.string.dialog_choose_table_title_text_0),
            filterHint = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_1)
        )
        dialog.show(childFragmentManager,"chooseRelationProperty")
        // Only the first picked item is used; storing its key and calling reloadData re-resolves
        // the target collection for the new relation.
        dialog.componentObservable.subscribe{ result ->
            result.second?.firstOrNull()?.let{
                rollup?.relationProperty = it.first
                reloadData()
            }
        }
    }

    /**
     * 选择目标表中的属性
     */
    private fun chooseTargetProperty(){
        // Does nothing until reloadData has loaded a target collection; the candidate filtering
        // below runs on the io scheduler.
        targetCollection?.let{ target ->
            getCalculationContext().map { calcContext: CalculationContext ->
                val block = calcContext.getBlock(collectionId)
                target.data?.schema?.filterNot {
                    // ID_NUMBER properties are never offered as rollup targets.
                    if(it.value.type == CollectionSchemaType.ID_NUMBER){
                        return@filterNot true
                    }
                    // When the rollup has no key of its own, it cannot appear in the calculation
                    // context, so every other property is kept without checking.
                    if (rollupId.isNullOrEmpty()) {
                        return@filterNot false
                    }
                    // Point the rollup at this property to check for a circular reference
                    block?.data?.schema?.let { blockSchema ->
                        (blockSchema[rollup?.relationProperty] as? IRelation)?.collectionId = target.uuid
                        (blockSchema[rollupId] as? IRollup)?.targetProperty = it.key
                        (blockSchema[rollupId] as? IRollup)?.relationProperty = rollup?.relationProperty
                    }
                    // A candidate is dropped when, with the rollup pointed at it as above,
                    // calculating the rollup is reported as infinite. For example, a target
                    // property that itself rolls up this rollup would be removed.
                    calcContext.propIsInfinite(collectionId, rollupId, CollectionSchemaType.ROLLUP)
                }?.toList()?.let { properties ->
                    AndroidSchedulers.mainThread().scheduleDirect {
                        val dialog = CommonSelectionDialog<Pair<String, CollectionSchemaDTO>>(
                            properties.toLoaderFilterBy { it.second.name.orEmpty() },
                            PropertyNameAdapter(),
                            properties.firstOrNull { rollup?.targetProperty == it.first }?.let{ listOf(it) },
                            title = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_2),
                            filterHint = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_4)
                        )
                        dialog.show(childFragmentManager,"chooseTargetProperty")
                        // The pick is handed to a handler object that holds this dialog.
                        dialog.componentObservable.subscribe(RollupSettingsDialogTargetPropertyPickHandler(this@RollupSettingsDialog))
                    }
                }
                // The result is ignored. The dialog is posted to the main thread as a side effect
                // inside the mapping.
                Unit
            }.subscribeOn(Schedulers.io()).subscribe()
        }

    }

    /**
     * 选择统计方式
     */
    private fun chooseAggregation(){
        // Needs both a loaded target collection and a chosen target property; the option list is
        // built from the calculation context on io and shown on the main thread.
        targetCollection?.let{ target ->
            rollup?.targetProperty?.let{ property->
                getCalculationContext().map(RollupSettingsDialogAggregationChoicesBuilder(target, property))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false)
                    .subscribe { optionList->
                        val dialog = CommonSelectionDialog<Pair<AggregationAction,String>>(
                            optionList.toLoaderFilterBy { it.second },
                            SimpleTextAdapter(),
                            optionList.firstOrNull { rollup?.aggregation == it.first }?.let{listOf(it)},
                            { a, b -> a.first == b.first },
                            title = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_3)
                        )
                        dialog.show(childFragmentManager,"chooseAggregation")
                        // The options are action and label pairs that are compared by action
                        // alone, so the current aggregation is matched whatever its label.
                        dialog.componentObservable.subscribe(RollupSettingsDialogAggregationPickHandler(this@RollupSettingsDialog))
                    }
            }
        }

    }
}


/**
 * 获取目标属性的rollup数据来源
 * @param context 计算上下文
 * @param tableBlock 当前表格block
 * @param propId 属性ID
 * @return 属性的数据来源类型
 */
private fun getRollupSourceType(context: CalculationContext, tableBlock: BlockDTO, propId: String): Int {
    // The type is inferred from the calculation context instead of being read from the schema. A
    // null description makes the type null as well, which falls through to EMPTY.
    val description = context.inferenceDescription(tableBlock.uuid, propId)
    return when {
        // 检查是否是列表类型
        description?.isList == true -> RollupTypes.TEXT
        // 根据推断的类型映射到RollupTypes
        else -> when (description?.type) {
            // Every one of these types is treated as text for aggregation, including select,
            // person and relation values.
            CollectionSchemaType.TITLE, CollectionSchemaType.TEXT, CollectionSchemaType.SELECT,
            CollectionSchemaType.MULTI_SELECT, CollectionSchemaType.PHONE, CollectionSchemaType.EMAIL,
            CollectionSchemaType.URL, CollectionSchemaType.FILE, CollectionSchemaType.PERSON,
            CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_BY, CollectionSchemaType.RELATION -> RollupTypes.TEXT
            
            CollectionSchemaType.NUMBER -> RollupTypes.NUMBER
            
            CollectionSchemaType.CHECKBOX -> RollupTypes.CHECKBOX
            
            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME, 
            CollectionSchemaType.CREATED_AT, CollectionSchemaType.UPDATED_AT -> RollupTypes.DATE
            
            else -> RollupTypes.EMPTY
        }
    }
}

/**
 * 获取rollup通用的功能选项列表
 * @param context Calculation context for type inference
 * @param tableBlock Table block
 * @param propId Property ID to rollup
 * @return Available aggregation actions for this rollup
 */
fun getRollupActions(context: CalculationContext, tableBlock: BlockDTO, propId: String): List<AggregationAction> {
    // Get rollup source type: 1-text 2-number 4-checked 8-date
    val sourceType = getRollupSourceType(context, tableBlock, propId)
    // The offered actions come only from RollupTypes.filterByType applied to that single source
    // type.
    return RollupTypes.filterByType(sourceType)
}

fun AggregationAction?.getRollupDisplayName(): String {
    // The when must cover every enum constant because it is used as a return value, so adding an
    // AggregationAction needs a new branch here.
    return when (this) {
        // null, NONE and SHOW_ORIGIN share one label, so an unset aggregation reads the same as
        // showing the original values.
        null -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_5)
        AggregationAction.NONE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_5)
        AggregationAction.SHOW_ORIGIN -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_5)
        AggregationAction.SHOW_UNIQUE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_6)
        AggregationAction.COUNT_ALL -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_7)
        AggregationAction.COUNT_VALUE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_8)
        AggregationAction.COUNT_UNIQUE_VALUE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_9)
        AggregationAction.COUNT_EMPTY -> applicationContext.getString(R.string.table_property_hint)
        AggregationAction.COUNT_NOT_EMPTY -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_11)
        AggregationAction.PERCENT_EMPTY -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_12)
        AggregationAction.PERCENT_NOT_EMPTY -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_13)
        AggregationAction.EARLIEST_DATE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_14)
        AggregationAction.LATEST_DATE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_15)
        AggregationAction.DATE_RANGE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_16)
        AggregationAction.CHECKED -> applicationContext.getString(R.string.activityevents_kt_str_4)
        AggregationAction.UNCHECKED -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_18)
        AggregationAction.PERCENT_CHECKED -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_19)
        AggregationAction.PERCENT_UNCHECKED -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_20)
        AggregationAction.SUM -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_21)
        AggregationAction.AVERAGE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_22)
        AggregationAction.MEDIAN -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_23)
        AggregationAction.MIN -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_24)
        AggregationAction.MAX -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_25)
        AggregationAction.RANGE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_26)
    }
}

/**
 * The rows of this sheet give their right-hand text as endMessage, drawn in endTextColor when one
 * is given; this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    icon: Drawable?,
    text: String,
    rightIcon: Drawable? = null,
    endTextColor: Int? = null,
    endMessage: CharSequence? = null,
    onClickListener: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(
    icon = icon,
    text = text,
    rightIcon = rightIcon,
    rightText = if (endTextColor == null || endMessage == null) endMessage else SpannableString(endMessage).apply {
        // The colour span covers the whole text from 0 to length. When either the colour or the
        // message is null, the message passes through unchanged, which is how the relation row
        // keeps its own spans.
        setSpan(ForegroundColorSpan(endTextColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    },
    onClickListener = onClickListener,
)
