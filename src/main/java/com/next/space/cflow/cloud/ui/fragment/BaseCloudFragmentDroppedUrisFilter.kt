package com.next.space.cflow.cloud.ui.fragment

import android.net.Uri

import io.reactivex.rxjava3.functions.Predicate

/**
 * Filters out drops that carry no URIs, so empty lists never reach the upload.
 */
internal object BaseCloudFragmentDroppedUrisFilter : Predicate<@JvmSuppressWildcards List<Uri>> {
    override fun test(it: @JvmSuppressWildcards List<Uri>): Boolean {
        return it.isNotEmpty()
    }
}
