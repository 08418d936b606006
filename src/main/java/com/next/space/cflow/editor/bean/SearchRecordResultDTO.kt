package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.RecordInfoDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

/**
 * A page of search (or visit history) hits as the server sends it: the hits, the paging fields,
 * and the records (blocks, roles, collection views) the hits point to.
 */
class SearchRecordResultDTO(
    @SerializedName("recordMap")
    val recordMap: RecordInfoDTO? = null,
) {
    @SerializedName("page")
    var page: Int = 0

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("more")
    var more: Boolean = false

    @SerializedName("list")
    var list: ListOrEmpty<SearchHitDTO> = ListOrEmpty()
}

/**
 * One hit: the block that matched, the page it lies in (the same id for a hit on a page) and the
 * matched text.
 */
class SearchHitDTO {
    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("pageId")
    var pageId: String? = null

    @SerializedName("hitText")
    var hitText: String? = null
}
