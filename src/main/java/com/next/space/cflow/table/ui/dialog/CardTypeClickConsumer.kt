/*
 * Click handler that opens a bottom-sheet picker for the board card cover. The picker lists the
 * three fixed BoardCoverType options, followed by each FILE-typed property of the current view.
 * The preselected entry comes from the manage dialog's coverType and coverPropertyId. The picked
 * item is written back to coverType, coverPropertyId and hasCover before the menus are refreshed.
 */
package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.dialog.BottomSheetPickerDialog
import com.next.space.cflow.arch.drawable.InsetBuilder
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.table.ui.tablelayout.displayName
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Consumer

class CardTypeClickConsumer(val manageDialog: PropertiesManageDialogWithCoverType) :
    Consumer<View> {
    override fun accept(it: View) {
        // The list mixes BoardCoverType values and TablePropertyAndSchema entries, and the display
        // text, icon and result handlers all branch on each element's runtime type.
        val types = mutableListOf<Any>()
        types.add(BoardCoverType.NONE)
        types.add(BoardCoverType.PAGE_COVER)
        types.add(BoardCoverType.PAGE_CONTENT)
        manageDialog.tableVO.currentViewPropertyAndSchemaList
            .asSequence()
            .filter { it.schemaDTO.type == CollectionSchemaType.FILE }
            .forEach { types.add(it) }
        var currentType: Any = manageDialog.coverType
        // FILE_PROPERTY itself is not in the option list, so the preselection must be the matching
        // property entry; if coverPropertyId is empty or matches no FILE property, currentType
        // stays the plain coverType value.
        if (manageDialog.coverType == BoardCoverType.FILE_PROPERTY) {
            //BoardCoverType.FILE_PROPERTY模式下，记录了文件属性的id
            if (!manageDialog.coverPropertyId.isNullOrEmpty()) {
                for (any in types) {
                    if (any is TablePropertyAndSchema
                        && any.propertyDTO.property == manageDialog.coverPropertyId
                    ) {
                        currentType = any
                        break
                    }
                }
                //类型未找到
                if (currentType !is TablePropertyAndSchema) {
                    currentType = manageDialog.coverType
                }
            }
        }
        val dialog = BottomSheetPickerDialog(
            titleText = getApplicationContext().getString(R.string.item_board_property_manage_card_type_text_0),
            options = types,
            current = currentType,
            itemToDisplayText = {
                when (it) {
                    is BoardCoverType -> it.displayName
                    is TablePropertyAndSchema -> {
                        it.schemaDTO.name ?: ""
                    }

                    else -> ""
                }
            },
            getItemIcon = { any ->
                if (any is TablePropertyAndSchema) {
                    any.schemaDTO.type?.getIconRes()
                } else {
                    null
                }
            },
            onBindItem = { view, t, _ ->
                if (t == BoardCoverType.PAGE_CONTENT && types.size > 3) {
                    view.background = InsetBuilder()
                        .setInset(view.paddingLeft, 0, view.paddingRight, 0, false)
                        .run {
                            setDrawable(DrawableInSkin(R.drawable.bg_bottom_line))
                            build()
                        }
                }
            })
        // Picking a fixed type leaves coverPropertyId unchanged, while picking a property switches
        // to FILE_PROPERTY and stores its id; hasCover is derived afterwards, so only NONE turns
        // the cover off.
        dialog.componentObservable.subscribe { pair: Pair<BottomSheetDialogFragment?, Any?> ->
            val any = pair.second
            if (any is BoardCoverType) {
                manageDialog.coverType = any
            } else if (any is TablePropertyAndSchema) {
                manageDialog.coverType = BoardCoverType.FILE_PROPERTY
                manageDialog.coverPropertyId = any.propertyDTO.property
            }
            manageDialog.hasCover = manageDialog.coverType != BoardCoverType.NONE
            manageDialog.updateMenus()
        }
        dialog.show(manageDialog.childFragmentManager, PropertiesManageDialogWithCoverType.TAG)
    }
}
