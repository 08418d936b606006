/*
 * A bottom-sheet picker that sets how a table view's rows are coloured and saves the choice into
 * the view's format. It edits a private copy of the view's CollectionColorSetting. Each choice
 * changes that copy, rebuilds the rows through updateMenus, then writes the whole copy back
 * through submitSetting. In the property mode an extra row either shows a notice, when the view
 * has no select-type column, or opens a CommonSelectionDialog for picking the select property that
 * drives the colours.
 */
package com.next.space.cflow.table.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionColorSetting
import com.next.space.block.model.table.CollectionColorSettingType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.databinding.DialogHeaderSimpleHalfBottomPickerWithTitleBinding
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
import com.next.space.cflow.table.ui.base.getCurrentColorSetting
import com.next.space.cflow.table.ui.base.getCurrentColorSettingFieldName
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.utils.ResourcesUtil
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

class CollectionColorSettingDialog(private val tableVo: TableVO) : BottomSheetMenuDialog() {
    val colorSetting: CollectionColorSetting
    private val options = CollectionColorSettingType.values()
    override val sheetStyle: SheetStyle = SheetStyle.BOTTOM_SHEET
    /**
     * Resolved once, with the default skin context, and used as the marker icon on the row of the
     * active option.
     */
    private val selectedDrawable = ResourcesUtil.getDrawable(R.drawable.ic_selected_space, getDefaultSkinContext())

    init {
        // Work on a deep copy of the view's current setting
        colorSetting =
            tableVo.collectionView.getCurrentColorSetting()?.let {
                val gson = GsonFactory.createGson(false, false)
                // Serialising and parsing back gives an object that shares no references with the
                // view's setting, so changes made here stay local until submitSetting sends them.
                gson.fromJson<CollectionColorSetting>(gson.toJson(it), object : TypeToken<CollectionColorSetting>() {}.type)
            } ?: CollectionColorSetting()
    }

    /**
     * Reads and writes go straight to the copy, so the marker drawn by updateMenus always matches
     * what submitSetting would save.
     */
    var current: CollectionColorSettingType?
        get() = colorSetting.type
        set(value) {
            colorSetting.type = value
        }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        // Rows are built before the header is inflated, so they are in place when the sheet first
        // shows.
        updateMenus()
        val binding = DialogHeaderSimpleHalfBottomPickerWithTitleBinding.inflate(
            parent.layoutInflater, parent, false
        )
        binding.title.text = getApplicationContext().getString(R.string.tablebottomoptiondialog_kt_str_14)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This changes how the window behaves towards the soft keyboard; the non-null assertion
        // expects the base dialog to own a window at this point.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }


    fun updateMenus() {
        // updateMenus runs again after every change, and without clearing the old rows they would
        // pile up.
        clearMenus()
        val menus = options.mapTo(mutableListOf<BottomSheetMenuDialog.Menu>()) { option ->
            Menu(
                title = option.getDisplayName(),
                icon = if (option==current) selectedDrawable else null
            ) {
                chooseType(option)
            }
        }
        if (current==CollectionColorSettingType.PROPERTY){
            val validateProperty = getValidateProperty()
            // The notice is shown only when no valid property is set and no select column exists.
            // Its row has no click action, and the early return skips the picker row.
            if (validateProperty.isNullOrEmpty() && tableVo.currentViewPropertyAndSchemaList.none { it.schemaDTO.type==CollectionSchemaType.SELECT }){
                val title = getApplicationContext().getString( R.string.collectioncolorsettingdialog_kt_str_2)
                val color = SkinCompatResources.getColor(context,R.color.text_color_5)
                menus.add(Menu(title = title, textColor = color))
                addMenuGroupItems(menus)
                notifyMenusChanged()
                return
            }
            // With no valid property the row shows a prompt; otherwise it shows that schema's
            // name, or an empty string if the name is missing.
            val title =  if (validateProperty.isNullOrEmpty()) getApplicationContext().getString(R.string.collectioncolorsettingdialog_kt_str_0) else tableVo.schemaMap[validateProperty]?.name?: ""
            val icon = DrawableInSkin(R.drawable.ic_menu_next_20px)
            menus.add(Menu(title = title, icon = icon) {
                // This sheet closes first, but its parentFragmentManager is still used to show the
                // follow-up dialog.
                dismissAllowingStateLoss()
                val itms = tableVo.currentViewPropertyAndSchemaList.filter { it.schemaDTO.type==CollectionSchemaType.SELECT }.map { it to (it.schemaDTO.name?:"") }
                val loaderObervable = itms.toLoaderFilterBy(null)
                // Preselects the pair whose property matches the current one; when none matches,
                // nothing is preselected.
                val selected = itms.firstOrNull { it.first.propertyDTO?.property== validateProperty }?.let { listOf(it) }
                val dialog = CommonSelectionDialog(loaderObervable, SimpleTextAdapter(),selected = selected, title = getApplicationContext().getString(R.string.collectioncolorsettingdialog_kt_str_1))
                dialog.show(parentFragmentManager,"date_time_type_select")
                dialog.componentObservable.subscribe {
                    // Only the first picked item counts, and an empty pick leaves propertyId null.
                    colorSetting.propertyId = it.second?.first()?.first?.propertyDTO?.property
                    updateMenus()
                    submitSetting()
                }

            })
        }
        addMenuGroupItems(menus)
        notifyMenusChanged()
    }

    private fun getValidateProperty(): String?{
        // Keeps propertyId only if it names a SELECT schema. For example, an id that points to a
        // text column, or one missing from schemaMap, yields null.
        return colorSetting.propertyId?.takeIf { tableVo.schemaMap[it]?.type == CollectionSchemaType.SELECT }
    }

    private fun chooseType(type: CollectionColorSettingType) {
        // Tapping the active option again changes nothing and saves nothing.
        if (current==type) return
        current = type
        when(type){
            CollectionColorSettingType.CUSTOM -> {
                // Card colours for every row page are ensured on the io scheduler without waiting,
                // and the setting is saved at once either way.
                Observable.just(Unit).observeOn(Schedulers.io()).flatMap {
                    TableRepository.ensureBlockCardColor(tableVo.rowPageBlocks)
                }.subscribe()
            }
            CollectionColorSettingType.PROPERTY -> {
                if (getValidateProperty()==null) {
                    // Falls back to the first select column, or to an empty string when there is
                    // none; that empty string fails getValidateProperty, so updateMenus then shows
                    // the notice row.
                    colorSetting.propertyId = tableVo.currentViewPropertyAndSchemaList.firstOrNull { it.schemaDTO.type == CollectionSchemaType.SELECT }?.propertyDTO?.property?: ""
                }
            }
            else -> {}
        }
        updateMenus()
        submitSetting()
    }

    fun submitSetting(){
        // If the view gives no field name to store under, nothing is written.
        val key = tableVo.collectionView.getCurrentColorSettingFieldName()?: return
        // The entire setting object is written under that one key, replacing what was stored.
        TableRepository.updateTableViewFormatMultiFields(tableVo.collectionView.uuid!!, key to colorSetting).subscribe()
    }
}

/**
 * The rows of this sheet are described by a title, an optional icon and text colour and a click
 * action; this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    title: String,
    icon: Drawable? = null,
    textColor: Int? = null,
    onClick: (() -> Unit)? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(
    icon = icon, text = title, textColor = textColor, onClickListener = onClick?.let { click -> View.OnClickListener { click() } }
)
