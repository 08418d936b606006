package com.next.space.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Wrapped in previewWrapper so the buttons render inside the same surroundings as the page
 * previews.
 */
@Preview
@Composable
private fun prev() = previewWrapper { PreviewAppButtonsPrev() }
