/*
 * Passes a Unit signal through as Unit, with no side effects.
 */
package com.next.space.cflow.editor.appwidgets

import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierSpaceViewUnitMapper : Function<Unit, Unit> {

  override fun apply(t: Unit) {
    // nothing to do
  }
}
