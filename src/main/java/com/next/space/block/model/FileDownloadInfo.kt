package com.next.space.block.model

import java.io.Serializable

/**
 * 文件的下载地址
 */
data class FileDownloadInfo(
    var url: String? = null,
    var ossName: String? = null,
    /**
     * 视频的压缩版地址，没有时为空
     */
    var compressedUrl: String? = null,
) : Serializable
