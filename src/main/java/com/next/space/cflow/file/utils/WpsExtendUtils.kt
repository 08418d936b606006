package com.next.space.cflow.file.utils

/**
 * Which files the WPS editor can open.
 */
object WpsExtendUtils {

    private val OFFICE_EXTENSIONS = setOf(
        "doc", "docx", "dot", "dotx", "wps", "wpt", "rtf",
        "xls", "xlsx", "xlt", "xltx", "et", "ett", "csv",
        "ppt", "pptx", "pot", "potx", "pps", "ppsx", "dps", "dpt",
    )

    /** true when the name ends in a Word, Excel or PowerPoint (or WPS) extension */
    fun isOfficeFile(fileName: String): Boolean {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return extension in OFFICE_EXTENSIONS
    }
}
