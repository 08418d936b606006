package com.next.space.cflow.file.fragment

import io.reactivex.rxjava3.functions.Function

/**
 * Keeps only the first flag of the pair and drops the Int, so callers see a plain Boolean stream.
 */
internal object FilePdfFragmentAiEnableFlagMapper : Function<Pair<Boolean, Int>, Boolean> {
    override fun apply(it: Pair<Boolean, Int>): Boolean {
        return it.first
    }
}
