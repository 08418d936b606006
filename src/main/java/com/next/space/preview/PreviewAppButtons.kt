/*
 * Shows a centered column of sample text buttons in four color styles, one of them outlined,
 * followed by a switch that keeps its own on/off state. The private preview function wraps this
 * screen in previewWrapper so the Compose preview tool can render it.
 */
package com.next.space.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppSwitch
import com.next.space.kmmui.widget.AppTextButton
import com.next.space.kmmui.widget.AppTextButtonStyle

@Composable
fun PreviewAppButtons() {
    // spacedBy(10.dp) puts gaps only between children, so these five children get four gaps, 40 dp
    // in total.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppTextButton(
            text = "测试按钮",
            onClick = { },
            style = AppTextButtonStyle.Blue,
        )

        // Only this button sets buttonStyle; the other buttons keep AppTextButton's default.
        AppTextButton(
            text = "测试按钮",
            onClick = { },
            style = AppTextButtonStyle.Red,
            buttonStyle = AppButtonStyle.Outline,
        )

        AppTextButton(
            text = "测试按钮",
            onClick = { },
            style = AppTextButtonStyle.Grey,
        )

        AppTextButton(
            text = "测试按钮",
            onClick = { },
            style = AppTextButtonStyle.Black,
        )

        // remember keeps the value across recompositions; without it, checked would reset to false
        // each time and the switch could not stay on.
        var checked by remember { mutableStateOf(false) }
        // The switch shows checked and reports taps through onCheckedChange, whose write to state
        // triggers recomposition.
        AppSwitch(
            checked = checked,
            onCheckedChange = { checked = it }
        )
    }
}

@Preview
@Composable
private fun prev() = previewWrapper { PreviewAppButtons() }
