package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

/**
 * Error handler that hands any upstream error to the fragment's handleSpaceDeleted.
 */
internal class DrawerSideFragmentSpaceDeletedHandler(private val fragment: DrawerSideFragment) :
    Function<Throwable, ObservableSource<out Unit>> {
    /**
     * The returned stream replaces the failed one.
     */
    override fun apply(it: Throwable) = fragment.handleSpaceDeleted(it)
}
