package com.next.space.cflow.cloud.model

/**
 * One file of a batch download: where to fetch it and where it goes under the download folder.
 */
class DownloadBlockEntity {
    /** authenticated download url */
    var url: String? = null
    var fileName: String? = null
    /** folder path inside the download folder, "A/B/" for a file in folder B of folder A */
    var fileDir: String? = null
}
