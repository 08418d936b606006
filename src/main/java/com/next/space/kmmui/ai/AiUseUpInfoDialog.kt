/*
 * Shows the dialog for when AI usage is used up: a centred title, an illustration, a blue action
 * button and, only when KmmApp.isAbroad() is false, a grey video-reward button. On first
 * composition a background effect finds the selected workspace and decides whether it counts as
 * paying for AI. It writes the result into remembered state, which switches the blue button's
 * label. Each button first ends the current navigation, then launches its follow-up block on
 * appGlobalScope with the main dispatcher.
 */
package com.next.space.kmmui.ai

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.common.getBlock
import com.next.space.kmm.common.getSelectedWorkspaceId
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.net.FlowusApi
import com.next.space.kmmui.base.LaunchedEffectWithCatch
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.common.localAppNavigator
import com.next.space.kmmui.common.localAppUiContext
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.AppButtonContentPaddingDefault
import com.next.space.kmmui.widget.AppTextButton
import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppTextButtonStyle
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Clock
import next.space.kmm.resource.SharedRes

@Composable
fun AiUseUpInfoDialog() {
    // These are read here, during composition, because the onClick lambdas below run outside
    // composition, where CompositionLocal values cannot be read.
    val context = localAppUiContext.current
    val navigator = localAppNavigator.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.safeDrawing)
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp)
    ) {
        Text(
            text = stringResource(SharedRes.strings.aiuseupinfodialog_1700491387136_0),
            color = localAppColors.current.text_color_1,
            style = AppTextStyle.h4_16px_medium,
            textAlign = TextAlign.Center,
        )
        Image(
            painter = painterResource(SharedRes.images.img_ai_tickets),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight()
        )
        // Both states start at defaults ("" and false). If the effect returns early or throws,
        // they keep those values and the blue button shows the non-payment label. The State
        // objects themselves are passed to the payment block, so it reads whatever the effect has
        // written by the time of the click.
        val spaceId = remember { mutableStateOf("") }
        val paymentAi = remember { mutableStateOf(false) }
        // Keyed on Unit, so it runs once when the dialog enters composition and is not restarted
        // by recomposition.
        LaunchedEffectWithCatch(Unit) {
            val selectedWorkspaceId = getSelectedWorkspaceId()
            if (selectedWorkspaceId.isNullOrEmpty()) return@LaunchedEffectWithCatch
            spaceId.value = selectedWorkspaceId
            val spaceAiUsage = FlowusApi.Spaces.getSpaceAiUsage(spaceId.value)
            val monthlyEndDate = spaceAiUsage?.monthlyEndDate
            // The end date is compared as epoch milliseconds. For example, if now is 1000 and
            // monthlyEndDate is 5000, the monthly package is still active and the space counts as
            // paying. A null end date, or one already passed, falls to the plan check.
            if (monthlyEndDate != null && Clock.System.now().toEpochMilliseconds() < monthlyEndDate) {
                paymentAi.value = true
            } else {
                // No active monthly AI package: fall back to the space's plan
                val block = getBlock(spaceId.value)
                // Comparing to false means a missing block or a null spaceType counts as not
                // paying, the same as a free plan. Only a known non-free type gives true.
                paymentAi.value = block?.spaceType?.isFree() == false
            }
        }
        // The label is chosen again on each recomposition from paymentAi, so it can change once
        // the effect finishes.
        AppTextButton(
            style = AppTextButtonStyle.Blue,
            enabled = true,
            buttonStyle = AppButtonStyle.Normal,
            contentPadding = AppButtonContentPaddingDefault,
            text = AnnotatedString(
                    if (paymentAi.value) {
                        stringResource(SharedRes.strings.aiuseupinfodialog_1700491387136_5)
                    } else {
                        stringResource(SharedRes.strings.aiuseupinfodialog_1700491387136_1)
                    }
                ),
            textStyle = AppTextStyle.h5_16px_regular,
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(), onClick = {
                navigator.finishNavigation()
                appGlobalScope.launchWithCatchError(
                    Dispatchers.Main,
                    block = AiUseUpInfoDialogPaymentNavigator(context, spaceId, paymentAi)
                )
            }, height = 40.dp
        )
        // The video-reward option appears only when isAbroad() is false.
        if (!KmmApp.isAbroad()) {
        AppTextButton(
            style = AppTextButtonStyle.Grey,
            enabled = true,
            buttonStyle = AppButtonStyle.Normal,
            contentPadding = AppButtonContentPaddingDefault,
            text = getVideoRewardText(),
            textStyle = AppTextStyle.h5_16px_regular,
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(), onClick = {
                navigator.finishNavigation()
                appGlobalScope.launchWithCatchError(
                    Dispatchers.Main,
                    block = AiUseUpInfoDialogVideoRewardNavigator(context)
                )
            }, height = 40.dp
        )
        }
    }
}

/**
 * Joins three string resources into one label. Only the middle segment gets main_color_B1; the
 * other two keep the button's text style. It must be composable because stringResource and
 * localAppColors are read from composition.
 */
@Composable
private fun getVideoRewardText(): AnnotatedString = buildAnnotatedString {
    append(stringResource(SharedRes.strings.aiuseupinfodialog_1700491387136_2))
    append(AnnotatedString(stringResource(SharedRes.strings.aiuseupinfodialog_1700491387136_3), SpanStyle(color = localAppColors.current.main_color_B1)))
    append(AnnotatedString(stringResource(SharedRes.strings.aiuseupinfodialog_1700491387136_4)))
}
