/*
 * Carries a mutable completion flag; clearFocus defaults to true unless passed.
 */
package com.next.space.cflow.editor.bean

class PageCompleteEvent(
    var complete: Boolean,
    var clearFocus: Boolean = true,
)
