package com.next.space.cflow.arch.http.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.ListOrEmpty

/**
 * One page of a paged list: the page number, the total count, the items of this page and whether
 * more pages follow.
 */
data class PageResultDto<T>(
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("list")
    val list: ListOrEmpty<T> = ListOrEmpty(),
    @SerializedName("more")
    val more: Boolean = false,
    @SerializedName("pageSize")
    val pageSize: Int = 0,
)
