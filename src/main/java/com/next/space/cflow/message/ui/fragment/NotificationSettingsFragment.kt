package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.next.space.preview.previewWrapper

@Composable
@Preview
private fun preview() {
    // Preview only; the column is empty.
    previewWrapper {
        Column {


        }
    }

}
