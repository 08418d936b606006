/*
 * Holds a block's display settings as nullable, mutable properties that all start as null and that
 * Gson can read and write from JSON. Most fields use Gson's default mapping. The table column map,
 * the column order and the two colours name their own adapters through @JsonAdapter. equals and
 * hashCode both cover all thirty properties, so two instances count as equal only when every
 * setting matches. toString gives a readable dump of the settings for logs.
 */
package com.next.space.block.model

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.NullableSerializerTypeAdapterFactory
import com.next.space.block.common.RGBAColorTypeAdapter
import com.next.space.block.model.table.simpletable.TableBlockColumnFormatDTO
import java.io.Serializable

/**
 * Every property is a var and feeds equals and hashCode, so changing one on an instance used as a
 * HashMap key or kept in a HashSet changes its hash, and the collection may then fail to find it.
 */
class DataFormatDTO : Serializable {
    var blockPageWidth: Boolean? = null //宽屏
    var blockFullWidth: Boolean? = null
    var width: Int? = null
    var height: Int? = null
    var language: String? = null
    var listFormat: ListFormat? = null
    var orderListFormat: OrderListFormat? = null //列表的type类型
    var listStartIndex: Int? = null
    @JsonAdapter(NullableSerializerTypeAdapterFactory::class)
    var tableBlockColumnFormat: Map<String, TableBlockColumnFormatDTO>? =null
    @JsonAdapter(NullableSerializerTypeAdapterFactory::class)
    var tableBlockColumnOrder: List<String>? = null
    var tableBlockColumnHeader: Boolean? = null
    var tableBlockRowHeader: Boolean? = null
    var tableBlockRanges: List<TableBlockRange>? = null
    var lockedBy: String? = null
    var locked: Boolean? = null
    /**
     * Gson converts this Int through RGBAColorTypeAdapter on both read and write, so that adapter,
     * not Gson's plain number handling, sets the colour's JSON form; backgroundColor below works
     * the same way.
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var textColor: Int? = null //文字颜色 value为int值
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var backgroundColor: Int? = null //背景色
    var codeWrap: Boolean? = null //代码换行
    var orderFolder: OrderFolderType? = null
    var pdfFormat: PdfFormatDTO? = null
    var mindMappingFormat: MindMappingFormatDTO? = null
    var isCutStoreContainer: Boolean? = null
    var contentGravity: BlockGravity? = null
    var captionGravity: BlockGravity? = null
    var isShowCaption: Boolean? = null
    var fontFormat: FontFormat? = null
    var pageLayout: PageLayoutEnum? = null
    var cardFormat: CardFormat? = null
    var commentAlignment: Alignment? = null
    var openSubItem: OpenSubItem? = null
    /**
     * Builds a one-line name=value dump in which null fields print as the text null.
     */
    override fun toString(): String {
        return "DataFormatDTO(width=$width, height=$height, blockFullWidth=$blockFullWidth, blockPageWidth=$blockPageWidth, language=$language, listFormat=$listFormat, orderListFormat=$orderListFormat, listStartIndex=$listStartIndex, tableBlockColumnFormat=$tableBlockColumnFormat, tableBlockColumnOrder=$tableBlockColumnOrder, tableBlockColumnHeader=$tableBlockColumnHeader, tableBlockRowHeader=$tableBlockRowHeader, tableBlockRanges=$tableBlockRanges, locked=$locked, lockedBy=$lockedBy, textColor=$textColor, backgroundColor=$backgroundColor, codeWrap=$codeWrap, orderFolder=$orderFolder, pdfFormat=$pdfFormat, mindMappingFormat=$mindMappingFormat, isCutStoreContainer=$isCutStoreContainer, contentGravity=$contentGravity, captionGravity=$captionGravity, isShowCaption=$isShowCaption, fontFormat=$fontFormat, pageLayout=$pageLayout)"
    }

    /**
     * Compares the fields one by one and returns at the first difference. When other is null,
     * other?.javaClass is null and fails the class check, so the cast below cannot throw. Any new
     * setting must be added here, in hashCode and in the field list together, or equal objects
     * could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DataFormatDTO

        if (width != other.width) return false
        if (height != other.height) return false
        if (blockFullWidth != other.blockFullWidth) return false
        if (blockPageWidth != other.blockPageWidth) return false
        if (language != other.language) return false
        if (listFormat != other.listFormat) return false
        if (orderListFormat != other.orderListFormat) return false
        if (listStartIndex != other.listStartIndex) return false
        if (tableBlockColumnFormat != other.tableBlockColumnFormat) return false
        if (tableBlockColumnOrder != other.tableBlockColumnOrder) return false
        if (tableBlockColumnHeader != other.tableBlockColumnHeader) return false
        if (tableBlockRowHeader != other.tableBlockRowHeader) return false
        if (tableBlockRanges != other.tableBlockRanges) return false
        if (locked != other.locked) return false
        if (lockedBy != other.lockedBy) return false
        if (textColor != other.textColor) return false
        if (backgroundColor != other.backgroundColor) return false
        if (codeWrap != other.codeWrap) return false
        if (orderFolder != other.orderFolder) return false
        if (pdfFormat != other.pdfFormat) return false
        if (mindMappingFormat != other.mindMappingFormat) return false
        if (isCutStoreContainer != other.isCutStoreContainer) return false
        if (contentGravity != other.contentGravity) return false
        if (captionGravity != other.captionGravity) return false
        if (isShowCaption != other.isShowCaption) return false
        if (fontFormat != other.fontFormat) return false
        if (pageLayout != other.pageLayout) return false
        if (cardFormat != other.cardFormat) return false
        if (commentAlignment != other.commentAlignment) return false
        if (openSubItem != other.openSubItem) return false

        return true
    }

    /**
     * Folds the same thirty fields that equals compares with the usual multiply-by-31 step, so
     * equal objects always hash alike, and overflow just wraps around. Int fields add their value
     * directly and null adds 0, so width=0 and width=null hash the same even though equals tells
     * them apart. For example, with width=2 and height=3 the result is 2 and then 31*2+3=65 before
     * the remaining fields fold in.
     */
    override fun hashCode(): Int {
        var result = width ?: 0
        result = 31 * result + (height ?: 0)
        result = 31 * result + (blockFullWidth?.hashCode() ?: 0)
        result = 31 * result + (blockPageWidth?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (listFormat?.hashCode() ?: 0)
        result = 31 * result + (orderListFormat?.hashCode() ?: 0)
        result = 31 * result + (listStartIndex ?: 0)
        result = 31 * result + (tableBlockColumnFormat?.hashCode() ?: 0)
        result = 31 * result + (tableBlockColumnOrder?.hashCode() ?: 0)
        result = 31 * result + (tableBlockColumnHeader?.hashCode() ?: 0)
        result = 31 * result + (tableBlockRowHeader?.hashCode() ?: 0)
        result = 31 * result + (tableBlockRanges?.hashCode() ?: 0)
        result = 31 * result + (locked?.hashCode() ?: 0)
        result = 31 * result + (lockedBy?.hashCode() ?: 0)
        result = 31 * result + (textColor ?: 0)
        result = 31 * result + (backgroundColor ?: 0)
        result = 31 * result + (codeWrap?.hashCode() ?: 0)
        result = 31 * result + (orderFolder?.hashCode() ?: 0)
        result = 31 * result + (pdfFormat?.hashCode() ?: 0)
        result = 31 * result + (mindMappingFormat?.hashCode() ?: 0)
        result = 31 * result + (isCutStoreContainer?.hashCode() ?: 0)
        result = 31 * result + (contentGravity?.hashCode() ?: 0)
        result = 31 * result + (captionGravity?.hashCode() ?: 0)
        result = 31 * result + (isShowCaption?.hashCode() ?: 0)
        result = 31 * result + (fontFormat?.hashCode() ?: 0)
        result = 31 * result + (pageLayout?.hashCode() ?: 0)
        result = 31 * result + (cardFormat?.hashCode() ?: 0)
        result = 31 * result + (commentAlignment?.hashCode() ?: 0)
        result = 31 * result + (openSubItem?.hashCode() ?: 0)
        return result
    }


}
