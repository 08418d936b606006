/*
 * Nests via subset, null by default; data equality compares subtrees recursively.
 */
package com.next.space.cflow.editor.bean

data class PdfTreeNode(
    var name: String? = null,
    var pageNum: Int = 0,
    var isExpanded: Boolean = false,
    var level: Int = 0,
    var subset: List<PdfTreeNode>? = null
)
