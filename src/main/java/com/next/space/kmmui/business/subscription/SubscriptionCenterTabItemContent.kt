/*
 * Draws one tab title in a lazy list, coloured main_color_B1 when its index equals the shared
 * currentIndexDelegate value and text_color_1 otherwise. Each item keeps its own float state,
 * which SubscriptionCenterTabCenterOffsetRecorder fills from the layout callback. The same state
 * goes to SubscriptionCenterTabClick together with the index, the selected-index state, the
 * coroutine scope and the list state, so the click handler sees the position recorded for this
 * tab.
 */
package com.next.space.kmmui.business.subscription

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple

import kotlinx.coroutines.CoroutineScope

class SubscriptionCenterTabItemContent(
    private val items: List<String>,
    private val currentIndexDelegate: MutableState<Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val colors: AppColors,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val title = items[index]
        // Layout position of this item, filled in by the positioning callback
        val itemPosition = remember { mutableStateOf(0f) }
        // It is remembered without keys, so it keeps writing into this item's own itemPosition
        // across recompositions.
        val onPositioned = remember { SubscriptionCenterTabCenterOffsetRecorder(itemPosition) }
        // A new handler is built only when one of these keys changes. itemPosition is not a key
        // because it stays the same object for this item.
        val onClick = remember(currentIndexDelegate, index, scope, listState) {
            SubscriptionCenterTabClick(index, scope, currentIndexDelegate, listState, itemPosition)
        }
        Text(
            text = title,
            modifier = Modifier
                .onGloballyPositioned(onPositioned)
                .clickableSimple(onClick = onClick)
                .padding(vertical = 12.dp),
            color = if (index == currentIndexDelegate.value) colors.main_color_B1 else colors.text_color_1,
            style = AppTextStyle.c3_14px_regular,
        )
    }
}
