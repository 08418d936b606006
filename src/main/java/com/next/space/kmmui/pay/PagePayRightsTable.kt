// Another version of the pay page's rights table (AppTheme/PngPic/LocalColors design, a
// PersonalProRightsCompare with platform flags). PagePay.kt builds the page with its own table;
// this file stays out of the build.
package com.next.space.kmmui.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.AppTheme
import com.next.space.kmmui.theme.DayColors
import com.next.space.kmmui.theme.LocalColors
import com.next.space.kmmui.widget.PngPic
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.shapeRoundCorner6
import next.space.kmm.resource.SharedRes
import org.jetbrains.compose.ui.tooling.preview.Preview

data class PersonalProRightsCompare(
    val right: String,
    val free: String,
    val personalPro: String,
    val android: Boolean,
    val ios: Boolean,
    val desktop: Boolean,
    val web: Boolean,
)

/**
 * Builds a fixed set of nine comparison rows from string resources and hands them to Table; the
 * storage-style rows use the literal values "1GB" and "10GB" instead of a resource.
 */
@Preview
@Composable
private fun PersonalProRightsTable() {
    Column {
        val freeStr = stringResource(SharedRes.strings.pagepay_1697810432175_10)
        val proStr = stringResource(SharedRes.strings.pagepay_1697810432175_11)
        val onceNum = stringResource(SharedRes.strings.pagepay_1697810432175_9)
        val multipleNum = stringResource(SharedRes.strings.pagepay_1697810432175_13)
        val unlimitedNum = stringResource(SharedRes.strings.pagepay_1697810432175_15)
        // Row order here is the order Table draws them, since Table iterates the list as given;
        // only the first two rows are flagged as Android-only.
        val list = mutableListOf(
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_0), unlimitedNum, unlimitedNum, android = true, ios = false, desktop = false, web = false
            ),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_1), unlimitedNum, unlimitedNum, android = true, ios = false, desktop = false, web = false
            ),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_2), multipleNum, unlimitedNum, android = true, ios = true, desktop = true, web = true
            ),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_3), multipleNum, unlimitedNum, android = true, ios = true, desktop = true, web = true
            ),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_4), "1GB", "10GB", android = true, ios = true, desktop = true, web = true
            ),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_5), multipleNum, unlimitedNum, android = true, ios = true, desktop = true, web = true
            ),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_6), "1GB", "10GB", android = true, ios = true, desktop = true, web = true
            ),
            PersonalProRightsCompare(stringResource(SharedRes.strings.pagepay_1697810432175_7), freeStr, proStr, android = true, ios = true, desktop = true, web = true),
            PersonalProRightsCompare(
                stringResource(SharedRes.strings.pagepay_1697810432175_16), onceNum, unlimitedNum, android = true, ios = true, desktop = true, web = false
            ),
        )

        Table(list = list)
    }
}

/**
 * Draws a 48dp header row and then a white body column with one RightsRow per list entry; the
 * header and body are separate Rows, so their cell widths are set independently by their own
 * weights.
 */
@Composable
private fun Table(
    list: List<PersonalProRightsCompare>,
) {
    // Grey 14sp text with 20sp line height, shared by the header label and the sub-header cell so
    // both lines of the header match.
    val textBody2 = TextStyle(
        color = Color(0xff5f6368),
        fontSize = 14.sp,
        lineHeight = 20.sp
    )

    // Fixes the header row height; the body rows have no fixed height and size to their content.
    val headHeight = 48.dp
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(headHeight)
                .background(AppTheme.colors.bgWhite),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(12.dp))
            // The weight works out to (155 + 80 + 100 + 78) / 488 = 413 / 488, about 0.846, so the
            // label takes slightly less width than the weight 1 sub-header cell beside it.
            Text(
                text = stringResource(SharedRes.strings.pagepay_1697810432175_12),
                modifier = Modifier.weight(
                    1f * (155f + 80f + 100f + 78f) / 488f,
                ),
                style = textBody2
            )

            // Declared inside the Row lambda so Modifier.weight resolves against the enclosing
            // RowScope; moving it to top level would lose access to weight.
            @Composable
            fun SubHeadItem(
                text: String,
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                        .background(color = AppTheme.colors.secondItemBg),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {

                    Text(
                        text = text,
                        style = textBody2,
                    )
                }
            }
            SubHeadItem(text = stringResource(SharedRes.strings.pagepay_1697810432175_17),)
            // Trailing gap that mirrors the 12dp leading spacer so the header content is inset on
            // both sides.
            Spacer(Modifier.width(10.dp))
        }

        // The 8dp top padding is applied before the background, so the gap between header and body
        // stays unpainted rather than white.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .background(AppTheme.colors.bgWhite)
        ) {
            list.forEachIndexed { index, platformRightsCompare ->
                RightsRow(
                    platformRightsCompare,
                    AppTheme.colors
                )
            }
        }
    }
}

/**
 * Lays out one row as four equal-weight cells, 4dp apart: platform icons, the right's name, the
 * Free value and the Pro value.
 */
@Composable
private fun RightsRow(
    compare: PersonalProRightsCompare,
    colors: AppColors
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Icons are added in the fixed order Android, iOS, Desktop, Web, each only when its flag
        // is set; a row with every flag false still keeps this cell's width but leaves it empty.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (compare.android) {
                PlatformIcon("Android")
            }
            if (compare.ios) {
                PlatformIcon("iOS")
            }
            if (compare.desktop) {
                PlatformIcon("Desktop")
            }
            if (compare.web) {
                PlatformIcon("Web")
            }
        }
        // wrapContentSize(Alignment.Center) centres the text inside the space its weight gives it,
        // so short and long values line up on the same column centre.
        Text(
            text = compare.right,
            modifier = Modifier.weight(1f).wrapContentSize(Alignment.Center),
            style = AppTextStyle.c2_16px_medium
        )
        Text(
            text = compare.free,
            modifier = Modifier.weight(1f).wrapContentSize(Alignment.Center),
            style = AppTextStyle.c2_16px_medium
        )
        Text(
            text = compare.personalPro,
            modifier = Modifier.weight(1f).wrapContentSize(Alignment.Center),
            style = AppTextStyle.c2_16px_medium
        )
    }
}

/**
 * Shows one 12dp platform icon, loaded by file name and labelled with the given name for
 * accessibility.
 */
@Preview
@Composable
private fun PlatformIcon(
    name: String = "Android",
) {
    PngPic(
        modifier = Modifier.size(12.dp),
        resourceName = "ic_icon_${name.lowercase()}.png",
        contentDescription = name,
    )
}

@Preview
@Composable
private fun PayTimePreview() {
    // Supplies DayColors through LocalColors so colours read from that local in the preview come
    // from the day palette.
    CompositionLocalProvider(LocalColors provides DayColors) {
        PayTimeGroup(PayTime.MONTH, AppTheme.colors, Modifier) { }
    }
}


/**
 * True only when the right is flagged for all four platforms; one false flag makes it false.
 */
private val PersonalProRightsCompare.isAllSupport: Boolean
    get() = (android && ios && desktop && web)

/**
 * Returns the comparison rows for an upgrade type: the full list for AI, otherwise only the rows
 * that some platform lacks.
 */
@Composable
private fun getListData(
    type: UpgradeType,
): List<PersonalProRightsCompare> {
    val onceNum = stringResource(SharedRes.strings.pagepay_1697810432175_9)
    val unlimitedNum = stringResource(SharedRes.strings.pagepay_1697810432175_15)
    val proStr = stringResource(SharedRes.strings.pagepay_1697810432175_11)
    val freeStr = stringResource(SharedRes.strings.pagepay_1697810432175_10)
    val multipleNum = stringResource(SharedRes.strings.pagepay_1697810432175_13)

    // Nine rows, the same rights as the preview table, but here most Free values are onceNum
    // rather than unlimited or multiple.
    val allRights = mutableListOf(
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_0),
            onceNum, unlimitedNum, android = true,
            ios = false,
            desktop = false,
            web = false
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_1),
            onceNum, unlimitedNum, android = true,
            ios = false,
            desktop = false,
            web = false
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_2),
            onceNum, unlimitedNum, android = true,
            ios = true,
            desktop = true,
            web = true
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_3),
            onceNum, unlimitedNum, android = true,
            ios = true,
            desktop = true,
            web = true
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_4),
            "1GB", "10GB", android = true,
            ios = true,
            desktop = true,
            web = true
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_5),
            onceNum, unlimitedNum, android = true,
            ios = true,
            desktop = true,
            web = true
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_6),
            "1GB", "10GB", android = true,
            ios = true,
            desktop = true,
            web = true
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_7),
            freeStr,
            proStr,
            android = true,
            ios = true,
            desktop = true,
            web = true
        ),
        PersonalProRightsCompare(
            stringResource(SharedRes.strings.pagepay_1697810432175_16),
            onceNum, unlimitedNum,
            android = true,
            ios = true,
            desktop = true,
            web = false
        ),
    )

    // Non-AI upgrades only list the rights that are not available on every platform
    val data = remember(type) {
        // An AI upgrade shows all nine rows unchanged.
        if (type == UpgradeType.AI) {
            allRights
        } else {
            // Keeps rows where isAllSupport is false; with the list above that leaves three rows,
            // the two Android-only rights and the last one, whose web flag is false.
            allRights.filter { !it.isAllSupport }
        }
    }

    // The result is cached by remember and recomputed only when type changes.
    return data


}
