package com.next.space.cflow.file.fragment

import io.reactivex.rxjava3.functions.Predicate

/**
 * Identity filter that passes only true values.
 */
internal object FilePdfFragmentRotationDoneFilter : Predicate<Boolean> {
    override fun test(b: Boolean): Boolean {
        return b
    }
}
