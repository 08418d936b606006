/*
 * RxJava consumer for a Boolean delete result that ignores the value.
 */
package com.next.space.cflow.table.ui.view

import io.reactivex.rxjava3.functions.Consumer

internal object TableColumnMenuViewDeleteResultIgnorer : Consumer<Boolean> {
    override fun accept(result: Boolean) {
    }
}
