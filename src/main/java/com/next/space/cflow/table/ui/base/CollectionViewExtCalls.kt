package com.next.space.cflow.table.ui.base

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.BoardCardSize
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.GroupLevel
import com.next.space.block.model.table.GroupSortType
import com.next.space.block.model.table.OrientationType
import com.next.space.block.model.table.ScaleType
import com.next.space.block.model.table.SubItemStyle
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.table.model.TableVO

/*
 * Receiver-less call forms of the extension functions in CollectionViewExt.kt
 * (`getCurrentPropertyList(view)` for `view.getCurrentPropertyList()`), as callers use them, and
 * the property forms of isSelectable() and isSupportGroupBy(). Each has its own JVM name so that
 * it cannot clash with the declaration it forwards to.
 */

val CollectionSchemaType?.isSelectable: Boolean
    @JvmName("selectableOf")
    get() = isSelectable()

val CollectionSchemaDTO.isSupportGroupBy: Boolean
    @JvmName("supportGroupByOf")
    get() = isSupportGroupBy()

@JvmName("forbiddenConvertToSimpleTableOfCollectionSchemaType")
fun forbiddenConvertToSimpleTable(receiver: CollectionSchemaType?): Boolean = receiver.forbiddenConvertToSimpleTable()

@JvmName("getCollectionViewContextOfTableVO")
fun getCollectionViewContext(receiver: TableVO, showAsPage: () -> Boolean): ICollectionViewContext = receiver.getCollectionViewContext(showAsPage)

@JvmName("getCurrentCardOrientationFieldNameOfCollectionViewDTO")
fun getCurrentCardOrientationFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentCardOrientationFieldName()

@JvmName("getCurrentCardSizeOfCollectionViewDTO")
fun getCurrentCardSize(receiver: CollectionViewDTO): BoardCardSize? = receiver.getCurrentCardSize()

@JvmName("getCurrentCardSizeFieldNameOfCollectionViewDTO")
fun getCurrentCardSizeFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentCardSizeFieldName()

@JvmName("getCurrentCoverAspectOfCollectionViewDTO")
fun getCurrentCoverAspect(receiver: CollectionViewDTO): ScaleType? = receiver.getCurrentCoverAspect()

@JvmName("getCurrentCoverAspectFieldNameOfCollectionViewDTO")
fun getCurrentCoverAspectFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentCoverAspectFieldName()

@JvmName("getCurrentCoverPropertyOfCollectionViewDTO")
fun getCurrentCoverProperty(receiver: CollectionViewDTO): String? = receiver.getCurrentCoverProperty()

@JvmName("getCurrentCoverPropertyFieldNameOfCollectionViewDTO")
fun getCurrentCoverPropertyFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentCoverPropertyFieldName()

@JvmName("getCurrentCoverTypeOfCollectionViewDTO")
fun getCurrentCoverType(receiver: CollectionViewDTO): BoardCoverType? = receiver.getCurrentCoverType()

@JvmName("getCurrentCoverTypeFieldNameOfCollectionViewDTO")
fun getCurrentCoverTypeFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentCoverTypeFieldName()

@JvmName("getCurrentOrientationTypeOfCollectionViewDTO")
fun getCurrentOrientationType(receiver: CollectionViewDTO): OrientationType? = receiver.getCurrentOrientationType()

@JvmName("getCurrentPropertyFieldNameOfCollectionViewDTO")
fun getCurrentPropertyFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentPropertyFieldName()

@JvmName("getCurrentPropertyListOfCollectionViewDTO")
fun getCurrentPropertyList(receiver: CollectionViewDTO): List<TablePropertyDTO> = receiver.getCurrentPropertyList()

@JvmName("getCurrentShowPropertyNameOfCollectionViewDTO")
fun getCurrentShowPropertyName(receiver: CollectionViewDTO): Boolean? = receiver.getCurrentShowPropertyName()

@JvmName("getCurrentShowPropertyNameFieldNameOfCollectionViewDTO")
fun getCurrentShowPropertyNameFieldName(receiver: CollectionViewDTO): String? = receiver.getCurrentShowPropertyNameFieldName()

@JvmName("getPropertyDefaultVisibleOfCollectionViewDTO")
fun getPropertyDefaultVisible(receiver: CollectionViewDTO, currentBlock: BlockDTO): Boolean = receiver.getPropertyDefaultVisible(currentBlock)

@JvmName("getSubItemStyleOfCollectionViewDTO")
fun getSubItemStyle(receiver: CollectionViewDTO): SubItemStyle? = receiver.getSubItemStyle()

@JvmName("getSupportedGroupLevelsOfCollectionSchemaType")
fun getSupportedGroupLevels(receiver: CollectionSchemaType): List<GroupLevel> = receiver.getSupportedGroupLevels()

@JvmName("getSupportedGroupSortTypesOfCollectionSchemaType")
fun getSupportedGroupSortTypes(receiver: CollectionSchemaType): List<GroupSortType> = receiver.getSupportedGroupSortTypes()

@JvmName("getTimeByOfCollectionViewDTO")
fun getTimeBy(receiver: CollectionViewDTO): String? = receiver.getTimeBy()

@JvmName("getTimeByEndOfCollectionViewDTO")
fun getTimeByEnd(receiver: CollectionViewDTO): String? = receiver.getTimeByEnd()

@JvmName("getTimeByEndFieldNameOfCollectionViewDTO")
fun getTimeByEndFieldName(receiver: CollectionViewDTO): String? = receiver.getTimeByEndFieldName()

@JvmName("getTimeByFieldNameOfCollectionViewDTO")
fun getTimeByFieldName(receiver: CollectionViewDTO): String? = receiver.getTimeByFieldName()

@JvmName("isSelectableOfCollectionSchemaType")
fun isSelectable(receiver: CollectionSchemaType?): Boolean = receiver.isSelectable()

@JvmName("setCurrentPropertyListOfCollectionViewDTO")
fun setCurrentPropertyList(receiver: CollectionViewDTO, properties: List<TablePropertyDTO>) {
    receiver.setCurrentPropertyList(properties)
}

@JvmName("supportFormViewOfCollectionSchemaType")
fun supportFormView(receiver: CollectionSchemaType?): Boolean = receiver.supportFormView()

@JvmName("supportGroupsOfCollectionViewDTO")
fun supportGroups(receiver: CollectionViewDTO): Boolean = receiver.supportGroups()

@JvmName("supportLoadLimitOfCollectionViewDTO")
fun supportLoadLimit(receiver: CollectionViewDTO): Boolean = receiver.supportLoadLimit()

@JvmName("titleCanHideOfCollectionViewDTO")
fun titleCanHide(receiver: CollectionViewDTO): Boolean = receiver.titleCanHide()

@JvmName("toSpecialGroupValueOfString")
fun toSpecialGroupValue(receiver: String): SpecialGroupValue = receiver.toSpecialGroupValue()

@JvmName("isUserTypeOfCollectionSchemaDTO")
fun isUserType(receiver: CollectionSchemaDTO?): Boolean = receiver.isUserType()

@JvmName("isUserTypeOfCollectionSchemaType")
fun isUserType(receiver: CollectionSchemaType?): Boolean = receiver.isUserType()

@JvmName("isDateTypeOfCollectionSchemaDTO")
fun isDateType(receiver: CollectionSchemaDTO?): Boolean = receiver.isDateType()

@JvmName("isDateTypeOfCollectionSchemaType")
fun isDateType(receiver: CollectionSchemaType?): Boolean = receiver.isDateType()

@JvmName("displayNameOfCalendarType")
fun CalendarType.getDisplayName(): String = displayName

@JvmName("displayNameOfCalendarTypeValue")
fun getDisplayName(type: CalendarType): String = type.displayName

@JvmName("displayNameOfGroupLevel")
fun GroupLevel?.getDisplayName(): String = displayName

@JvmName("getDisplayNameOfDirection")
fun getDisplayName(receiver: com.next.space.block.model.table.SorterDTO.Direction, type: CollectionSchemaType?): String = receiver.getDisplayName(type)
