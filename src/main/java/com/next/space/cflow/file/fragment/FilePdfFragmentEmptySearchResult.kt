package com.next.space.cflow.file.fragment

import com.next.space.cflow.file.dialog.BottomSearchInputDialog

/**
 * A search result with no matches, for use before any search has run or when it finds nothing.
 */
class FilePdfFragmentEmptySearchResult internal constructor() : BottomSearchInputDialog.SearchResult {
    override val count: Int
        get() = 0

    /**
     * Navigation does nothing because there is nothing to move to.
     */
    override fun nav(next: Boolean) = Unit
}
