/*
 * A Compose disposable-effect result that closes the held pay context when the effect is disposed.
 */
package com.next.space.kmmui.pay

import androidx.compose.runtime.DisposableEffectResult

import com.next.space.kmm.pay.PayContext

class PagePayFooterPayContextCloser(private val payContext: PayContext) : DisposableEffectResult {
    override fun dispose() {
        payContext.close()
    }
}
