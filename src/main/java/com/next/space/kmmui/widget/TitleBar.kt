/*
 * Draws two 44dp-tall Compose title bars with optional action slots on the left and right.
 * TitleCenter stacks its parts in a Box, and TitleLeft lays them out in a Row. Each slot lambda
 * runs with TitleActionScopeInstance as its receiver. The title color comes from LocalAppColors.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

val PaddingValuesZero = PaddingValues(0.dp, 0.dp)

@Composable
fun TitleCenter(
    title: String,
    left: @Composable (TitleActionScopeInstance.() -> Unit)? = null,
    right: @Composable (TitleActionScopeInstance.() -> Unit)? = null,
) {

    // Because the parts are stacked in a Box, the title centers on the full bar width rather than
    // the gap between slots. It stays centered even when the left and right slots differ in width.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(44.dp)
        .padding(horizontal = 12.dp)) {
        if (left != null) {
            // The Row lets a slot emit several actions side by side, all vertically centered.
            Row(modifier = Modifier.align(Alignment.CenterStart), verticalAlignment = Alignment.CenterVertically) {
                TitleActionScopeInstance.left()
            }
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = LocalAppColors.current.text_color_1,
            style = AppTextStyle.h4_16px_medium
        )
        if (right != null) {
            Row(modifier = Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically) {
                TitleActionScopeInstance.right()
            }
        }

    }
}

@Composable
fun TitleLeft(
    title: String,
    left: @Composable (TitleActionScopeInstance.() -> Unit)? = null,
    right: @Composable (TitleActionScopeInstance.() -> Unit)? = null,
) {

    Row(modifier = Modifier
        .fillMaxWidth()
        .height(44.dp)
        .padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null slot emits nothing, so the title then starts right at the 12dp inset.
        if (left != null) {
            TitleActionScopeInstance.left()
        }
        // Offset moves the drawing without changing measured size. The text is drawn 8dp (4 offset
        // plus 4 padding) past the left slot.
        Text(
            text = title,
            modifier = Modifier
                .offset(x = 4.dp)
                .padding(horizontal = 4.dp),
            color = LocalAppColors.current.text_color_1,
            style = AppTextStyle.c1_16px_regular
        )
        // The weighted spacer takes all leftover width, which pushes the right slot against the
        // end edge.
        Spacer(modifier = Modifier.weight(1f))
        if (right != null) {
            TitleActionScopeInstance.right()
        }
    }
}
