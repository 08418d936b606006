/*
 * Draws a small rounded bar centred across the full width: a Box holds a 50 by 4 dp Spacer filled
 * with the theme's top_bar colour in shapeRoundCorner4.
 */
package com.next.space.kmm.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.widget.shapeRoundCorner4

@Composable
fun RoundedTopCenterRectangle() {
    Box(modifier = Modifier.fillMaxWidth()) {
        // Padding comes before size, so the gaps sit outside the bar: 8 + 4 + 12 gives a 24 dp
        // tall row, and the background fills only the 4 dp bar.
        Spacer(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(top = 8.dp, bottom = 12.dp)
                .size(width = 50.dp, 4.dp)
                .background(LocalAppColors.current.top_bar, shapeRoundCorner4)
        )
    }
}
