/*
 * Holds one composable lambda that renders PagePayResult with fixed sample arguments, reused by
 * PreviewPagePayResult.
 */
package com.next.space.preview

import androidx.compose.runtime.Composable
import com.next.space.kmmui.pay.PagePayResult
import dev.icerock.moko.resources.compose.painterResource
import next.space.kmm.resource.SharedRes

internal object ComposableSingletonsPreviewPagePayResultKt {
    /**
     * Arguments go in order: a painter loaded from SharedRes images, an escaped text string, then
     * a 26-digit string.
     */
    val content: @Composable () -> Unit = {
        PagePayResult(
            painterResource(SharedRes.images.ic_emoji_happy),
            "\u652f\u4ed8\u6210\u529f",
            "12345678901234567890123456"
        )
    }
}
