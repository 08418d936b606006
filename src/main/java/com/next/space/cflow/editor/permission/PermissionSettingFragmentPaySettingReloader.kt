package com.next.space.cflow.editor.permission

import kotlin.Pair
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the fragment data when the result arrives.
 */
internal class PermissionSettingFragmentPaySettingReloader(private val fragment: PermissionSettingFragment) : Consumer<Pair<Fragment,Unit>> {
    /**
     * Both the fragment and the Unit in the pair are ignored; arrival alone triggers the reload.
     */
    override fun accept(it: Pair<Fragment, Unit>) {
        fragment.initData()
    }
}
