/*
 * A bottom sheet for choosing which date-type properties of the table's current view mark the
 * start and the end of a timeline. The constructor keeps only the date properties, preselects the
 * ones the collection view already names, and builds two titled sections that list the same
 * properties. Tapping a row stores that property as the start or end choice and rebuilds every
 * menu so the selection mark moves. The header's action button saves both choices in one
 * repository update and closes the sheet; cancel closes it without saving.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.databinding.DialogMenuHeaderSimpleBinding
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getTimeBy
import com.next.space.cflow.table.ui.base.getTimeByEnd
import com.next.space.cflow.table.ui.base.getTimeByEndFieldName
import com.next.space.cflow.table.ui.base.getTimeByFieldName
import com.next.space.cflow.table.ui.base.isDateType
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

class TimelineDateChooseDialog(private val tableVO: TableVO): BottomSheetMenuDialog() {

    /**
     * Both sections list this one filtered list, so they always show the same properties in the
     * same order.
     */
    private val datePropertyList = tableVO.currentViewPropertyAndSchemaList.filter { it.schemaDTO.isDateType() }
    /**
     * Null means nothing is chosen for that side; handleDone then sends an empty property id.
     */
    private var startDateProperty:TablePropertyAndSchema? = null
    private var endDateProperty:TablePropertyAndSchema? = null


    init {
        // The id stored on the view is matched against the date properties only, so an id that is
        // missing or belongs to a non-date property leaves the selection null.
        startDateProperty = tableVO.collectionView.getTimeBy()?.let { fieldId ->
            datePropertyList.firstOrNull { it.propertyDTO.property == fieldId }
        }
        endDateProperty = tableVO.collectionView.getTimeByEnd()?.let { fieldId ->
            datePropertyList.firstOrNull { it.propertyDTO.property == fieldId }
        }

        // Menus are built before any view exists, which is why the sub-title colour falls back to
        // getDefaultSkinContext when context is null.
        createMenus()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {

        val binding = DialogMenuHeaderSimpleBinding.inflate(parent.layoutInflater, parent, false)

        binding.title.text = applicationContext.getString(R.string.tablebottomoptiondialog_kt_str_1)

        // Cancel only dismisses, so taps made in the sections are discarded.
        binding.btnCancel.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }

        binding.btnAction.clicksThrottle().subscribe {
            handleDone()
        }

        return binding.root
    }

    /**
     * Field names come from the collection view and property ids from the current selections. Both
     * pairs are sent in a single update, start first, then end. UIErrorTransformer shows any
     * error, and onErrorComplete then turns it into completion, so the subscriber never receives
     * an error.
     */
    private fun handleDone(){
        var collectionView = tableVO.collectionView
        val viewId = collectionView.uuid ?: ""

        var startFieldName = collectionView.getTimeByFieldName() ?: ""
        var startPropertyId = startDateProperty?.propertyDTO?.property ?: ""

        var endFieldName = collectionView.getTimeByEndFieldName() ?: ""
        var endPropertyId = endDateProperty?.propertyDTO?.property ?: ""

        TableRepository.updateTableViewFormatMultiFields(viewId, startFieldName to  startPropertyId, endFieldName to endPropertyId)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
            .subscribe {
                dismissAllowingStateLoss()
            }
    }

    private fun createMenus(){
        // Clearing first makes each rebuild replace the rows instead of appending to them. Every
        // row's action calls this method again.
        clearMenus()

        addMenu(Menu(
            null,
            applicationContext.getString(R.string.starting_time),
            textColor = SkinCompatResources.getColor(context ?: getDefaultSkinContext(), R.color.text_color_4),
            style = MENU_TYPE_SUB_TITLE,
            fullSpec = true
        ))

        val menu1List = mutableListOf<Menu>()
        // A single drawable instance serves as the right icon for whichever row is selected. Rows
        // are compared by identity, which matches because the selections are taken from
        // datePropertyList itself. For example, tapping the second row under the start heading
        // sets startDateProperty to that property and rebuilds, so only that start row shows the
        // mark while the end section is unchanged.
        val selectedDrawable = DrawableInSkin(R.drawable.ic_selected_space)
        datePropertyList.forEach { schema ->
            val menu = Menu(DrawableInSkin(R.drawable.ic_title_date_black), schema.schemaDTO.name.orEmpty(), if(schema === startDateProperty) selectedDrawable else null, action = {
                startDateProperty = schema
                createMenus()
            })
            menu1List.add(menu)
        }
        addMenuGroupItems(menu1List)

        val menu2List = mutableListOf<Menu>()
        addMenu(Menu(
            null,
            applicationContext.getString(R.string.end_time),
            textColor = SkinCompatResources.getColor(context ?: getDefaultSkinContext(), R.color.text_color_4),
            style = MENU_TYPE_SUB_TITLE,
            fullSpec = true
        ))
        // The end section mirrors the start section but reads and writes endDateProperty.
        datePropertyList.forEach{ schema ->
            val menu = Menu(DrawableInSkin(R.drawable.ic_title_date_black), schema.schemaDTO.name.orEmpty(), if(schema === endDateProperty) selectedDrawable else null, action = {
                endDateProperty = schema
                createMenus()
            })
            menu2List.add(menu)
        }
        addMenuGroupItems(menu2List)

        // The displayed list is refreshed only after both sections have been rebuilt.
        notifyMenusChanged()
    }

    override fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        val holder = super.onCreateMenuHolder(parent, viewType)
        if(holder is CommonMenuHolder){
            val binding = holder.binding
            // Sub title rows: extra spacing, no horizontal padding, larger text
            if(MENU_TYPE_SUB_TITLE == viewType){
                holder.binding.root.layoutParams =  (holder.binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 12.dp
                    bottomMargin = 4.dp
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                holder.binding.root.setPadding(0,holder.binding.root.paddingTop,0,holder.binding.root.paddingBottom)
                binding.commonMenuItemTv.textSize = 16f
            }
        }
        return holder
    }
    companion object {
        /**
         * The value 1 separates heading rows from ordinary rows, which use the helper's default
         * style of 0.
         */
        private val MENU_TYPE_SUB_TITLE = 1
    }
}

/**
 * The rows of this sheet give their holder type as style, draw headings without a card
 * (fullSpec) and name their click handler action; this builds the BottomSheetMenuDialog.Menu they
 * stand for.
 */
private fun Menu(
    icon: Drawable?,
    text: String,
    rightIcon: Drawable? = null,
    textColor: Int? = null,
    style: Int = 0,
    fullSpec: Boolean = false,
    action: View.OnClickListener? = null,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(
    icon = icon, text = text, rightIcon = rightIcon, type = style, textColor = textColor, noCardBackground = fullSpec, onClickListener = action
)
