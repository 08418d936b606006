/*
 * Rx consumer that dismisses the given popup whenever a Long arrives; the value itself is ignored.
 */
package com.next.space.cflow.template.ui.fragment

import android.widget.PopupWindow

import io.reactivex.rxjava3.functions.Consumer

internal class TemplateDisplayFragmentPopupDismisser(
    private val popupWindow: PopupWindow,
) : Consumer<Long> {
    override fun accept(it: Long) {
        popupWindow.dismiss()
    }
}
