/*
 * Marks a Compose tooling preview that hands the shared PagePay lambda to previewWrapper.
 */
package com.next.space.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun preview() = previewWrapper(ComposableSingletonsPreviewPagePayKt.content)
