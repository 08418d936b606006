package com.next.space.cflow.editor.bean

/**
 * Request body that names one page.
 */
class PageIdReq(
    val pageId: String,
)
