/*
 * These extension predicates sort BlockType values into table, reference-table, page, template and
 * mind-map groups. The positive checks return false for a null receiver, so `isNotPageType`
 * returns true for null. The template group is the page group plus FILE.
 */
package com.next.space.cflow.arch.utils

import com.next.space.block.model.BlockType

// 判断是否是表格类型
fun  BlockType?.isTable() = this == BlockType.COLLECTION_VIEW_PAGE || this == BlockType.COLLECTION_VIEW
/**
 * This requires a non-null receiver, unlike `isTable`.
 */
fun BlockType.isNotTable() = !isTable()
fun BlockType?.isRefTable() = this == BlockType.REFERENCE_COLLECTION || this == BlockType.REFERENCE_COLLECTION_PAGE

// 判断是否是页面类型
fun BlockType?.isPageType(): Boolean {
    return when (this) {
        BlockType.COLLECTION_VIEW_PAGE,
        BlockType.COLLECTION_VIEW,
        BlockType.MIND_MAP_PAGE,
        BlockType.MIND_MAP,
        BlockType.Page,
        BlockType.Folder -> true
        else -> false
    }
}

// 判断是否是模板类型
fun BlockType?.isTemplateType(): Boolean {
    return when (this) {
        BlockType.COLLECTION_VIEW_PAGE,
        BlockType.COLLECTION_VIEW,
        BlockType.MIND_MAP_PAGE,
        BlockType.MIND_MAP,
        BlockType.Page,
        BlockType.Folder,
        BlockType.FILE -> true

        else -> false
    }
}

/**
 * This returns true for null and for every type outside the page group.
 */
fun BlockType?.isNotPageType(): Boolean {
    return !isPageType()
}

// 判断是否是思维导图类型
fun BlockType.isMindMap(): Boolean {
    return this == BlockType.MIND_MAP_PAGE || this == BlockType.MIND_MAP
}
