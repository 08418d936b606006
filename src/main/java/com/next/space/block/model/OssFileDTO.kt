package com.next.space.block.model

import java.io.Serializable

/**
 * 一个文件：云空间中的 ossName 和可访问的地址
 */
data class OssFileDTO(
    var ossName: String? = null,
    var url: String? = null,
) : Serializable {
    companion object {
        /**
         * "No file": what a picker gives back to clear the file (a cover) instead of setting one.
         */
        @JvmField
        val CLEAR = OssFileDTO()
    }
}
