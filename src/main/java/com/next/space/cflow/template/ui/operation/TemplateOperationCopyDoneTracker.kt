/*
 * RxJava consumer that, on each Unit it receives, reports a template copy for the first page id it
 * was built with.
 */
package com.next.space.cflow.template.ui.operation

import io.reactivex.rxjava3.functions.Consumer

class TemplateOperationCopyDoneTracker(private val firstPageId: String) : Consumer<Unit> {
  override fun accept(t: Unit) {
    TemplateOperation.trackTemplateCopy(firstPageId)
  }
}
