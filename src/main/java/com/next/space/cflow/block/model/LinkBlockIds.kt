package com.next.space.cflow.block.model

/**
 * One backlink result: the block that links here and the page it sits on; both blocks are in
 * the response's recordMap.
 */
class LinkBlockIds {
    var uuid: String? = null
    var pageId: String? = null
}
