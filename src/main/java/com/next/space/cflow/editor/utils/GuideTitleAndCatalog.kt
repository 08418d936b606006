/*
 * Tracks two guide flags, each with its own observable delegate starting false; every write
 * re-checks both, and GuideHelper.complete is called whenever both are true, including on repeated
 * writes.
 */
package com.next.space.cflow.editor.utils

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

object GuideTitleAndCatalog {

    private fun tryCompleteOnChange(): ReadWriteProperty<Any?, Boolean> =
        Delegates.observable(false) { _, _, _ -> tryComplete() }

    var titleCreated: Boolean
            by tryCompleteOnChange()

    var catalogOpened: Boolean
            by tryCompleteOnChange()

    private fun tryComplete() {
        if (titleCreated && catalogOpened) {
            GuideHelper.complete("a2307b14-b4b0-48eb-b052-35c3c257ba89")
        }
    }

}
