package com.next.space.cflow.arch.utils

/**
 * Kinds of file a block or an upload can hold, as the Int codes FileTypeUtils.getFileType gives.
 */
object FileType {
    const val OTHER = 0
    const val FOLDER = 1
    const val IMAGE = 2
    const val AUDIO = 3
    const val VIDEO = 4
    const val PDF = 5
    const val TXT = 6
    const val WORD = 7
    const val PPT = 8
    const val EXCEL = 9
    const val ZIP = 10
    const val MD = 11
    const val CSV = 12
    const val HTML = 13
    const val APK = 14
    const val TORRENT = 15
}
