package com.next.space.block.model

import com.next.space.PDFAnnotationType
import java.io.Serializable

/**
 * PDF 标注块（BlockType.PDF_ANNOTATION）的数据：高亮文字或图形框选
 */
class PDFAnnotationDTO : Serializable {
    /**
     * 标注类型
     */
    var type: PDFAnnotationType? = null

    /**
     * 所在页码
     */
    var pageNumber: Int = 0

    /**
     * 颜色名
     */
    var color: String? = null

    /**
     * 高亮的文字
     */
    var text: String? = null

    /**
     * 页码 -> 该页上的区域
     */
    var pdfRects: MutableMap<Int, List<PDFCoordinate>>? = null

    /**
     * 图形框选的截图
     */
    var ossName: String? = null
    var size: Long? = null
    var width: Int? = null
    var height: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PDFAnnotationDTO
        return type == other.type && pageNumber == other.pageNumber && color == other.color &&
                text == other.text && pdfRects == other.pdfRects && ossName == other.ossName &&
                size == other.size && width == other.width && height == other.height
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + pageNumber
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (pdfRects?.hashCode() ?: 0)
        result = 31 * result + (ossName?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (width ?: 0)
        result = 31 * result + (height ?: 0)
        return result
    }
}
