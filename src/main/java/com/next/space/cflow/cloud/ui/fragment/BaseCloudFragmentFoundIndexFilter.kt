package com.next.space.cflow.cloud.ui.fragment

import io.reactivex.rxjava3.functions.Predicate

/**
 * Only a uuid found in the file list (index 0 or more) is scrolled to.
 */
internal object BaseCloudFragmentFoundIndexFilter : Predicate<Int> {
    override fun test(index: Int): Boolean = index >= 0
}
