/*
 * Closes a picker once it emits a result, by navigating up from the picker fragment's own nav
 * controller. The emitted value itself is ignored.
 */
package com.next.space.cflow.clipper.ui.fragment


import androidx.fragment.app.Fragment

import com.next.space.cflow.arch.fragment.BaseFragment
import com.zenrorel.arch.fragment.navigation.findSafeNavController

import io.reactivex.rxjava3.functions.Consumer

internal class ClipperDestinationFragmentDialogResultCloser(
    private val fragment: BaseFragment<*>
) : Consumer<Pair<Fragment, Any?>> {
    override fun accept(t: Pair<Fragment, Any?>) {
        fragment.findSafeNavController()?.navigationUp()
    }
}
