package com.next.space.cflow.editor.ui.fragment

import android.view.View

import io.reactivex.rxjava3.functions.Consumer

internal class DrawerSideFragmentTemplateMenuClick(private val fragment: DrawerSideFragment) :
    Consumer<View> {
    /**
     * Ignores the clicked view and opens templates.
     */
    override fun accept(it: View) {
        fragment.jumpTemplate()
    }
}
