package com.next.space.cflow.editor.permission

import io.reactivex.rxjava3.functions.Function

/**
 * Turns each emitted CharSequence into a String so later steps get an immutable value.
 */
internal object CooperationFragmentSearchTextMapper : Function<CharSequence, String> {
    override fun apply(it: CharSequence): String = it.toString()
}
