package com.next.space.block.model

import java.io.Serializable

/**
 * 思维导图格式（存在块 data.format.mindMappingFormat）
 */
class MindMappingFormatDTO : Serializable {
    /**
     * 结构类型
     */
    var type: Int? = null

    /**
     * 连线样式
     */
    var lineStyle: Int? = null

    /**
     * 节点主题色
     */
    var nodeThemeColor: String? = null

    /**
     * 同级节点是否对齐
     */
    var siblingNodeAlignment: Boolean? = null

    /**
     * 转为思维导图前的块类型，取消思维导图时还原
     */
    var oldBlockType: BlockType? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MindMappingFormatDTO
        return type == other.type && lineStyle == other.lineStyle &&
                nodeThemeColor == other.nodeThemeColor &&
                siblingNodeAlignment == other.siblingNodeAlignment && oldBlockType == other.oldBlockType
    }

    override fun hashCode(): Int {
        var result = type ?: 0
        result = 31 * result + (lineStyle ?: 0)
        result = 31 * result + (nodeThemeColor?.hashCode() ?: 0)
        result = 31 * result + (siblingNodeAlignment?.hashCode() ?: 0)
        result = 31 * result + (oldBlockType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MindMappingFormatDTO(type=$type, lineStyle=$lineStyle, nodeThemeColor=$nodeThemeColor, siblingNodeAlignment=$siblingNodeAlignment, oldBlockType=$oldBlockType)"
    }
}
