package com.next.space.block.model

import java.io.Serializable

/**
 * PDF 页面上的一个矩形区域（PDF 坐标，左下为原点）
 */
class PDFCoordinate : Serializable {
    var x: Float? = null
    var y: Float? = null
    var xMax: Float? = null
    var yMax: Float? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PDFCoordinate
        return x == other.x && y == other.y && xMax == other.xMax && yMax == other.yMax
    }

    override fun hashCode(): Int {
        var result = x?.hashCode() ?: 0
        result = 31 * result + (y?.hashCode() ?: 0)
        result = 31 * result + (xMax?.hashCode() ?: 0)
        result = 31 * result + (yMax?.hashCode() ?: 0)
        return result
    }
}
