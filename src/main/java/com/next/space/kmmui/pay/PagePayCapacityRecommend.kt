/*
 * Builds a payment screen that offers two choices side by side: a storage-capacity pack card and a
 * personal pro-space card with a badge and a feature list. The top-level page lays out a title, a
 * hint line and a row holding both cards at equal width. Each card is drawn by the shared Card
 * composable, which stacks a tinted header, an optional detail block, a weighted spacer and a
 * bottom action. Taps on the capacity button go to a handler built from the current navigator, and
 * both pro-space tap targets share one remembered handler that starts a coroutine on the app-wide
 * scope.
 */
package com.next.space.kmmui.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.common.LocalAppNavigator
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.AppTextButton
import com.next.space.kmmui.widget.AppTextButtonStyle
import com.next.space.kmmui.widget.TitleCenter
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.shapeRoundCorner2
import com.next.space.kmmui.widget.shapeRoundCorner6
import dev.icerock.moko.resources.compose.painterResource
import kotlinx.coroutines.Dispatchers
import next.space.kmm.resource.SharedRes

@Composable
fun PagePayCapacityRecommend() {
    val colors = LocalAppColors.current
    // Insets are applied before the 16dp padding, so the bottom gap is the system bottom inset
    // plus 16dp, and the cards' bottom actions stay clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.main_color_w3)
            .windowInsetsPadding(
                WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom)
            )
            .padding(bottom = 16.dp),
    ) {
        TitleCenter(stringResource(SharedRes.strings.buy_space_capacity), {})
        Text(
            modifier = Modifier.padding(16.dp),
            text = "还不想升级？试试购买容量包",
            style = AppTextStyle.c3_14px_regular,
            color = colors.text_color_4
        )
        // Both cards take weight 1f, so they split the row width equally. For example, a
        // 360dp-wide screen leaves 360 − 32 side padding − 16 gap = 312dp, which gives 156dp per
        // card.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            CapacityDetail(modifier = Modifier.weight(1f))
            ProSpaceDetail(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun CapacityDetail(modifier: Modifier) {
    val navigator = LocalAppNavigator.current
    // The trailing empty lambda is the detail slot, so this card shows only its header, the spacer
    // and the grey purchase button. The click handler is built from the navigator on each
    // composition and is not wrapped in remember.
    Card(
        title = "存储容量包", isPro = false, modifier = modifier, tag = null,
        content = {
            AppTextButton(
                text = stringResource(SharedRes.strings.buy_space_capacity),
                onClick = PagePayCapacityRecommendCapacityPaymentClick(navigator),
                style = AppTextButtonStyle.Grey,
                contentPadding = PaddingValues(vertical = 10.dp),
                modifier = Modifier.padding(16.dp).fillMaxWidth(),
            )
        }
    ) {}
}

@Composable
private fun ProSpaceDetail(modifier: Modifier) {
    val navigator = LocalAppNavigator.current
    // Keyed on the navigator, the same lambda instance is reused across recompositions until the
    // navigator changes. The action button and the "learn more" text both call it, so both take
    // the same path.
    val onClick: () -> Unit = remember(navigator) {
        {
            // The work runs on the global app scope with the Main dispatcher, so it is not
            // cancelled when this composable leaves the composition. Errors are routed through
            // launchWithCatchError.
            appGlobalScope.launchWithCatchError(Dispatchers.Main) {
                PagePayCapacityRecommendProSpacePaymentNavigator(navigator)(this)
            }
        }
    }
    Card(
        title = "个人专业版空间",
        isPro = true,
        modifier = modifier,
        tag = "限时优惠",
        content = {
            AppTextButton(
                text = "立即升级",
                onClick = onClick,
                style = AppTextButtonStyle.Blue,
                contentPadding = PaddingValues(vertical = 10.dp),
                modifier = Modifier.padding(16.dp).fillMaxWidth(),
            )
        }
    ) {
        val colors = LocalAppColors.current
        // The modifier order matters here. The first 8dp padding sits outside the rounded
        // background as a margin, and the 6dp vertical padding after background sits inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .background(
                    colors.bg_color_2,
                    shapeRoundCorner6
                )
                .padding(vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                buildAnnotatedString {
                    // The leading space in " 200G" separates the larger semibold number from the
                    // label, because the two spans are appended with no other gap.
                    append("存储容量")
                    withStyle(
                        SpanStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
                    ) { append(" 200G") }
                }, color = colors.text_color_1,
                style = AppTextStyle.c4_14px_medium.noPadding
            )
            // The outer Text color applies only to spans without their own color. The price span
            // overrides it with text_color_1, while "/年 " and the struck-through old price keep
            // text_color_4.
            Text(buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        color = colors.text_color_1
                    )
                ) { append("￥99") }
                append("/年 ")
                withStyle(
                    SpanStyle(
                        textDecoration = TextDecoration.LineThrough,
                    )
                ) { append("168元/年") }
            }, color = colors.text_color_4, style = AppTextStyle.c3_14px_regular.noPadding)
        }
        Text(
            text = "含免费版权益，且：",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = colors.text_color_4,
            style = AppTextStyle.c3_14px_regular
        )

        // Each pair becomes one row with a check icon, then the label, then the value. The value
        // is appended directly after the label with no separator and is only emphasised by weight
        // and font family.
        listOf(
            "存储容量" to "200G",
            "文件上传限制" to "5G",
            "外部协作人数" to "无限",
            "历史页面保留" to "30天",
            "公共模版" to "无限",
            "思维导图节点数" to "无限",
        ).forEach {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(SharedRes.images.ic_check_xxsmall_bold),
                    contentDescription = null,
                )
                Text(buildAnnotatedString {
                    append(it.first)
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = (AppTextStyle.c4_14px_medium.fontFamily)
                        )
                    ) { append(it.second) }
                }, color = colors.text_color_4, style = AppTextStyle.c3_14px_regular)
            }
        }
        // This link reuses the upgrade handler through clickableSimple, so tapping it does exactly
        // what the blue button does.
        Text(
            text = "了解更多功能",
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 8.dp)
                .clickableSimple { onClick() },
            color = colors.main_color_B1,
            style = AppTextStyle.c5_12px_regular
        )
    }
}

// detail is shown below the title, content is pinned to the bottom of the card
@Composable
private fun Card(
    title: String,
    isPro: Boolean,
    tag: String?,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit,
    detail: @Composable () -> Unit
) {
    // The Box lets the optional badge overlap the bordered column. The column sits at TopStart,
    // and the badge aligns itself to TopEnd.
    val colors = LocalAppColors.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.border(
                1.dp, colors.divider_color_1, shapeRoundCorner6
            )
        ) {
            // The header is tinted with the brand colour or a light background colour at 20%
            // alpha. The title text uses the full-strength brand colour only when isPro is true.
            val titleBg =
                (if (isPro) colors.main_color_B1 else colors.light_bg_color_2
                        ).copy(alpha = 0.2f)
            val titleColor =
                if (isPro) colors.main_color_B1 else colors.text_color_1

            // Only the top corners are rounded, so the header fills the top of the border while
            // its lower edge stays straight against the card body.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(titleBg, RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp))
            ) {
                Text(
                    text = title,
                    color = titleColor,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(16.dp, 8.dp),
                    style = AppTextStyle.c4_14px_medium.noPadding
                )
            }
            detail()
            // The spacer's weight lets it absorb any height the column has beyond its other
            // children. This pushes content to the bottom, so when two cards get the same height
            // their buttons line up.
            Spacer(modifier = Modifier.weight(1f))
            content()
        }
        // When tag is null no badge is composed. When it is non-null, the badge is offset 7dp
        // right and 13dp up from the top-end corner, so it overhangs the card border.
        tag?.let {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 7.dp, y = (-13).dp)
                    .background(
                        brush = Brush.linearGradient(
                            listOf(
                                Color(0xFFFC938F),
                                Color(0xFFFF4E47)
                            )
                        ),
                        shapeRoundCorner2
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            ) {
                Text(
                    text = "限时优惠",
                    color = colors.text_color_6,
                    style = AppTextStyle.c5_12px_regular.noPadding
                )
            }
        }
    }
}
