/*
 * Two 44dp-high title bars, one with the title centred and one with it left-aligned, each taking
 * optional left and right action slots. Each action lambda runs with TitleActionScopeInstance as
 * its receiver, so both layouts expose the same scope to their actions. A preview renders both
 * layouts with and without right-side icons.
 */
package com.next.space.kmm.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import org.jetbrains.compose.ui.tooling.preview.Preview

import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.preview.previewWrapper
import space_base.generated.resources.Res
import space_base.generated.resources.ic_add_48px
import space_base.generated.resources.ic_search_48px

/**
 * PaddingValues with no arguments, so all four sides default to zero.
 */
val PaddingValuesZero: PaddingValues = PaddingValues()

@Composable
fun TitleCenter(
    title: String,
    leftAction: (@Composable TitleActionScopeInstance.() -> Unit)? = null,
    rightAction: (@Composable TitleActionScopeInstance.() -> Unit)? = null,
) {
    // A Box lets the action rows and the title overlap, each placed by its own alignment inside
    // the 44dp bar, which has 12dp of inset on both sides.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 12.dp),
    ) {
        // When an action is null, nothing is emitted, and the title's position does not change.
        if (leftAction != null) {
            Row(
                modifier = Modifier.align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The lambda is invoked with TitleActionScopeInstance as its receiver, and the Row
                // lays out whatever it emits horizontally.
                leftAction(TitleActionScopeInstance)
            }
        }
        // The title is centred on the whole bar width rather than the space between the actions,
        // so it stays in the same place whichever actions are present.
        Text(
            text = title,
            color = LocalAppColors.current.text_color_1,
            style = AppTextStyle.h4_16px_medium,
            modifier = Modifier.align(Alignment.Center)
        )
        if (rightAction != null) {
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                rightAction(TitleActionScopeInstance)
            }
        }
    }
}

@Composable
fun TitleLeft(
    title: String,
    leftAction: (@Composable TitleActionScopeInstance.() -> Unit)? = null,
    rightAction: (@Composable TitleActionScopeInstance.() -> Unit)? = null,
) {
    // Unlike TitleCenter, the children here are placed one after another, so the title starts
    // wherever the left action ends.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leftAction != null) {
            leftAction(TitleActionScopeInstance)
        }

        // Padding adds 4dp on each side in layout, and the offset then shifts the drawn text 4dp
        // further right without moving its neighbours. The visible gap after the left action is
        // therefore about 8dp.
        Text(
            text = title,
            color = LocalAppColors.current.text_color_1,
            style = AppTextStyle.c1_16px_regular,
            modifier = Modifier
                .offset(x = 4.dp)
                .padding(horizontal = 4.dp)
        )

        // The weighted spacer takes all leftover width, which pushes the right action against the
        // bar's end.
        Spacer(Modifier.weight(1f))

        if (rightAction != null) {
            rightAction(TitleActionScopeInstance)
        }
    }
}


@Composable
@Preview
private fun preview() {
    // The four bars are stacked vertically to compare both layouts with and without a right
    // action.
    previewWrapper {
        Column {
            TitleCenter(
                "标题",
                leftAction = { ActionLeftBack(isPreview = true) },
            )
            TitleCenter(
                "标题",
                leftAction = { ActionLeftBack(isPreview = true) },
                rightAction = {
                    ActionRight(
                        icons = listOf(Res.drawable.ic_add_48px, Res.drawable.ic_search_48px),
                        isPreview = true
                    )
                }
            )
            TitleLeft(
                "标题",
                leftAction = { ActionLeftBack(isPreview = true) },
            )

            TitleLeft(
                "标题",
                leftAction = { ActionLeftBack(isPreview = true) },
                rightAction = {
                    ActionRight(
                        icons = listOf(Res.drawable.ic_add_48px, Res.drawable.ic_search_48px),
                        isPreview = true
                    )
                }
            )
        }
    }
}
