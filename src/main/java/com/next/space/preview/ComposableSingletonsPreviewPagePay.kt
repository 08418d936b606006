/*
 * Holds one composable lambda that renders PagePay with its default arguments, reused by
 * PreviewPagePay.
 */
package com.next.space.preview

import androidx.compose.runtime.Composable
import com.next.space.kmmui.pay.PagePay

internal object ComposableSingletonsPreviewPagePayKt {
    val content: @Composable () -> Unit = {
        PagePay()
    }
}
