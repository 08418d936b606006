/*
 * Holds deprecated lazy delegates that inflate a ViewBinding the first time the value is read. The
 * activity and dialog versions also set the binding root as the content view, while the ViewGroup
 * version only inflates.
 */
package com.zenrorel.view.view

import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding

@Deprecated("有局限性,请使用by viewBinding", ReplaceWith("viewBinding"))
inline fun <VB : ViewBinding> ComponentActivity.binding(
    crossinline inflate: (LayoutInflater) -> VB
) = lazy {
    // setContentView runs only on first access, so the layout stays unset until the binding is
    // read.
    inflate.invoke(layoutInflater).also { setContentView(it.root) }
}

@Deprecated("有局限性,请使用by viewBinding", ReplaceWith("viewBinding"))
inline fun <VB : ViewBinding> Dialog.binding(
    crossinline inflate: (LayoutInflater) -> VB
) = lazy {
    inflate.invoke(layoutInflater).also { setContentView(it.root) }
}

@Deprecated("有局限性,请使用by viewBinding", ReplaceWith("viewBinding"))
inline fun <VB : ViewBinding> ViewGroup.binding(
    crossinline inflate: (inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean) -> VB,
    attachToParent: Boolean = true
) = lazy {
    val layoutInflater = LayoutInflater.from(this.context)
    // When attachToParent is false, a null parent is passed and the view is not attached to this
    // group.
    inflate.invoke(layoutInflater, if (attachToParent) this else null, attachToParent)
}
