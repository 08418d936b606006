/*
 * Defines the composable lambdas for the capacity recommendation page as fields of nested
 * singleton objects. One lambda draws the back icon inside a title action scope. The other draws
 * one row for each capacity tier, with the size label on the left and the yearly price on the
 * right. Both read only their own receiver or composition locals, so they hold no state between
 * calls.
 */
package com.next.space.kmmui.pay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.TitleActionScopeInstance

/**
 * Each lambda is created once, when its object is first accessed, so every caller gets the same
 * instance.
 */
internal object ComposableSingletons {

    internal object PagePayCapacityRecommend {
        internal val backAction: @Composable TitleActionScopeInstance.() -> Unit = {
            iconBack()
        }

        /**
         * Reads the app colors once and uses them for every row; for example, the pair "1T" to 620
         * shows "1T" on the left and "￥620" followed by "/年" on the right.
         */
        internal val capacityPriceRows: @Composable () -> Unit = {
            val appColo = localAppColors.current
            // Capacity tiers with their yearly price
            listOf(
                "100G" to 70,
                "500G" to 350,
                "1T" to 620,

                ).forEach { (gigbyste, price) ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                        .height(28.dp),
                    contentAlignment = Alignment.TopStart,
                ) {

                    // Inside the 28dp high box, the label is centred vertically on the left edge
                    // and the price row on the right edge.
                    Text(
                        text = gigbyste,
                        style = AppTextStyle.c4_14px_medium.noPadding,
                        color = appColo.text_color_1,
                        modifier = Modifier
                            .align(Alignment.CenterStart),
                    )

                    // The row aligns its children to the top, but the "/年" suffix overrides this
                    // to sit at the bottom, next to the taller price text.
                    Row(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = "￥$price",
                            style = AppTextStyle.h2_20px_medium.noPadding,
                            color = appColo.text_color_1
                        )
                        Text(
                            text = "/年",
                            style = AppTextStyle.c4_14px_medium.noPadding,
                            color = appColo.text_color_4,
                            modifier = Modifier.align(Alignment.Bottom),
                        )
                    }
                }
            }
        }
    }

}
