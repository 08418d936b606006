package com.next.space.cflow.editor.permission

import io.reactivex.rxjava3.functions.Function

/**
 * Turns the text-change value into a String so later steps get a plain query.
 */
internal object AddMembersFragmentSearchTextMapper : Function<CharSequence, String> {
    override fun apply(it: CharSequence): String {
        return it.toString()
    }
}
