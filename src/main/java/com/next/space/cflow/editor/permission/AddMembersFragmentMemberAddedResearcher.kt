package com.next.space.cflow.editor.permission

import io.reactivex.rxjava3.functions.Consumer

/**
 * Re-runs the search with whatever text is currently in the search box, ignoring the emitted
 * value.
 */
internal class AddMembersFragmentMemberAddedResearcher(private val fragment: AddMembersFragment) : Consumer<Any> {
    override fun accept(it: Any) {
        fragment.search(fragment.binding.tvSearch.text.toString())
    }
}
