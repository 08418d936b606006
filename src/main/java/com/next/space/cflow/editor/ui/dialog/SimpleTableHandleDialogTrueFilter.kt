package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only true values, so a false result stops the chain before the focus request runs.
 */
internal object SimpleTableHandleDialogTrueFilter : Predicate<Boolean> {
  override fun test(t: Boolean): Boolean = t
}
