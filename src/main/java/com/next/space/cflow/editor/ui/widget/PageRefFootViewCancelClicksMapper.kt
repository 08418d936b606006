/*
 * Turns the cancel ImageView into its clicksThrottle stream, so an operator such as flatMap can
 * swap the view for its View click events.
 */
package com.next.space.cflow.editor.ui.widget

import android.view.View
import android.widget.ImageView

import com.next.space.cflow.arch.rxbinding.clicksThrottle

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object PageRefFootViewCancelClicksMapper : Function<ImageView, ObservableSource<out View>> {
    override fun apply(it: ImageView): ObservableSource<out View> {
        return it.clicksThrottle()
    }
}
