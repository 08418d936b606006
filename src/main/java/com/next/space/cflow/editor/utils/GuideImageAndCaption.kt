package com.next.space.cflow.editor.utils

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

/**
 * Completes its guide once both flags are true; every later write to either flag calls complete
 * again while both stay true.
 */
object GuideImageAndCaption {

    private fun tryComplete() {
        if (imageCreated && captionAdded) {
            GuideHelper.complete("c8b745a7-f48f-46a9-8e98-e5e1229f303b")
        }
    }

    // Each property needs its own delegate so the two flags keep separate values
    private fun tryCompleteOnChange(): ReadWriteProperty<Any?, Boolean> =
        Delegates.observable(false) { _, _, _ -> tryComplete() }

    var imageCreated: Boolean
            by tryCompleteOnChange()

    var captionAdded: Boolean
            by tryCompleteOnChange()

}
