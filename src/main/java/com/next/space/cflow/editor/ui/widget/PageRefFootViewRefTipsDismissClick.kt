/*
 * Dismisses the reference tips card: on click it records true under the given SpService key, then
 * hides the card's content view.
 */
package com.next.space.cflow.editor.ui.widget

import android.view.View

import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.databinding.AdapterItemRefTipsBinding
import com.zenrorel.arch.service.SpService

import io.reactivex.rxjava3.functions.Consumer

internal class PageRefFootViewRefTipsDismissClick(
    private val spKey: String,
    private val binding: AdapterItemRefTipsBinding,
) : Consumer<View> {
    override fun accept(it: View) {
        SpService.putBoolean(spKey, true)
        binding.content.makeGone()
    }
}
