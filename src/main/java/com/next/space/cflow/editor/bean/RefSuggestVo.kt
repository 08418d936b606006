package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO

/**
 * One row of the "unlinked mentions" suggestion list under a page: a category title row
 * (titleType 1), a page group row (indent 0) or a matching block inside that page (indent 1).
 * A data class: the adapter compares rows by equality.
 */
data class RefSuggestVo(
    var current: BlockDTO? = null,
    // 0 for a page group row, 1 for a matching block under it.
    var indent: Int = 0,
    // Position of a match inside its group, counting from 1.
    var index: Int = 0,
    // The page title that was found in the block text; highlighted in the row.
    var keyword: String? = null,
    // uuid of the page the row is grouped under.
    var groupPageId: String? = null,
    // 1 marks a category title row.
    var titleType: Int = 0,
    var title: String? = null,
    var isOpen: Boolean = true,
    // Mentions in the current page by default; rows of other pages are marked CATEGORY_MENTION_OTHER.
    var categoryType: String = "CATEGORY_MENTION_ME",
)
