package com.next.space.kmmui.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.localAppUiContext
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import dev.icerock.moko.resources.compose.painterResource
import next.space.kmm.resource.SharedRes

@Composable
private fun getListData(type: UpgradeType): List<PersonalProRightsCompare> {
    val context = localAppUiContext.current
    // Each list starts with a row flagged isHeader. Its empty name leaves the first column blank
    // above the feature names.
    return if (type == UpgradeType.AI) {
        listOf(
            // 标题
            PersonalProRightsCompare(
                name = "",
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_18),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_19),
                isHeader = true
            ),
            PersonalProRightsCompare(
                name = "AI Request",
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_21),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_22)
            ),
        )
    } else {
        // Some cells in the personal column are literal text ("300", "5", "-") and are not
        // translated, and "✅" is turned into an icon by RightsCell.
        listOf(
            // 标题
            PersonalProRightsCompare(
                name = "",
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_26),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_27),
                isHeader = true
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432175_30),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_31),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_32)
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432175_33),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_34),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_35)
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432175_36),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432175_37),
                personal = stringResource(SharedRes.strings.pagepay_1697810432175_38)
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_39),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432176_40),
                personal = "300"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_41),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432176_42),
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_43),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_44),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_45),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.workspaceintros_kt_str_16),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_46),
                personalPro = stringResource(SharedRes.strings.pagepay_1697810432176_40),
                personal = "5"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_47),
                personalPro = "✅",
                personal = "-"
            ),
            PersonalProRightsCompare(
                name = stringResource(SharedRes.strings.pagepay_1697810432176_48),
                personalPro = "✅",
                personal = "-"
            ),
        )
    }
}

/**
 * This is shared by every cell and applied after weight, so it pads inside each column's share of
 * the width rather than changing the share.
 */
val cellModifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp)

@Composable
private fun RightsRow(compare: PersonalProRightsCompare, colors: AppColors) {
    val isHeader = compare.isHeader
    // The 44dp minimum keeps short rows the same height, while longer translated names can wrap
    // and make the row taller.
    Row(
        modifier = Modifier.defaultMinSize(minHeight = 44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name column is weighted 1.27 against 1 for each value column, so it gets about 39%
        // of the row width (1.27 / 3.27) and each value column about 30.5%. The name keeps the
        // regular style even in the header row, where it is empty.
        RightsCell(compare.name, Modifier.weight(1.27f).then(cellModifier), colors.text_color_4_0d7, AppTextStyle.c2_14px_regular)
        // Only the value columns switch to the medium style in the header row, so the two plan
        // titles stand out above their values.
        RightsCell(compare.personalPro, Modifier.weight(1f).then(cellModifier), colors.text_color_1_0d7, if (isHeader) AppTextStyle.c4_14px_medium else AppTextStyle.c3_14px_regular)
        RightsCell(compare.personal, Modifier.weight(1f).then(cellModifier), colors.text_color_4_0d7, if (isHeader) AppTextStyle.c4_14px_medium else AppTextStyle.c3_14px_regular)
    }
}

// A cell reading "✅" is drawn as a tinted check icon instead of text.
@Composable
private inline fun RightsCell(text: String, modifier: Modifier, color: Color, style: TextStyle) {
    // Only the exact string "✅" becomes an icon; any other text, including "-" and the empty
    // header name, is drawn as plain text. A table value that should render as a check must use
    // this same character.
    if (text != "✅") {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
        )
    } else {
        // ContentScale.Inside keeps the icon at its own size unless the cell is smaller, and
        // CenterStart lines it up with the left edge where text cells start, so check marks align
        // with text values in the same column.
        Image(
            painter = painterResource(SharedRes.images.ic_table_checked_20),
            contentDescription = null,
            modifier = modifier,
            alignment = Alignment.CenterStart,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(color),
        )
    }
}
