package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.RecordInfoDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

/**
 * Paged FileManagerItem list plus an optional recordMap. The paging fields are those of
 * PageResultDto (page, total, list, more), which is a final data class and cannot be extended.
 */
class FileResourceResultDTO(
    @SerializedName("recordMap")
    val recordMap: RecordInfoDTO? = null
) {
    @SerializedName("page")
    val page: Int = 0

    @SerializedName("total")
    val total: Int = 0

    @SerializedName("list")
    val list: ListOrEmpty<FileManagerItem> = ListOrEmpty()

    @SerializedName("more")
    val more: Boolean = false
}
