/*
 * Holds the display settings of one collection view as a single mutable bean, with table, board,
 * gallery, list, timeline, calendar and form options side by side. Every field except
 * showLunarCalendar is nullable and starts as null, so a key that is absent when Gson fills the
 * object stays null rather than taking a default. The Gson annotations route formDescription
 * through a custom list adapter and map FormPermission to and from string codes. Calendar code can
 * reach four of the fields through ICalender, and equals and hashCode fold one shared field set so
 * that the two stay consistent.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.next.space.block.common.SegmentsListTypeAdapter
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.block.model.table.collectionview.format.ICalender
import com.zenrorel.arch.json.datastructure.LongEnum

import java.io.Serializable

/**
 * Java serialization of an instance also needs every non-null field value to be serializable;
 * without an explicit serialVersionUID, the JVM derives one from the class shape, so adding or
 * removing a field changes it.
 */
class FormatDTO : Serializable, ICalender {
    /**
     * A null flag is kept apart from false, so callers must choose their own fallback when the
     * value was never set.
     */
    var showTitle: Boolean? = null
    var tableProperties: MutableList<TablePropertyDTO>? = null
    /**
     * LinkedHashMap keeps the keys in insertion order when iterated, but equals on maps ignores
     * that order, so two instances with the same entries in a different order still compare equal.
     */
    var aggregations: LinkedHashMap<String, AggregationActionDTO>? = null
    var sorters: List<SorterDTO>? = null
    var filter: CollectionFilterGroupDTO? = null
    var tableWrap: Boolean? = null

    var collectionGroupBy: CollectionViewGroupBy? = null
    var collectionGroups: List<CollectionViewGroup>? = null
    var boardGroupBy: CollectionViewGroupBy? = null
    var boardProperties: List<TablePropertyDTO>? = null
    var boardGroups: List<CollectionViewGroup>? = null
    var boardCardSize: BoardCardSize? = null
    var boardCoverType: BoardCoverType? = null
    var boardShowPropertyName: Boolean? = null
    var boardCoverProperty: String? = null

    var galleryProperties: List<TablePropertyDTO>? = null
    var galleryCoverType: BoardCoverType? = null
    var galleryShowPropertyName: Boolean? = null
    var galleryCoverProperty: String? = null
    var galleryCardSize: BoardCardSize? = null
    var listProperties: List<TablePropertyDTO>? = null

    var timelineProperties: List<TablePropertyDTO>? = null
    var timelineTableProperties: List<TablePropertyDTO>? = null
    /**
     * This and calendarByEnd implement ICalender, so callers typed against that interface read and
     * write these same two fields rather than copies.
     */
    override var calendarBy: String? = null
    override var calendarByEnd: String? = null
    var timelineBy: String? = null
    var timelineByEnd: String? = null
    var timelineShowTable: Boolean? = null
    var timelinePreference: CollectionTimelinePreference? = null
    var timelineColorSetting: CollectionColorSetting? = null

    /**
     * This is the only flag with a non-null default, which is why equals compares it directly and
     * hashCode calls hashCode on it without a null fallback.
     */
    var showLunarCalendar: Boolean = false//日历显示农历

    var galleryCoverAspect: ScaleType? = null
    var boardCoverAspect: ScaleType? = null

    //表单相关
    var formProperties: MutableList<CollectionViewFormProperties>? = null
    /**
     * Gson hands this field to SegmentsListTypeAdapter instead of its default list handling; the
     * element type allows null entries, so consumers must expect gaps inside the list.
     */
    @JsonAdapter(SegmentsListTypeAdapter::class)
    var formDescription: MutableList<SegmentDTO?>? = null
    var formShowDescription: Boolean? = null
    var formIllegal: Boolean? = null
    var formShared: Boolean? = null
    var formSharedExpiredTime: Long? = null
    var formSerialNumber: Boolean? = null

    var formOnlyOneSubmit: Boolean? = null//是否仅提交一次

    var formPermission: FormPermission? = null
    var formInviteUserPermissions: List<PermissionDTO>? = null
    /**
     * Together with calendarProperties, this completes the ICalender contract, and the list is
     * mutable so that calendar code can edit it in place.
     */
    override var calendarType: CalendarType? = null
    override var calendarProperties: MutableList<TablePropertyDTO>? = null
    var calendarColorSetting: CollectionColorSetting? = null

    var formEndPage: String? = null
    var formLogic: List<FormLogicRule>? = null

    var boardImageDir: OrientationType? = null
    var galleryImageDir: OrientationType? = null
    var defaultTemplateId:String? = null
    var subItemstyle: SubItemStyle? = null
   var subItemDisplayDirection:String? = null
    var subItemDisplayProperty:String? = null
    var openPageWay: String? = null
    /**
     * This is an Int rather than a reference type in hashCode, so its value is folded directly
     * instead of through a separate hash call.
     */
    var loadLimit :Int? = null
    /**
     * Builds a readable dump of name=value pairs in which nested DTOs and lists print through
     * their own toString, and null fields print as the word null.
     */
    override fun toString(): String {
        return "FormatDTO(showTitle=$showTitle, tableProperties=$tableProperties, aggregations=$aggregations, sorters=$sorters, filter=$filter, tableWrap=$tableWrap, collectionGroupBy=$collectionGroupBy, collectionGroups=$collectionGroups, boardGroupBy=$boardGroupBy, boardProperties=$boardProperties, boardGroups=$boardGroups, boardCardSize=$boardCardSize, boardCoverType=$boardCoverType, boardShowPropertyName=$boardShowPropertyName, boardCoverProperty=$boardCoverProperty, galleryProperties=$galleryProperties, galleryCoverType=$galleryCoverType, galleryShowPropertyName=$galleryShowPropertyName, galleryCoverProperty=$galleryCoverProperty, galleryCardSize=$galleryCardSize, listProperties=$listProperties, timelineProperties=$timelineProperties, timelineTableProperties=$timelineTableProperties, timelineBy=$timelineBy, timelineByEnd=$timelineByEnd, timelineShowTable=$timelineShowTable, timelinePreference=$timelinePreference, timelineColorSetting=$timelineColorSetting, galleryCoverAspect=$galleryCoverAspect, boardCoverAspect=$boardCoverAspect, formProperties=$formProperties, formDescription=$formDescription, formShowDescription=$formShowDescription, formIllegal=$formIllegal, formShared=$formShared, formSharedExpiredTime=$formSharedExpiredTime, formSerialNumber=$formSerialNumber, formOnlyOneSubmit=$formOnlyOneSubmit, formPermission=$formPermission, formInviteUserPermissions=$formInviteUserPermissions, calendarBy=$calendarBy, calendarByEnd=$calendarByEnd, calendarType=$calendarType, calendarProperties=$calendarProperties, calendarColorSetting=$calendarColorSetting)"
    }
    /**
     * This equality is structural over every declared property, so two separately parsed instances
     * with the same content are equal; any new field must be added here and in hashCode together,
     * or equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes, rather than using an is check, means an instance of a
        // subclass never equals a plain FormatDTO, which keeps the check symmetric.
        if (javaClass != other?.javaClass) return false

        // This cast cannot fail, because the class check above already returned false for null and
        // for any other class.
        other as FormatDTO

        // The == operator on nullable values is null-safe, so null equals null, and lists compare
        // element by element in order, whatever the concrete list class.
        if (showTitle != other.showTitle) return false
        if (tableProperties != other.tableProperties) return false
        if (aggregations != other.aggregations) return false
        if (sorters != other.sorters) return false
        if (filter != other.filter) return false
        if (tableWrap != other.tableWrap) return false
        if (collectionGroupBy != other.collectionGroupBy) return false
        if (collectionGroups != other.collectionGroups) return false
        if (boardGroupBy != other.boardGroupBy) return false
        if (boardProperties != other.boardProperties) return false
        if (boardGroups != other.boardGroups) return false
        if (boardCardSize != other.boardCardSize) return false
        if (boardCoverType != other.boardCoverType) return false
        if (boardShowPropertyName != other.boardShowPropertyName) return false
        if (boardCoverProperty != other.boardCoverProperty) return false
        if (galleryProperties != other.galleryProperties) return false
        if (galleryCoverType != other.galleryCoverType) return false
        if (galleryShowPropertyName != other.galleryShowPropertyName) return false
        if (galleryCoverProperty != other.galleryCoverProperty) return false
        if (galleryCardSize != other.galleryCardSize) return false
        if (listProperties != other.listProperties) return false
        if (timelineProperties != other.timelineProperties) return false
        if (timelineTableProperties != other.timelineTableProperties) return false
        if (timelineBy != other.timelineBy) return false
        if (timelineByEnd != other.timelineByEnd) return false
        if (timelineShowTable != other.timelineShowTable) return false
        if (timelinePreference != other.timelinePreference) return false
        if (timelineColorSetting != other.timelineColorSetting) return false
        // The check stops at the first differing field, so the order of these lines affects only
        // speed and never the result.
        if (showLunarCalendar != other.showLunarCalendar) return false
        if (galleryCoverAspect != other.galleryCoverAspect) return false
        if (boardCoverAspect != other.boardCoverAspect) return false
        if (formProperties != other.formProperties) return false
        if (formDescription != other.formDescription) return false
        if (formShowDescription != other.formShowDescription) return false
        if (formIllegal != other.formIllegal) return false
        if (formShared != other.formShared) return false
        if (formSharedExpiredTime != other.formSharedExpiredTime) return false
        if (formSerialNumber != other.formSerialNumber) return false
        if (formOnlyOneSubmit != other.formOnlyOneSubmit) return false
        if (formPermission != other.formPermission) return false
        if (formInviteUserPermissions != other.formInviteUserPermissions) return false
        if (calendarBy != other.calendarBy) return false
        if (calendarByEnd != other.calendarByEnd) return false
        if (calendarType != other.calendarType) return false
        if (calendarProperties != other.calendarProperties) return false
        if (calendarColorSetting != other.calendarColorSetting) return false
        if (formEndPage != other.formEndPage) return false
        if (formLogic != other.formLogic) return false
        if (boardImageDir != other.boardImageDir) return false
        if (galleryImageDir != other.galleryImageDir) return false
        if (defaultTemplateId != other.defaultTemplateId) return false
        if (subItemstyle != other.subItemstyle) return false
        if (subItemDisplayDirection != other.subItemDisplayDirection) return false
        if (subItemDisplayProperty != other.subItemDisplayProperty) return false
        if (openPageWay != other.openPageWay) return false
        if (loadLimit != other.loadLimit) return false
        return true
    }

    /**
     * Folds the same fields as equals in a fixed order, using result = 31 * result + h with 0 for
     * null. For example, showTitle = true starts result at 1231, the hash of Boolean true, and a
     * null tableProperties next gives 1231 * 31 + 0 = 38161.
     */
    override fun hashCode(): Int {
        // Int arithmetic wraps silently on overflow, which is harmless here because only
        // consistency with equals matters, not the size of the value.
        var result = showTitle?.hashCode() ?: 0
        result = 31 * result + (tableProperties?.hashCode() ?: 0)
        result = 31 * result + (aggregations?.hashCode() ?: 0)
        result = 31 * result + (sorters?.hashCode() ?: 0)
        result = 31 * result + (filter?.hashCode() ?: 0)
        result = 31 * result + (tableWrap?.hashCode() ?: 0)
        result = 31 * result + (collectionGroupBy?.hashCode() ?: 0)
        result = 31 * result + (collectionGroups?.hashCode() ?: 0)
        result = 31 * result + (boardGroupBy?.hashCode() ?: 0)
        result = 31 * result + (boardProperties?.hashCode() ?: 0)
        result = 31 * result + (boardGroups?.hashCode() ?: 0)
        result = 31 * result + (boardCardSize?.hashCode() ?: 0)
        result = 31 * result + (boardCoverType?.hashCode() ?: 0)
        result = 31 * result + (boardShowPropertyName?.hashCode() ?: 0)
        result = 31 * result + (boardCoverProperty?.hashCode() ?: 0)
        result = 31 * result + (galleryProperties?.hashCode() ?: 0)
        result = 31 * result + (galleryCoverType?.hashCode() ?: 0)
        result = 31 * result + (galleryShowPropertyName?.hashCode() ?: 0)
        result = 31 * result + (galleryCoverProperty?.hashCode() ?: 0)
        result = 31 * result + (galleryCardSize?.hashCode() ?: 0)
        result = 31 * result + (listProperties?.hashCode() ?: 0)
        result = 31 * result + (timelineProperties?.hashCode() ?: 0)
        result = 31 * result + (timelineTableProperties?.hashCode() ?: 0)
        result = 31 * result + (timelineBy?.hashCode() ?: 0)
        result = 31 * result + (timelineByEnd?.hashCode() ?: 0)
        result = 31 * result + (timelineShowTable?.hashCode() ?: 0)
        result = 31 * result + (timelinePreference?.hashCode() ?: 0)
        result = 31 * result + (timelineColorSetting?.hashCode() ?: 0)
        // A Boolean contributes 1231 for true and 1237 for false, so this step always changes the
        // running value even when every other field is null.
        result = 31 * result + showLunarCalendar.hashCode()
        result = 31 * result + (galleryCoverAspect?.hashCode() ?: 0)
        result = 31 * result + (boardCoverAspect?.hashCode() ?: 0)
        result = 31 * result + (formProperties?.hashCode() ?: 0)
        result = 31 * result + (formDescription?.hashCode() ?: 0)
        result = 31 * result + (formShowDescription?.hashCode() ?: 0)
        result = 31 * result + (formIllegal?.hashCode() ?: 0)
        result = 31 * result + (formShared?.hashCode() ?: 0)
        result = 31 * result + (formSharedExpiredTime?.hashCode() ?: 0)
        result = 31 * result + (formSerialNumber?.hashCode() ?: 0)
        result = 31 * result + (formOnlyOneSubmit?.hashCode() ?: 0)
        result = 31 * result + (formPermission?.hashCode() ?: 0)
        result = 31 * result + (formInviteUserPermissions?.hashCode() ?: 0)
        result = 31 * result + (calendarBy?.hashCode() ?: 0)
        result = 31 * result + (calendarByEnd?.hashCode() ?: 0)
        result = 31 * result + (calendarType?.hashCode() ?: 0)
        result = 31 * result + (calendarProperties?.hashCode() ?: 0)
        result = 31 * result + (calendarColorSetting?.hashCode() ?: 0)
        result = 31 * result + (formEndPage?.hashCode() ?: 0)
        result = 31 * result + (formLogic?.hashCode() ?: 0)
        result = 31 * result + (boardImageDir?.hashCode() ?: 0)
        result = 31 * result + (galleryImageDir?.hashCode() ?: 0)
        result = 31 * result + (defaultTemplateId?.hashCode() ?: 0)
        result = 31 * result + (subItemstyle?.hashCode() ?: 0)
        result = 31 * result + (subItemDisplayDirection?.hashCode() ?: 0)
        result = 31 * result + (subItemDisplayProperty?.hashCode() ?: 0)
        result = 31 * result + (openPageWay?.hashCode() ?: 0)
        // An Int hashes to its own value, so a loadLimit of 20 adds exactly 20, and null adds 0,
        // the same as loadLimit = 0. Because every field is a var, changing one while the instance
        // sits in a HashSet or serves as a HashMap key leaves it filed under its old hash.
        result = 31 * result + (loadLimit ?: 0)
        return result
    }


    /**
     * Each constant carries its code twice: as value for LongEnum, and as a string JSON name for
     * Gson. The two must stay equal, since the string is what Gson writes and reads.
     */
    enum class FormPermission(override val value: Long): LongEnum, Serializable {
        /**
         * Gson matches enum constants by these names, so the JSON string "0" reads as LOGIN, and a
         * code with no matching name gives null rather than throwing.
         */
        @SerializedName("0")
        LOGIN(0),

        @SerializedName("1")
        NO_LOGIN(1),

        @SerializedName("2")
        WORKSPACE(2),

        @SerializedName("3")
        INVITE(3);
    }
}
