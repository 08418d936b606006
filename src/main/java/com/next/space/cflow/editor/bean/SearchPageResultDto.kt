package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO

/**
 * One search / history / backlink hit shown as a page row: the page block, its ancestors from the
 * root down (navs), and for hits inside a page the matched text and the id of the hit block.
 */
class SearchPageResultDto(
    val block: BlockDTO,
    var navs: List<BlockDTO> = emptyList(),
    // True for rows built from the recently visited list rather than from a search.
    val fromRecently: Boolean = false,
) {
    /**
     * Same as the primary constructor, for callers that name the ancestor list "path".
     */
    constructor(block: BlockDTO, path: List<BlockDTO>) : this(block, navs = path)

    // Matched text of a hit inside the page; null or empty for hits on the page itself.
    var hitText: String? = null

    // Id of the block that matched; the page is opened scrolled to it.
    var hitBlockId: String? = null
}
