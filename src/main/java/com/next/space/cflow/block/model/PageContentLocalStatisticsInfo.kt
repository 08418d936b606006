/*
 * Counts of subpages, files and comments, with total file size as text.
 */
package com.next.space.cflow.block.model

data class PageContentLocalStatisticsInfo(
    val subPageCount: Int,
    val fileCount: Int,
    val totalFileSize: String,
    val commentCount: Int
)
