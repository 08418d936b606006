/*
 * Compose tooling preview for PagePayResult; as a private top-level function, its name can repeat
 * in PreviewPagePay.
 */
package com.next.space.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun preview() = previewWrapper(ComposableSingletonsPreviewPagePayResultKt.content)
