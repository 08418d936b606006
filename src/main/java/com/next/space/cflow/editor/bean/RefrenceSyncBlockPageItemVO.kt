package com.next.space.cflow.editor.bean

/**
 * One row of the list of pages that hold a sync block: the page (with its path), whether the
 * source page row is marked as the source, and the ids of the source page and of the page being
 * viewed. A data class: the adapter compares rows by equality.
 */
data class RefrenceSyncBlockPageItemVO(
    val itemData: SearchPageResultDto,
    val checkSourcePage: Boolean = false,
    val sourceId: String? = null,
    val targetId: String? = null,
) {
    /** uuid of the page the sync block was created in. */
    val sourcePageId: String? get() = sourceId

    /** uuid of the page being viewed. */
    val currentPageId: String? get() = targetId
}
