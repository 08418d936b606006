package com.next.space.cflow.arch.js.message

import com.google.gson.annotations.SerializedName

/**
 * A gotoPage message from a web page: which page to open and its parameters,
 * `{"type":"gotoPage","page":"...","param":{"data":{...}}}`.
 */
class GotoPageMessageWithData<T>(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("page")
    val page: Page? = null,
    @SerializedName("param")
    val param: Param<T>,
) {
    class Param<T>(
        @SerializedName("data")
        val data: T,
    )
}
