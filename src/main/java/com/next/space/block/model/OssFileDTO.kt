package com.next.space.block.model

import java.io.Serializable

/**
 * 一个文件：云空间中的 ossName 和可访问的地址
 */
data class OssFileDTO(
    var ossName: String? = null,
    var url: String? = null,
) : Serializable
