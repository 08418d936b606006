package com.next.space.kmmui.pay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import com.next.space.kmm.base.AppCoroutineExceptionHandler
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.navigation.AppNavController
import com.next.space.kmmui.navigation.AppNavigator
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.AppButton
import com.next.space.kmmui.widget.AppButtonAppTextButtonClosure2
import com.next.space.kmmui.widget.AppButtonContentPaddingDefault
import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppTextButtonStyle
import com.next.space.kmmui.widget.SimpleRow
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.leftAlignLine
import com.next.space.kmmui.widget.setSideAlignLine
import com.next.space.kmmui.widget.shapeTopRoundCorner10
import com.next.space.kmmui.widget.simpleRowFirstItemRightAlignLine
import dev.icerock.moko.resources.compose.painterResource
import next.space.kmm.resource.SharedRes

@Composable
private fun Footer(
    modifier: Modifier,
    dto: PlanDTO?,
    type: UpgradeType,
    invitationCode: String,
    coroutineScope: CoroutineScope,
    navigator: AppNavigator,
    endTimeStr: String,
    onHeightChanged: (height: Int) -> Unit = {},
) {
    val colors = LocalAppColors.current
    var expanded by remember { mutableStateOf(false) }
    // Rounded top corners and a shadow appear only while the price detail is expanded; collapsed,
    // the footer is a flat rectangle.
    val roundCornersShape =
        if (expanded) shapeTopRoundCorner10
        else RectangleShape
    val shadowElevation =
        if (expanded) 6.dp
        else 0.dp
    val payContext = getPayContext(invitationCode)
    // The effect is keyed on invitationCode, so a new code disposes the old pay context's effect
    // and starts a new one; the same code across recompositions keeps it.
    DisposableEffect(invitationCode) {
        PagePayFooterLambdaInlinedOnDisposeClosure4x0x1(payContext)
    }
    // The initial value is the DTO's own formatted price, so text shows before the flow emits; the
    // flow restarts when dto changes, and null emissions are dropped so a missing result never
    // blanks a shown price.
    val price =
        collectAsStateLazy(dto?.currentPriceFormatted(), dto) {
            val flow = PagePayFooterFormatedPriceClosure2x1x1(payContext, dto)
                .asFlow()
                .filterNotNull()
            PagePayFooterLambdaInlinedMapClosure5x0x1(flow)
        }
    Column(
        modifier = modifier
            .shadow(elevation = shadowElevation, shape = roundCornersShape)
            .background(
                color = colors.main_color_w1,
                shape = roundCornersShape
            )
            .clickableSimple { },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(expanded) {
            PriceDetail(colors, dto, type, price.value)
        }
        Divider(
            color = colors.divider_color_1
        )
        // Only this inner column reports its height, so the expandable price detail above it never
        // changes the value passed to onHeightChanged; callers get the collapsed footer height
        // whether or not the detail is open.
        Column(
            modifier = Modifier.onSizeChanged {
                onHeightChanged(it.height)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val annotatedString = buildAnnotatedString {
                    pushStyle(SpanStyle(color = colors.text_color_4))
                    append(stringResource(SharedRes.strings.pagepay_1697810432175_2))
                    append(" ")
                    // The "Service" annotation covers only the appended link text; the onClick
                    // lookup below finds it only when the tapped offset lies inside that range, so
                    // taps on the leading text do nothing.
                    pushStringAnnotation(
                        tag = "Service",
                        annotation = "",
                    )
                    append(
                        AnnotatedString(
                            stringResource(SharedRes.strings.pagepay_1697810432175_3),
                            spanStyle = SpanStyle(color = colors.main_color_B1)
                        )
                    )
                    pop()
                }
                ClickableText(
                    text = annotatedString,
                    style = AppTextStyle.c5_12px_regular,
                    onClick = {
                        annotatedString.getStringAnnotations("Service", it, it)
                            .firstOrNull()?.let {
                                AppNavController.navigateTo(
                                    NavDestination.Page("2733e0cc-6c6a-423d-9740-296427b702f5")
                                )
                            }
                    },
                )
            }
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.padding(end = 16.dp)
                ) {
                    SimpleRow(
                        modifier = Modifier
                            .height(32.dp)
                            .alignBy(simpleRowFirstItemRightAlignLine),
                    ) {
                        Text(
                            text = stringResource(SharedRes.strings.pagepay_1697810432175_4),
                            modifier = Modifier.padding(end = 8.dp),
                            color = colors.text_color_1,
                            style = AppTextStyle.c2_14px_regular,
                        )
                        // An empty string keeps the row's layout while no price is known.
                        Text(
                            text = price.value ?: "",
                            color = colors.main_color_B1,
                            style = AppTextStyle.h2_20px_medium,
                        )
                    }
                    Row(
                        modifier = Modifier
                            .setSideAlignLine()
                            .alignBy(leftAlignLine)
                            .clickableSimple {
                                // Toggling here drives the detail visibility, the shape and shadow
                                // of the whole footer, and the arrow rotation.
                                expanded = !expanded
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(SharedRes.strings.pagepay_1697810432175_5),
                            color = colors.text_color_4,
                            style = AppTextStyle.c5_12px_regular,
                        )
                        Image(
                            painter = painterResource(SharedRes.images.ic_up_16),
                            contentDescription = null,
                            modifier = Modifier
                                .drawWithContent {
                                    // the arrow points down while the price detail is shown
                                    if (expanded) {
                                        // Rotating around the icon's centre flips the arrow in
                                        // place without shifting its bounds.
                                        rotate(degrees = 180f, pivot = center) {
                                            this@drawWithContent.drawContent()
                                        }
                                    } else this.drawContent()
                                }
                                .then(AppIconSize.Icon16.sizeModifier()),
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(colors.text_color_4)
                        )
                    }
                }
                val buttonText = stringResource(SharedRes.strings.pagepay_1697810432175_6)
                AppButton(
                    {
                        // With no DTO the button does nothing; the purchase launch needs a plan.
                        dto?.let {
                            // Failures inside the launched block go to the given exception handler
                            // instead of ending the coroutine scope.
                            coroutineScope.launchWithCatchError(
                                exceptionHandler = AppCoroutineExceptionHandler(PagePayFooterClosure4x3x2x2x1x1),
                                block = PagePayFooterClosure4x3x2x2x1x2(payContext, it, navigator, endTimeStr),
                            )
                        }
                    },
                    Modifier
                        .padding(start = 16.dp)
                        .sizeIn(maxWidth = 180.dp)
                        .fillMaxWidth(),
                    AppTextButtonStyle.Blue.bgColor,
                    true,
                    AppButtonStyle.Normal,
                    6.dp,
                    44.dp,
                    AppButtonContentPaddingDefault,
                    AppButtonAppTextButtonClosure2(
                        AppButtonStyle.Normal,
                        AppTextButtonStyle.Blue,
                        AnnotatedString(buttonText),
                        AppTextStyle.h5_16px_regular,
                    ),
                )
            }
        }
    }
}
