package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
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
    private val rollupId by bindExtra<String>("rollUpId")
    private val rollup_ by bindExtra<CollectionSchemaDTO>("rollUpProperty")
    private var currentCollection:BlockDTO? = null
    private var schema: Map<String, CollectionSchemaDTO>? = null

    // Works on a JSON copy so edits don't touch the passed-in property
    internal val rollup: IRollup? by lazy {
        rollup_?.let{
            val gson = GsonFactory.createGson(false, false)
            // The property is serialized and parsed back, so setting relationProperty,
            // targetProperty or aggregation here leaves the passed-in rollUpProperty object
            // unchanged until the result is returned.
            gson.fromJson<CollectionSchemaDTO>(gson.toJson(it), RollupSettingsDialogRollupDelegateLambdaInlinedCopyDefaultClosure0x1().type)
        }
    }
    private val collectionId by bindExtra<String>("collectionId")
    private var targetCollection: BlockDTO? = null
    private var targetProperty: CollectionSchemaDTO? = null
    private fun getRelation():IRelation?{
        // A missing key, or no schema loaded yet, gives null. A non-null entry that is not an
        // IRelation fails the cast.
        return schema?.get(rollup?.relationProperty) as IRelation?
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initData()
    }

    private fun initData(){
        collectionId?.let {
            // Each load replaces the cached table and schema and then rebuilds the menu.
            BlockRepository.getNoteInDb(it).observeOn(AndroidSchedulers.mainThread(),false)
                .subscribe{ table ->
                    currentCollection = table
                    schema = table.data?.schema
                    reloadData()
                }
        }
    }

    internal fun reloadData(){
        // With no relation chosen the target fields are cleared, so the target and aggregation
        // rows show empty values.
        getRelation()?.collectionId.let { collectionId->
            if(collectionId==null){
                targetCollection = null
                targetProperty = null
                updateMenus()
            }else{
                BlockRepository.getNoteInDb(collectionId).observeOn(AndroidSchedulers.mainThread(),false)
                    .subscribe{
                        targetCollection = it
                        // This only fills a default when no target property is set yet. Once one
                        // exists, changing the relation keeps it, even if that key is absent from
                        // the new target table.
                        if(rollup?.targetProperty==null){
                            applyDefaultRollupSettings(it)
                        }
                        // This is read after the default is applied, so a freshly chosen title
                        // property is shown right away.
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
        // If the target table has no TITLE property, the rollup is left as it was.
        val titleProperty = targetCollection.data?.schema?.entries?.find { it.value.type == CollectionSchemaType.TITLE }
        if(titleProperty!=null){
            rollup?.targetProperty = titleProperty.key
            // The aggregation is cleared because an action picked for the old property may not
            // suit the title property.
            rollup?.aggregation = null
        }
    }

    private fun updateMenus(){
        // With no rollup passed in, no menu rows are built.
        val rollup = this.rollup ?: return
        val menus = arrayListOf<BottomSheetMenuDialog.Menu>()
        val selectRelationPropertyText = applicationContext.getString(R.string.dialog_choose_table_title_text_0)

        val relation = getRelation()
        val value: CharSequence = if (relation!=null) SpannableStringBuilder().apply {
            val icon = CollectionSchemaType.RELATION.getIconRes(inSkin = true)!!.apply {
                setIntrinsicBounds()
            }
            // The placeholder character carries the icon span, so the relation name follows its
            // icon in one text.
            append("‣",ImageSpan(icon),0)
            append(relation.name.orEmpty())
        } else applicationContext.getString(R.string.rollupsettingsdialog_kt_str_1)

        val selectRelationDrawable = DrawableInSkin(R.drawable.ic_menu_next_20px)
        val selectRelationMenu = BottomSheetMenuDialog.Menu(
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
        // Target and aggregation rows are greyed out until the relation key resolves in the
        // current schema.
        val color = if (relationProperty==null) SkinCompatResources.getColor(context, R.color.text_color_4) else SkinCompatResources.getColor(context, R.color.text_color_1)
        val selectTargetPropertyText = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_2)
        val displayText = targetProperty?.let {
            SpannableStringBuilder().apply {
                it.type?.let { type->
                    type.getIconRes(inSkin = true)?.let{ icon->
                        icon.setIntrinsicBounds()
                        append("‣",ImageSpan(icon),0)
                    }
                }
                append(it.name)
            }
        }
        val selectTargetPropertyMenu = BottomSheetMenuDialog.Menu(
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
        // The aggregation label is shown only once a relation resolves. Otherwise the row stays
        // blank.
        val value2 = if(relationProperty!=null)getRollupDisplayName(rollup.aggregation) else ""
        val selectAggregationMenu = BottomSheetMenuDialog.Menu(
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

        // The whole menu is rebuilt on every reload rather than patched in place.
        clearMenus()
        addMenuGroupItems(menus)
        notifyMenusChanged()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogRollupSettingsHeaderBinding.inflate(parent.layoutInflater,parent,false)
        // The edited copy is returned only through the title bar's right button. Closing the
        // dialog any other way discards the changes.
        binding.titleBar.rightButton.clicksThrottle().subscribe { dismiss();setComponentResult(rollup) }
        return binding.root
    }

    /**
     * 选择关联表的属性
     */
    private fun chooseRelationProperty(){
        val schema = this.schema ?: return
        // Only RELATION properties of the current table can act as the rollup's relation.
        val relationProperties = schema.filter { it.value.type == CollectionSchemaType.RELATION }.toList()
        val dialog = CommonSelectionDialog<Pair<String, CollectionSchemaDTO>>(
            relationProperties.toLoaderFilterBy { it.second.name },
            PropertyNameAdapter(),
            relationProperties.firstOrNull { it.first == rollup?.relationProperty }?.let { listOf(it) },
            title = applicationContext.getString(R.string.dialog_choose_table_title_text_0),
            searchHint = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_1)
        )
        dialog.show(childFragmentManager,"chooseRelationProperty")
        dialog.componentObservable.subscribe{ result ->
            result.second?.firstOrNull()?.let{
                // Changing the relation triggers a reload, which fetches the new target table and
                // may apply the title default.
                rollup?.relationProperty = it.first
                reloadData()
            }
        }
    }

    /**
     * 选择目标表中的属性
     */
    private fun chooseTargetProperty(){
        // Nothing opens until the target table has loaded.
        targetCollection?.let{ target ->
            getCalculationContext().map { calcContext: CalculationContext ->
                val block = calcContext.getBlock(collectionId)
                target.data?.schema?.filterNot {
                    // ID_NUMBER properties are never offered as a rollup target, even when no
                    // rollupId is set.
                    if(it.value.type == CollectionSchemaType.ID_NUMBER){
                        return@filterNot true
                    }
                    // Without a rollupId there is no existing rollup entry to test, so every
                    // non-ID_NUMBER property is kept.
                    if (rollupId.isNullOrEmpty()) {
                        return@filterNot false
                    }
                    // Point the rollup at this property to check for a circular reference
                    block?.data?.schema?.let { blockSchema ->
                        (blockSchema[rollup?.relationProperty] as? IRelation)?.collectionId = target.uuid
                        (blockSchema[rollupId] as? IRollup)?.targetProperty = it.key
                        (blockSchema[rollupId] as? IRollup)?.relationProperty = rollup?.relationProperty
                    }
                    // Runs on the io thread and edits the schema held by the calculation context,
                    // not the dialog's own copy. A property whose selection would make the rollup
                    // refer back to itself through the relation is left out of the list.
                    calcContext.propIsInfinite(collectionId, rollupId, CollectionSchemaType.ROLLUP)
                }?.toList()?.let { properties ->
                    val dialog = CommonSelectionDialog<Pair<String, CollectionSchemaDTO>>(
                        properties.toLoaderFilterBy { it.second.name },
                        PropertyNameAdapter(),
                        properties.firstOrNull { rollup?.targetProperty == it.first }?.let{ listOf(it) },
                        title = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_2),
                        searchHint = applicationContext.getString(R.string.rollupsettingsdialog_kt_str_4)
                    )
                    dialog.show(childFragmentManager,"chooseTargetProperty")
                    dialog.componentObservable.subscribe(RollupSettingsDialogChooseTargetPropertyClosure1x4(this@RollupSettingsDialog))
                }
                // The result is ignored. The dialog is shown as a side effect inside the mapping.
                Unit
            }.subscribeOn(Schedulers.io()).subscribe()
        }

    }

    /**
     * 选择统计方式
     */
    private fun chooseAggregation(){
        // An aggregation can only be chosen once both a target table and a target property are
        // set.
        targetCollection?.let{ target ->
            rollup?.targetProperty?.let{ property->
                getCalculationContext().map(RollupSettingsDialogChooseAggregationClosure(target, property))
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
                        dialog.componentObservable.subscribe(RollupSettingsDialogChooseAggregationClosure2x5(this@RollupSettingsDialog))
                    }
            }
        }

    }
}
