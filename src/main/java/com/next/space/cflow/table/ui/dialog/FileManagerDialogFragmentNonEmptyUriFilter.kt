package com.next.space.cflow.table.ui.dialog

import android.net.Uri

import io.reactivex.rxjava3.functions.Predicate

/**
 * Drops empty drag results so nothing downstream runs without files.
 */
internal object FileManagerDialogFragmentNonEmptyUriFilter : Predicate<List<Uri>> {
    override fun test(t: List<Uri>): Boolean {
        return t.isNotEmpty()
    }
}
