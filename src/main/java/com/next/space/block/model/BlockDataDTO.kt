package com.next.space.block.model

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.SegmentsListTypeAdapter
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import java.io.Serializable

/**
 * 块数据（BlockOriginDTO.data）：各类块共用一个结构，每类块只用到其中一部分字段。
 * 文字类块的正文在 segments，文件/图片类块的说明在 caption（见 generalSetText/generalGetText）。
 */
class BlockDataDTO : Serializable {

    /**
     * 正文
     */
    var segments: ListOrEmpty<SegmentDTO>? = null

    /**
     * 文件、图片、书签等块的说明
     */
    @JsonAdapter(SegmentsListTypeAdapter::class)
    var caption: List<SegmentDTO>? = null

    /**
     * 描述（页面描述、书签摘要）
     */
    @JsonAdapter(SegmentsListTypeAdapter::class)
    var description: List<SegmentDTO>? = null

    /**
     * 块格式
     */
    var format: DataFormatDTO? = null

    /**
     * 标题级别
     */
    var level: BlockTitleLevel? = null

    /**
     * 待办是否完成
     */
    var checked: Boolean? = null

    /**
     * 图标
     */
    var icon: IconDTO? = null

    /**
     * 页面封面（ossName 或网络地址）
     */
    var cover: String? = null

    /**
     * 链接（书签、嵌入网页、外部文件）
     */
    var link: String? = null

    /**
     * 文件的展示方式（图片、视频、音频、文件…）
     */
    var display: ReferenceType? = null

    /**
     * 上传文件的 ossName
     */
    var ossName: String? = null

    /**
     * 文件扩展名
     */
    var extName: String? = null

    /**
     * 文件大小（字节）
     */
    var size: Long? = null

    /**
     * 图片/视频宽
     */
    var width: Int? = null

    /**
     * 图片/视频高
     */
    var height: Int? = null

    /**
     * 引用的对象（引用页面、同步块、引用多维表）
     */
    var ref: ReferenceObject? = null

    /**
     * 书签：网页标题
     */
    @JsonAdapter(SegmentsListTypeAdapter::class)
    var linkInfo: List<SegmentDTO>? = null

    /**
     * 书签：网页返回的头信息
     */
    var headers: Map<String, String>? = null

    /**
     * 嵌入网页的来源
     */
    var embedType: EmbedType? = null

    /**
     * 页面是否固定宽度
     */
    var pageFixedWidth: Boolean? = null

    /**
     * 页面是否显示目录
     */
    var directoryMenu: Boolean? = null

    /**
     * 文件夹的视图方式
     */
    var viewMode: ViewMode? = null

    /**
     * 分栏中一栏所占的比例
     */
    var columnRatio: Float? = null

    /**
     * 是否由 AI 生成
     */
    var isByAI: Boolean? = null

    /**
     * 多维表：属性 id -> 属性定义
     */
    var schema: MutableMap<String, CollectionSchemaDTO>? = null

    /**
     * 多维表行：属性 id -> 属性值
     */
    var collectionProperties: MutableMap<String, MutableList<SegmentDTO>>? = null

    /**
     * 多维表行页面中属性的显示设置
     */
    var collectionPageProperties: MutableList<TablePropertyDTO>? = null

    /**
     * 多维表行的卡片颜色
     */
    var collectionCardColor: Int? = null

    /**
     * 多维表新建行时默认使用的模板
     */
    var defaultTemplateId: String? = null

    /**
     * PDF 标注
     */
    var pdfAnnotation: PDFAnnotationDTO? = null

    /**
     * 空间根节点下的分组（空间/私人…）
     */
    var rootSubNodeGroup: RootSubNodeGroup? = null

    /**
     * 把页面设为自定义模板的用户
     */
    var createdTemplateBy: String? = null

    /**
     * 图片块点击时打开的链接
     */
    var openLink: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BlockDataDTO
        if (segments != other.segments) return false
        if (caption != other.caption) return false
        if (description != other.description) return false
        if (format != other.format) return false
        if (level != other.level) return false
        if (checked != other.checked) return false
        if (icon != other.icon) return false
        if (cover != other.cover) return false
        if (link != other.link) return false
        if (display != other.display) return false
        if (ossName != other.ossName) return false
        if (extName != other.extName) return false
        if (size != other.size) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (ref != other.ref) return false
        if (linkInfo != other.linkInfo) return false
        if (headers != other.headers) return false
        if (embedType != other.embedType) return false
        if (pageFixedWidth != other.pageFixedWidth) return false
        if (directoryMenu != other.directoryMenu) return false
        if (viewMode != other.viewMode) return false
        if (columnRatio != other.columnRatio) return false
        if (isByAI != other.isByAI) return false
        if (schema != other.schema) return false
        if (collectionProperties != other.collectionProperties) return false
        if (collectionPageProperties != other.collectionPageProperties) return false
        if (collectionCardColor != other.collectionCardColor) return false
        if (defaultTemplateId != other.defaultTemplateId) return false
        if (pdfAnnotation != other.pdfAnnotation) return false
        if (rootSubNodeGroup != other.rootSubNodeGroup) return false
        if (createdTemplateBy != other.createdTemplateBy) return false
        if (openLink != other.openLink) return false
        return true
    }

    override fun hashCode(): Int {
        var result = segments?.hashCode() ?: 0
        result = 31 * result + (caption?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (level?.hashCode() ?: 0)
        result = 31 * result + (checked?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (display?.hashCode() ?: 0)
        result = 31 * result + (ossName?.hashCode() ?: 0)
        result = 31 * result + (extName?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (width ?: 0)
        result = 31 * result + (height ?: 0)
        result = 31 * result + (ref?.hashCode() ?: 0)
        result = 31 * result + (linkInfo?.hashCode() ?: 0)
        result = 31 * result + (headers?.hashCode() ?: 0)
        result = 31 * result + (embedType?.hashCode() ?: 0)
        result = 31 * result + (pageFixedWidth?.hashCode() ?: 0)
        result = 31 * result + (directoryMenu?.hashCode() ?: 0)
        result = 31 * result + (viewMode?.hashCode() ?: 0)
        result = 31 * result + (columnRatio?.hashCode() ?: 0)
        result = 31 * result + (isByAI?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + (collectionProperties?.hashCode() ?: 0)
        result = 31 * result + (collectionPageProperties?.hashCode() ?: 0)
        result = 31 * result + (collectionCardColor?.hashCode() ?: 0)
        result = 31 * result + (defaultTemplateId?.hashCode() ?: 0)
        result = 31 * result + (pdfAnnotation?.hashCode() ?: 0)
        result = 31 * result + (rootSubNodeGroup?.hashCode() ?: 0)
        result = 31 * result + (createdTemplateBy?.hashCode() ?: 0)
        result = 31 * result + (openLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BlockDataDTO(segments=$segments, caption=$caption, description=$description, format=$format, level=$level, checked=$checked, icon=$icon, cover=$cover, link=$link, display=$display, ossName=$ossName, extName=$extName, size=$size, width=$width, height=$height, ref=$ref, linkInfo=$linkInfo, headers=$headers, embedType=$embedType, pageFixedWidth=$pageFixedWidth, directoryMenu=$directoryMenu, viewMode=$viewMode, columnRatio=$columnRatio, isByAI=$isByAI, schema=$schema, collectionProperties=$collectionProperties, collectionPageProperties=$collectionPageProperties, collectionCardColor=$collectionCardColor, defaultTemplateId=$defaultTemplateId, pdfAnnotation=$pdfAnnotation, rootSubNodeGroup=$rootSubNodeGroup, createdTemplateBy=$createdTemplateBy, openLink=$openLink)"
    }
}
