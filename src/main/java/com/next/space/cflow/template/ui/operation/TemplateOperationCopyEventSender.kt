/*
 * RxJava consumer that logs a copy_template event with the stored page id, marking its source as
 * custom when the received flag is true and new_page otherwise.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.cflow.user.provider.tracker.trackEvent

import io.reactivex.rxjava3.functions.Consumer

class TemplateOperationCopyEventSender(private val firstPageId: String) : Consumer<Boolean> {
  override fun accept(isCustomTemplate: Boolean) {
    "copy_template".trackEvent(
      "template_id" to firstPageId, "is_from" to if (isCustomTemplate) "custom" else "new_page"
    )
  }
}
