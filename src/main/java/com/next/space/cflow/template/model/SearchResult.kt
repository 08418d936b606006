/*
 * Carries two nullable string lists, my and official, so readers must handle null for either one.
 */
package com.next.space.cflow.template.model

class SearchResult(
    val my: List<String>?,
    val official: List<String>?,
)
