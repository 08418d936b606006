/*
 * Rx consumer that ends the fragment's navigation after any emission, unless the shared static
 * target page id is set.
 */
package com.next.space.cflow.template.ui.fragment

import com.zenrorel.arch.fragment.navigation.findNavController

import io.reactivex.rxjava3.functions.Consumer

internal class TemplateDisplayFragmentAppliedScreenCloser(
    private val fragment: TemplateDisplayFragment,
) : Consumer<Any> {
    override fun accept(it: Any) {
        if (TemplateDisplayFragment.targetId.isNullOrEmpty().not()) return
        fragment.findNavController().finishNavigation()
    }
}
