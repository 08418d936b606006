package com.next.space.cflow.template.model

import com.next.space.cflow.block.model.RecordMap

/**
 * Template search answer: the ids of the matching templates, split into the user's own and the
 * official ones, with the blocks themselves in recordMap.
 */
class TemplateSearchResultDTO {
    var searchResult: SearchResult? = null
    var recordMap: RecordMap? = null
}
