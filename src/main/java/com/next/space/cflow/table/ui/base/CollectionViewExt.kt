/*
 * Extension helpers that read and write the per-view-type settings of a collection view, classify
 * schema property types, and derive covers, dates, people and labels from blocks. Most accessors
 * pick a FormatDTO field by the view's type and return null for types that have no such field.
 * Each has a paired *FieldName function that returns the Kotlin name of that same field, so
 * callers can address it by name. Setters, requireFormat and the group getters create a missing
 * FormatDTO, list or group-by object and attach it to the view, so later changes to the returned
 * object stay on the view. Display-name helpers fetch localized strings through the application
 * context each time they are called.
 */
package com.next.space.cflow.table.ui.base

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.coverAuthenticationUrl
import android.project.com.editor_provider.model.currentTableView
import android.project.com.editor_provider.model.filterValidFileSequence
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toUserList
import android.project.com.editor_provider.span.SpanClickListener

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.BoardCardSize
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionColorSetting
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewFormProperties
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.GroupLevel
import com.next.space.block.model.table.GroupResultType
import com.next.space.block.model.table.GroupSortType
import com.next.space.block.model.table.OrientationType
import com.next.space.block.model.table.ScaleType
import com.next.space.block.model.table.SorterDTO
import com.next.space.block.model.table.SubItemStyle
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.arch.commons.getPreviewUrl
import com.next.space.cflow.arch.drawable.BlockBackgroundWithStartLine
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.editor.bean.ParsedDateTime
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.CollectionCoverInfo
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.repo.contentCoverImage
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.utils.FileUtils

import java.lang.reflect.Type

/**
 * Picks the property list stored for this view's type. The result is never null: a missing format,
 * a missing field or an unmatched type all yield a new empty ArrayList, and adding to that
 * fallback does not store anything on the view.
 */
fun CollectionViewDTO.getCurrentPropertyList(): List<TablePropertyDTO> =
    when (this.type) {
        ViewType.TABLE -> this.format?.tableProperties
        ViewType.BOARD -> this.format?.boardProperties
        ViewType.GALLERY -> this.format?.galleryProperties
        ViewType.LIST -> this.format?.listProperties
        ViewType.TIME_LINE -> this.format?.timelineProperties
        ViewType.CALENDAR -> this.format?.calendarProperties
        ViewType.FORM -> this.format?.formProperties
        else -> null
    } ?: arrayListOf()

/**
 * Writes into the same field that getCurrentPropertyList reads for this type, creating the
 * FormatDTO first. TABLE and CALENDAR store a mutable copy, while BOARD, GALLERY, LIST and
 * TIME_LINE store the given list reference itself. For any other type no list is stored, but the
 * new FormatDTO is still attached.
 */
fun CollectionViewDTO.setCurrentPropertyList(properties: List<TablePropertyDTO>) {
    if (this.format == null) {
        this.format = FormatDTO()
    }
    when (this.type) {
        ViewType.TABLE -> this.format?.tableProperties = properties.toMutableList()
        ViewType.BOARD -> this.format?.boardProperties = properties
        ViewType.GALLERY -> this.format?.galleryProperties = properties
        ViewType.LIST -> this.format?.listProperties = properties
        ViewType.TIME_LINE -> this.format?.timelineProperties = properties
        ViewType.CALENDAR -> this.format?.calendarProperties = properties.toMutableList()
        ViewType.FORM -> {
            // The FORM field holds CollectionViewFormProperties rather than TablePropertyDTO, so
            // the list is serialized to a JSON element and parsed back as the form element type.
            val element = JsonUtils.toJsonElement(properties)
            // Builds the generic List<CollectionViewFormProperties> type at runtime, because a
            // plain class literal would lose the element type to erasure.
            val type: Type = TypeToken
                .getParameterized(List::class.java, CollectionViewFormProperties::class.java).type
            this.format?.formProperties = JsonUtils.toType(element, type)
        }
        else -> null
    }
}

/**
 * Returns the Kotlin property name of the field that getCurrentPropertyList uses. For example,
 * TABLE gives "tableProperties". Types outside the seven listed give null.
 */
fun CollectionViewDTO.getCurrentPropertyFieldName(): String? =
    when (this.type) {
        ViewType.TABLE -> FormatDTO::tableProperties.name
        ViewType.BOARD -> FormatDTO::boardProperties.name
        ViewType.GALLERY -> FormatDTO::galleryProperties.name
        ViewType.LIST -> FormatDTO::listProperties.name
        ViewType.TIME_LINE -> FormatDTO::timelineProperties.name
        ViewType.CALENDAR -> FormatDTO::calendarProperties.name
        ViewType.FORM -> FormatDTO::formProperties.name
        else -> null
    }

/**
 * Only TABLE views show a property by default. A FORM view shows it only when the view's uuid
 * equals the block's currentTableView, and every other type hides it.
 */
fun CollectionViewDTO.getPropertyDefaultVisible(currentBlock: BlockDTO): Boolean =
    when (this.type) {
        ViewType.TABLE -> true
        ViewType.FORM -> currentBlock.currentTableView == this.uuid
        else -> false
    }

fun CollectionViewDTO.titleCanHide(): Boolean =
    when {
        // For BOARD and GALLERY the title may be hidden only when a cover type is set and is not
        // NONE. A null cover type counts as false.
        this.type == ViewType.BOARD || this.type == ViewType.GALLERY -> getCurrentCoverType()
            ?.let { it != BoardCoverType.NONE }
            ?: false

        this.type == ViewType.FORM -> true

        else -> false
    }

/**
 * Every type except FORM and CALENDAR is accepted here, including a null type.
 */
fun CollectionViewDTO.supportGroups(): Boolean =
    this.type != ViewType.FORM && this.type != ViewType.CALENDAR

fun CollectionViewDTO.supportLoadLimit(): Boolean =
    when (this.type) {
        ViewType.TABLE,
        ViewType.BOARD,
        ViewType.GALLERY,
        ViewType.LIST,
        -> true

        else -> false
    }

/**
 * Works on a nullable receiver. A null type and the computed or system-managed types listed here
 * cannot appear in a form.
 */
fun CollectionSchemaType?.supportFormView(): Boolean =
    when (this) {
        null,
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.FORMULA,
        CollectionSchemaType.RELATION,
        CollectionSchemaType.ROLLUP,
        -> false

        else -> true
    }

/**
 * Attaches a new FormatDTO when it is missing, so `!!` on the next line reads the value that was
 * just assigned.
 */
fun CollectionViewDTO.requireFormat(): FormatDTO {
    if (this.format == null) {
        this.format = FormatDTO()
    }
    return this.format!!
}

/**
 * A BOARD view keeps its own boardGroupBy unless isCollectionGroup is true. All other cases share
 * collectionGroupBy. A missing group-by is created and stored before it is returned, so the caller
 * can change the returned object directly.
 */
fun CollectionViewDTO.getCurrentGroupBy(isCollectionGroup: Boolean = false): CollectionViewGroupBy {
    val format = this.requireFormat()
    return if (this.type == ViewType.BOARD && !isCollectionGroup) {
        format.boardGroupBy
            ?: CollectionViewGroupBy().also { format.boardGroupBy = it }
    } else {
        format.collectionGroupBy
            ?: CollectionViewGroupBy().also { format.collectionGroupBy = it }
    }
}

/**
 * Matches getCurrentGroupBy branch for branch, so the name always points at the field that was
 * returned there.
 */
fun CollectionViewDTO.getCurrentGroupByFieldName(isCollectionGroup: Boolean = false): String =
    if (this.type == ViewType.BOARD && !isCollectionGroup) {
        FormatDTO::boardGroupBy.name
    } else {
        FormatDTO::collectionGroupBy.name
    }

/**
 * Returns the list stored on the format, not a copy, so callers' changes persist. If the stored
 * list is null or cannot be cast to MutableList, its items are copied into a new ArrayList and
 * that list replaces the field before it is returned.
 */
fun CollectionViewDTO.getCurrentGroups(isCollectionGroup: Boolean = false): MutableList<CollectionViewGroup> {
    val format = this.requireFormat()

    // The `also` applies only to the new ArrayList, so the write-back happens only when the stored
    // list was missing or not castable.
    val groups = if (this.type == ViewType.BOARD && !isCollectionGroup) {
        (format.boardGroups as? MutableList) ?: ArrayList<CollectionViewGroup>()
            .also {
                it.addAll(format.boardGroups ?: emptyList())
                format.boardGroups = it
            }
    } else {
        (format.collectionGroups as? MutableList) ?: ArrayList<CollectionViewGroup>()
            .also {
                it.addAll(format.collectionGroups ?: emptyList())
                format.collectionGroups = it
            }
    }

    // 重要:防止配置异常: 分组数据中存在value相同的分组
    val values = hashSetOf<String>()
    val iterator = groups.iterator()
    while (iterator.hasNext()) {
        // The first group with a given value is kept. A null value is counted as "", so null and
        // "" collide. Example: values [a, b, a, null, ""] leave [a, b, null]. Removal goes through
        // the iterator on the stored list, so the stored list is changed too.
        if (!values.add(iterator.next().value ?: "")) {
            iterator.remove()
        }
    }

    return groups
}

/**
 * Matches getCurrentGroups branch for branch.
 */
fun CollectionViewDTO.getCurrentGroupsFieldName(isCollectionGroup: Boolean = false): String =
    if (this.type == ViewType.BOARD && !isCollectionGroup) {
        FormatDTO::boardGroups.name
    } else {
        FormatDTO::collectionGroups.name
    }

/**
 * Only BOARD and GALLERY have a cover type. Other types give null, which titleCanHide reads as
 * false.
 */
fun CollectionViewDTO.getCurrentCoverType(): BoardCoverType? =
    when (this.type) {
        ViewType.BOARD -> this.format?.boardCoverType
        ViewType.GALLERY -> this.format?.galleryCoverType
        else -> null
    }

/**
 * Like the cover accessors that follow, this reads the BOARD or GALLERY variant of the field and
 * gives null for every other view type.
 */
fun CollectionViewDTO.getCurrentOrientationType(): OrientationType? =
    when (this.type) {
        ViewType.BOARD -> this.format?.boardImageDir
        ViewType.GALLERY -> this.format?.galleryImageDir
        else -> null
    }

/**
 * The field-name helpers from here on name the same fields their value getters read, so a value
 * and its name always refer to one field.
 */
fun CollectionViewDTO.getCurrentCoverTypeFieldName(): String? =
    when (this.type) {
        ViewType.BOARD -> FormatDTO::boardCoverType.name
        ViewType.GALLERY -> FormatDTO::galleryCoverType.name
        else -> null
    }

fun CollectionViewDTO.getCurrentCardSize(): BoardCardSize? =
    when (this.type) {
        ViewType.BOARD -> this.format?.boardCardSize
        ViewType.GALLERY -> this.format?.galleryCardSize
        else -> null
    }


fun CollectionViewDTO.getCurrentCardSizeFieldName(): String? =
    when (this.type) {
        ViewType.BOARD -> FormatDTO::boardCardSize.name
        ViewType.GALLERY -> FormatDTO::galleryCardSize.name
        else -> null
    }

fun CollectionViewDTO.getCurrentCardOrientationFieldName(): String? =
    when (this.type) {
        ViewType.BOARD -> FormatDTO::boardImageDir.name
        ViewType.GALLERY -> FormatDTO::galleryImageDir.name
        else -> null
    }

fun CollectionViewDTO.getCurrentCoverProperty(): String? =
    when (this.type) {
        ViewType.BOARD -> this.format?.boardCoverProperty
        ViewType.GALLERY -> this.format?.galleryCoverProperty
        else -> null
    }

fun CollectionViewDTO.getCurrentCoverPropertyFieldName(): String? =
    when (this.type) {
        ViewType.BOARD -> FormatDTO::boardCoverProperty.name
        ViewType.GALLERY -> FormatDTO::galleryCoverProperty.name
        else -> null
    }

fun CollectionViewDTO.getCurrentCoverAspect(): ScaleType? =
    when (this.type) {
        ViewType.BOARD -> this.format?.boardCoverAspect
        ViewType.GALLERY -> this.format?.galleryCoverAspect
        else -> null
    }

fun CollectionViewDTO.getCurrentCoverAspectFieldName(): String? =
    when (this.type) {
        ViewType.BOARD -> FormatDTO::boardCoverAspect.name
        ViewType.GALLERY -> FormatDTO::galleryCoverAspect.name
        else -> null
    }

/**
 * Three-state result: BOARD and GALLERY default to true when unset, and every other view type
 * gives null.
 */
fun CollectionViewDTO.getCurrentShowPropertyName(): Boolean? =
    when (this.type) {
        ViewType.BOARD -> this.format?.boardShowPropertyName ?: true
        ViewType.GALLERY -> this.format?.galleryShowPropertyName ?: true
        else -> null
    }

fun CollectionViewDTO.getCurrentShowPropertyNameFieldName(): String? =
    when (this.type) {
        ViewType.BOARD -> FormatDTO::boardShowPropertyName.name
        ViewType.GALLERY -> FormatDTO::galleryShowPropertyName.name
        else -> null
    }

/**
 * Colour settings exist only for TIME_LINE and CALENDAR views.
 */
fun CollectionViewDTO.getCurrentColorSetting(): CollectionColorSetting? =
    when (this.type) {
        ViewType.TIME_LINE -> this.format?.timelineColorSetting
        ViewType.CALENDAR -> this.format?.calendarColorSetting
        else -> null
    }

fun CollectionViewDTO.getCurrentColorSettingFieldName(): String? =
    when (this.type) {
        ViewType.TIME_LINE -> FormatDTO::timelineColorSetting.name
        ViewType.CALENDAR -> FormatDTO::calendarColorSetting.name
        else -> null
    }

/**
 * Builds the card cover from the cover type configured for this view. A missing cover type, NONE,
 * or a view type without covers gives null.
 */
fun CollectionViewDTO.getCurrentCoverInfo(block: BlockDTO): CollectionCoverInfo? {
    return when (this.getCurrentCoverType()) {
        BoardCoverType.PAGE_COVER -> {
            CollectionCoverInfo(
                type = CollectionCoverInfo.Type.IMAGE,
                url = block.coverAuthenticationUrl,
            )
        }

        BoardCoverType.FILE_PROPERTY -> {
            val coverPropertyId = this.getCurrentCoverProperty()
            // A null cover property id is looked up as "". A missing property or a missing
            // sequence returns null from the whole function.
            val segments = block.data?.collectionProperties?.get(coverPropertyId ?: "")
                ?.filterValidFileSequence()
                ?: return null
            // Every segment is mapped, and the first one that yields info becomes the cover. For
            // example, if the first file has an unsupported type and the second is an image, the
            // image is used. If no segment qualifies, firstOrNull gives null.
            segments.mapNotNull {
                val info: CollectionCoverInfo? =
                    when (FileTypeUtils.getFileType(FileUtils.getFileExtension(it.url), null)) {
                        FileType.OTHER -> {
                            // 文件封面不展示
                            null
                        }

                        FileType.IMAGE -> {
                            CollectionCoverInfo(
                                type = CollectionCoverInfo.Type.IMAGE,
                                url = getAuthenticationUrl(block.uuid.orEmpty(), it.url),
                                propertyId = coverPropertyId,
                                obj = it,
                            )
                        }

                        // Office, PDF, markdown, text and CSV files get a FILE_PREVIEW cover built
                        // from the preview URL rather than the authenticated file URL.
                        FileType.PPT,
                        FileType.EXCEL,
                        FileType.PDF,
                        FileType.WORD,
                        FileType.MD,
                        FileType.TXT,
                        FileType.CSV,
                            -> {
                            CollectionCoverInfo(
                                type = CollectionCoverInfo.Type.FILE_PREVIEW,
                                url = getPreviewUrl(block.uuid.orEmpty(), it.url),
                                propertyId = coverPropertyId,
                                obj = it,
                            )
                        }

                        FileType.VIDEO -> {
                            // A video cover uses the authenticated URL with a fixed query suffix
                            // appended, and is marked with the Video type.
                            CollectionCoverInfo(
                                type = CollectionCoverInfo.Type.Video,
                                url = getAuthenticationUrl(block.uuid.orEmpty(), it.url) +
                                        "?x-oss-process=video/snapshot,t_10000,f_jpg,w_600",
                                propertyId = coverPropertyId,
                                obj = it
                            )
                        }

                        else -> {
                            null
                        }
                    }
                info
            }
                .firstOrNull()
        }

        // PAGE_CONTENT takes its image from the block's own content, not from a property.
        BoardCoverType.PAGE_CONTENT -> {
            CollectionCoverInfo(
                type = CollectionCoverInfo.Type.IMAGE,
                url = block.contentCoverImage
            )
        }

        else-> {
            null
        }
    }
}

/**
 * A null schema gives a null type, which the overload below maps to false.
 */
fun CollectionSchemaDTO?.isUserType(): Boolean = this?.type.isUserType()

fun CollectionSchemaType?.isUserType(): Boolean =
    when (this) {
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.PERSON,
        -> true

        else -> false
    }

fun CollectionSchemaDTO?.isDateType(): Boolean = this?.type.isDateType()

/**
 * Covers both the system timestamps and the user-entered date types. A null type gives false.
 */
fun CollectionSchemaType?.isDateType(): Boolean =
    when (this) {
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.DATE,
        CollectionSchemaType.DATETIME,
        -> true

        else -> false
    }


/**
 * Returns epoch millis for a date property. CREATED_AT and UPDATED_AT ignore `property` and return
 * the block's own timestamps, which may be null.
 */
fun CollectionSchemaDTO.getDateTime(
    block: BlockDTO,
    property: String,
    fixEndDate: Boolean = false
): Long? {
    when (this.type) {
        CollectionSchemaType.CREATED_AT -> {
            return block.createdAt
        }

        CollectionSchemaType.UPDATED_AT -> {
            return block.updatedAt
        }

        else -> {
            val segments = block.data?.collectionProperties
                ?.get(property)
                ?: return null
            // The first segment that converts to a time wins, and segments that do not convert are
            // skipped. A property with no such segment gives null. With fixEndDate, a Date-type
            // value D becomes D + ONE_DAY_MILLIS - 1, the last millisecond of that day.
            return segments.firstNotNullOfOrNull {
                // 如果 [ toDateTimeInMillis ] 为空, 则为其他类型的值
                it.toDateTimeInMillis(fixDateEnd = fixEndDate, allowEmpty = true)
                    ?.let { value ->
                        if (fixEndDate && it.type == TextType.Date) {
                            // 修复结束日期的时间为当前的23:59:59.999
                            value + ONE_DAY_MILLIS - 1
                        } else {
                            value
                        }
                    }
            }
        }
    }
}

/**
 * The time-by getters and setters below apply only to TIME_LINE and CALENDAR, and give null or do
 * nothing for any other view type.
 */
fun CollectionViewDTO.getTimeBy(): String? =
    when (this.type) {
        ViewType.TIME_LINE -> format?.timelineBy
        ViewType.CALENDAR -> format?.calendarBy
        else -> null
    }

fun CollectionViewDTO.getTimeByEnd(): String? =
    when (this.type) {
        ViewType.TIME_LINE -> format?.timelineByEnd
        ViewType.CALENDAR -> format?.calendarByEnd
        else -> null
    }

fun CollectionViewDTO.getTimeByFieldName(): String? =
    when (this.type) {
        ViewType.TIME_LINE -> FormatDTO::timelineBy.name
        ViewType.CALENDAR -> FormatDTO::calendarBy.name
        else -> null
    }

fun CollectionViewDTO.getTimeByEndFieldName(): String? =
    when (this.type) {
        ViewType.TIME_LINE -> FormatDTO::timelineByEnd.name
        ViewType.CALENDAR -> FormatDTO::calendarByEnd.name
        else -> null
    }

/**
 * Even when the view type is ignored, a missing FormatDTO is still created and attached first.
 */
fun CollectionViewDTO.setTimeBy(propertyId: String?) {
    if (this.format == null) {
        this.format = FormatDTO()
    }
    when (this.type) {
        ViewType.TIME_LINE -> format?.timelineBy = propertyId
        ViewType.CALENDAR -> format?.calendarBy = propertyId
        else -> {}
    }
}

fun CollectionViewDTO.setTimeByEnd(propertyId: String?) {
    if (this.format == null) {
        this.format = FormatDTO()
    }
    when (this.type) {
        ViewType.TIME_LINE -> format?.timelineByEnd = propertyId
        ViewType.CALENDAR -> format?.calendarByEnd = propertyId
        else -> {}
    }
}

/**
 * A null schema counts as read-only, along with the computed and system-managed types.
 */
fun CollectionSchemaDTO?.isReadOnly(): Boolean =
    when (this?.type) {
        CollectionSchemaType.ROLLUP,
        CollectionSchemaType.ID_NUMBER,
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY, CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.FORMULA,
        null,
        -> true

        else -> false
    }

/**
 * The default tableBlock is resolved from this block on each call that omits it. CREATED_BY and
 * UPDATED_BY always return one entry, "" when the id is missing. PERSON and FORMULA read the
 * values through getPropertyValues. Every other type, or a null result, gives an empty list.
 */
fun BlockDTO.getPropertyPersons(
    property: String,
    schema: CollectionSchemaDTO,
    tableBlock: BlockDTO? = this.getCollectionViewTableVo()?.tableBlock
): List<String> {
    return when (schema.type) {
        CollectionSchemaType.CREATED_BY -> {
            listOf(createdBy.orEmpty())
        }

        CollectionSchemaType.UPDATED_BY -> {
            listOf(updatedBy.orEmpty())
        }

        CollectionSchemaType.PERSON,
        CollectionSchemaType.FORMULA -> {
            getPropertyValues(tableBlock, property, schema)
                ?.toUserList()
        }

        else -> null
    } ?: emptyList()
}

fun CollectionSchemaDTO.isSupportGroupBy(): Boolean =
    when {
        // A formula can be grouped only when its formula text is non-empty. ROLLUP, ID_NUMBER and
        // FILE can never be grouped.
        this.type == CollectionSchemaType.FORMULA -> !this.formula?.text.isNullOrEmpty()

        this.type == CollectionSchemaType.ROLLUP
                || this.type == CollectionSchemaType.ID_NUMBER
                || this.type == CollectionSchemaType.FILE -> false

        else -> true
    }

/**
 * Date-like types offer the RELATIVE through YEAR levels, and text-like types offer EXACT and
 * ALPHABET_PREFIX. Every other type gives an empty list.
 */
fun CollectionSchemaType.getSupportedGroupLevels(): List<GroupLevel> =
    when (this) {
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.DATE,
        CollectionSchemaType.DATETIME,
            -> listOf(
            GroupLevel.RELATIVE,
            GroupLevel.DAY,
            GroupLevel.WEEK,
            GroupLevel.MONTH,
            GroupLevel.YEAR,
        )


        CollectionSchemaType.TITLE,
        CollectionSchemaType.TEXT,
        CollectionSchemaType.URL,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.PHONE,
        -> listOf(
            GroupLevel.EXACT,
            GroupLevel.ALPHABET_PREFIX,
        )

        else -> emptyList()
    }

/**
 * Defined on a nullable GroupLevel, so a null level falls through to the "none" string. The string
 * is looked up again on every access.
 */
val GroupLevel?.displayName get() = when(this) {
    GroupLevel.RELATIVE -> getApplicationContext().getString(R.string.collectionviewext_kt_str_1)
    GroupLevel.DAY -> getApplicationContext().getString(R.string.collectionviewext_kt_str_2)
    GroupLevel.WEEK -> getApplicationContext().getString(R.string.collectionviewext_kt_str_3)
    GroupLevel.MONTH -> getApplicationContext().getString(R.string.collectionviewext_kt_str_4)
    GroupLevel.YEAR -> getApplicationContext().getString(R.string.user_fragment_workspace_upgrade_team_text_6)
    GroupLevel.EXACT -> getApplicationContext().getString(R.string.collectionviewext_kt_str_6)
    GroupLevel.ALPHABET_PREFIX -> getApplicationContext().getString(R.string.collectionviewext_kt_str_7)
    else -> getApplicationContext().getString(R.string.none)
}

/**
 * Branches are checked in order. The text-like types, including RELATION, get ascending,
 * descending and manual. Dates and NUMBER get only ascending and descending. Everything else gets
 * manual only.
 */
fun CollectionSchemaType.getSupportedGroupSortTypes(): List<GroupSortType> =
    when {
        isGroupSortAsText(this) -> {
            listOf(
                GroupSortType.ASCENDING,
                GroupSortType.DESCENDING,
                GroupSortType.MANUAL,
            )
        }

        this == CollectionSchemaType.CREATED_AT
                || this == CollectionSchemaType.UPDATED_AT
                || this == CollectionSchemaType.DATE
                || this == CollectionSchemaType.DATETIME
                || this == CollectionSchemaType.NUMBER -> {
            listOf(
                GroupSortType.ASCENDING,
                GroupSortType.DESCENDING,
            )
        }

        else -> {
            listOf(
                GroupSortType.MANUAL,
            )
        }
    }

/**
 * Shared with GroupSortType.getDisplayName, so the sort labels match the sort types offered here.
 * A null type gives false.
 */
private fun isGroupSortAsText(type: CollectionSchemaType?): Boolean =
    when (type) {
        CollectionSchemaType.TITLE,
        CollectionSchemaType.TEXT,
        CollectionSchemaType.URL,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.PHONE,
        CollectionSchemaType.RELATION,
        -> {
            true
        }

        else -> false
    }


/**
 * 能否编辑分组
 */
fun CollectionSchemaType?.isGroupEditable(groupLevel: GroupLevel?): Boolean {
    // Person, relation and select groups are always editable. Text-like groups are editable only
    // at the EXACT level. Every other type, including null, is not editable.
    return when (this) {
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.RELATION,
        CollectionSchemaType.PERSON,
        CollectionSchemaType.SELECT,
        CollectionSchemaType.MULTI_SELECT -> {
            true
        }

        CollectionSchemaType.TITLE,
        CollectionSchemaType.TEXT,
        CollectionSchemaType.URL,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.PHONE -> {
            groupLevel == GroupLevel.EXACT
        }

        else -> false
    }
}

/**
 * The ascending and descending labels depend on isGroupSortAsText, so the same sort type can show
 * a different string for text types than for other types.
 */
fun GroupSortType.getDisplayName(type: CollectionSchemaType?): String =
    when (this) {
        GroupSortType.MANUAL -> getApplicationContext().getString(R.string.collectionviewext_kt_str_9)
        GroupSortType.ASCENDING -> {
            if (isGroupSortAsText(type)) {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_10)
            } else {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_11)
            }
        }

        GroupSortType.DESCENDING -> {
            if (isGroupSortAsText(type)) {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_12)
            } else {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_13)
            }
        }

        else -> getApplicationContext().getString(R.string.none)
    }

fun String.toSpecialGroupValue(): SpecialGroupValue = SpecialGroupValue(this)

/**
 * 分组真实类型
 * 公式属性类型在这里转换为真实类型
 */
fun CollectionViewGroup.getRealSchemeType(): CollectionSchemaType? {
    // FORMULA groups use their result type instead. For example, a NUMBER result is treated as a
    // NUMBER property, and an unknown result gives null. Non-formula groups return propertyType
    // unchanged.
    return if (this.propertyType == CollectionSchemaType.FORMULA) {
        when (this.resultType) {
            GroupResultType.NUMBER -> CollectionSchemaType.NUMBER
            GroupResultType.TEXT -> CollectionSchemaType.TEXT
            GroupResultType.CHECKBOX -> CollectionSchemaType.CHECKBOX
            GroupResultType.DATE -> CollectionSchemaType.DATE
            else -> null
        }
    } else {
        this.propertyType
    }
}

/**
 * Reverse of the formula mapping in getRealSchemeType for the same four types. Any other type
 * gives null.
 */
fun CollectionSchemaType.toGroupResultType(): GroupResultType? =
    when (this) {
        CollectionSchemaType.NUMBER -> GroupResultType.NUMBER
        CollectionSchemaType.TEXT -> GroupResultType.TEXT
        CollectionSchemaType.CHECKBOX -> GroupResultType.CHECKBOX
        CollectionSchemaType.DATE -> GroupResultType.DATE
        else -> null
    }

/**
 * 属性是否可以选择项(自定义选项)
 */
fun CollectionSchemaType?.isSelectable(): Boolean {
    // A null type gives false.
    return this == CollectionSchemaType.SELECT || this == CollectionSchemaType.MULTI_SELECT
}

/**
 * Same set as the one supportFormView rejects, plus FILE. Unlike supportFormView, a null type
 * gives false here.
 */
fun CollectionSchemaType?.forbiddenConvertToSimpleTable(): Boolean =
    when (this) {
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.FORMULA,
        CollectionSchemaType.RELATION,
        CollectionSchemaType.ROLLUP,
        CollectionSchemaType.FILE,
        -> true

        else -> false
    }

/**
 * CREATED_AT and UPDATED_AT give an accurate time with no reminder, using 0 when the timestamp is
 * missing. Other types use the first segment that converts. That time counts as accurate only for
 * DATETIME segments and has a reminder only when the segment's reminder is set. No such segment
 * gives null.
 */
fun BlockDTO.getPropertyParsedTime(
    timeProperty: String,
    schema: CollectionSchemaDTO
): ParsedDateTime? {
    return when (schema.type) {
        CollectionSchemaType.CREATED_AT -> {
            ParsedDateTime(
                timeInMillis = createdAt ?: 0L,
                isAccurate = true,
                hasReminder = false,
            )
        }

        CollectionSchemaType.UPDATED_AT -> {
            ParsedDateTime(
                timeInMillis = updatedAt ?: 0L,
                isAccurate = true,
                hasReminder = false,
            )
        }

        else -> {
            data?.collectionProperties
                ?.get(timeProperty)
                ?.firstNotNullOfOrNull { segment ->
                    if (segment.toDateTimeInMillis() != null) {
                        ParsedDateTime(
                            timeInMillis = segment.toDateTimeInMillis() ?: 0L,
                            isAccurate = segment.type == TextType.DATETIME,
                            hasReminder = segment.reminder != null
                        )
                    } else {
                        null
                    }
                }
        }
    }
}

// Memory-only extension properties stored on BlockDTO
private const val KEY_MEMORY_TIME_START = "key_memory_time_start"
private const val KEY_MEMORY_TIME_END = "key_memory_time_end"

/**
 * The value lives in the block's memory extension under a private key. The getter's cast throws if
 * another type was stored under that key.
 */
var BlockDTO.timeStart: ParsedDateTime?
    get() = getMemoryExtension(KEY_MEMORY_TIME_START) as ParsedDateTime?
    set(value) {
        setMemoryExtension(KEY_MEMORY_TIME_START, value)
    }

var BlockDTO.timeEnd: ParsedDateTime?
    get() = getMemoryExtension(KEY_MEMORY_TIME_END) as ParsedDateTime?
    set(value) {
        setMemoryExtension(KEY_MEMORY_TIME_END, value)
    }

/**
 * Builds a context whose getters read the TableVO on every access. A null view type is reported as
 * TABLE. showAsPage calls the lambda on each read and ignores assignments. spanClickListener is
 * always null.
 */
fun TableVO.getCollectionViewContext(showAsPage: () -> Boolean): ICollectionViewContext =
    object : ICollectionViewContext {
        override val editable: Boolean get() = tableEditable
        override val schemaEditable: Boolean get() = tableSchemaEditable
        override val collectionViewType: ViewType
            get() = collectionView.type ?: ViewType.TABLE
        override val tableVo: TableVO
            get() = this@getCollectionViewContext

        override val spanClickListener: SpanClickListener? =
            null

        override var showAsPage: Boolean
            get() = showAsPage()
            set(value) {}
    }

/**
 * Any calendar type other than DAY or MONTH uses the third label.
 */
val CalendarType.displayName: String
    get() = when (this) {
        CalendarType.DAY -> getApplicationContext().getString(R.string.collectionviewext_kt_str_24)
        CalendarType.MONTH -> getApplicationContext().getString(R.string.collectionviewext_kt_str_25)
        else -> getApplicationContext().getString(R.string.collectionviewext_kt_str_26)
    }

/**
 * Paints the block's colour from the table's colour rules. With no colour, only the base layer is
 * shown and the method returns early.
 */
fun BlockBackgroundWithStartLine.setBlockColor(
    tableVo: TableVO,
    block: BlockDTO,
    showStartLine: Boolean = true,
) {
    val info = tableVo.getCollectionItemColor(block)
    val color = info?.color
    if (color == null) {
        this.showBaseLayer()

        // When a candidate colour exists, ensureBlockCardColor is started with a bare subscribe().
        // The method does not wait for it, and its result is not used.
        if (info?.candidateColor != null) {
            // 颜色未定义，选择了推荐颜色，则需要更新到服务端
            TableRepository
                .ensureBlockCardColor(listOf(block))
                .subscribe()
        }
        return
    } else {
        // The start line is drawn only when showStartLine is true. It defaults to true.
        this.setColor(
            color,
            showStartLine,
        )
    }
}

/**
 * SELECT and MULTI_SELECT use their own ascending and descending strings. Other types, including
 * null, use the general ones.
 */
fun SorterDTO.Direction.getDisplayName(type: CollectionSchemaType?): String {
    return when (this) {
        SorterDTO.Direction.ASC -> {
            if (type.isSelectable()) {
                getApplicationContext().getString(R.string.collectionviewext_1685955380807_0)
            } else {
                getApplicationContext().getString(R.string.layout_collection_sort_item_text_1)
            }
        }

        SorterDTO.Direction.DESC -> {
            if (type.isSelectable()) {
                getApplicationContext().getString(R.string.collectionviewext_1685955380809_1)
            } else {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_13)
            }
        }

        else -> getApplicationContext().getString(R.string.none)
    }
}

/**
 * Row-style views offer Nested, and card-style views offer Card, each followed by ParentOnly and
 * FlattenList. FORM or a null type gives an empty list.
 */
fun CollectionViewDTO.getSupportedSubItemStyles(): List<SubItemStyle> {
    return when (this.type) {
        ViewType.TABLE,
        ViewType.LIST,
        ViewType.TIME_LINE,
        -> listOf(
            SubItemStyle.Nested,
            SubItemStyle.ParentOnly,
            SubItemStyle.FlattenList,
        )

        ViewType.BOARD,
        ViewType.GALLERY,
        ViewType.CALENDAR,
        -> listOf(
            SubItemStyle.Card,
            SubItemStyle.ParentOnly,
            SubItemStyle.FlattenList,
        )

        else -> emptyList()
    }
}

/**
 * When no style is supported, as for FORM, the result is null.
 */
fun CollectionViewDTO.getSubItemStyle(): SubItemStyle? {
    val supported = this.getSupportedSubItemStyles()
    // 如果未配置或配置不支持降级为第一个支持的样式
    return this.format?.subItemstyle?.takeIf { supported.contains(it) }
        ?: supported.firstOrNull()
}

fun CollectionViewDTO.getLoadLimitPerPage(): Int {
    // Zero, negative or missing limits all fall back. For example, a loadLimit of 0 gives 50, and
    // 20 gives 20.
    return format?.loadLimit?.takeIf { it > 0 }
        ?: 50  // 默认每页加载50个
}
