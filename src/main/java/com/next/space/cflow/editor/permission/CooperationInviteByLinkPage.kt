package com.next.space.cflow.editor.permission

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.next.space.preview.previewWrapper

/**
 * Renders the page inside previewWrapper for the IDE preview.
 */
@Preview
@Composable
private fun preview() {
    previewWrapper {
        CooperationInviteByLinkPage()
    }
}
