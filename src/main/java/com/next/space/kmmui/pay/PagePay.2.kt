package com.next.space.kmmui.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.shapeRoundCorner2

// Row of upgrade-type tabs, one per entry; the selected one gets a stronger label
// and a bar underneath.
@Composable
private fun UpgradeTypeGroup(
    type: UpgradeType,
    colors: AppColors,
    modifier: Modifier,
    onTypeSelected: (UpgradeType) -> Unit
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(40.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tabs appear in the declaration order of UpgradeType; adding an entry adds a tab here
        // without other changes.
        UpgradeType.entries.forEach { entry ->
            val selected = type == entry
            // The whole column, label and bar, is the tap target. Tapping the already selected tab
            // still calls onTypeSelected.
            Column(Modifier.clickableSimple { onTypeSelected(entry) }) {
                Text(
                    stringResource(entry.showName),
                    color = if (selected) colors.text_color_1 else colors.text_color_4,
                    style = if (selected) AppTextStyle.h4_16px_medium else AppTextStyle.h5_16px_regular
                )
                // The bar is drawn on every tab, transparent when unselected, so all tabs keep the
                // same height and labels don't shift when the selection changes.
                Box(
                    Modifier
                        .size(20.dp, 2.dp)
                        .align(Alignment.CenterHorizontally)
                        .background(
                            if (selected) colors.text_color_1 else Color.Transparent,
                            shapeRoundCorner2
                        )
                )
            }
        }
    }
}
