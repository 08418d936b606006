/*
 * Click consumer that ignores the clicked view and passes the text fixed at construction to the
 * callback.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.view.View

import io.reactivex.rxjava3.functions.Consumer

class SpannedPropertyHolderFloatBtnClick(
    private val onClick: (String) -> Unit,
    private val text: String
) : Consumer<View> {
    override fun accept(it: View) {
        onClick.invoke(text)
    }
}
