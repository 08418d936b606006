/*
 * Shows a throwable's message as a toast and shows nothing when the message is null.
 */
package com.next.space.kmmui.pay

import com.next.space.kmm.base.toast

internal object PagePayFooterErrorToast : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.message?.let { toast(it) }
    }
}
