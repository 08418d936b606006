package com.next.space.kmmui.business.subscription

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.AppTextButton
import com.next.space.kmmui.widget.AppTextButtonStyle
import com.next.space.kmmui.widget.PlatformImage
import com.next.space.kmmui.widget.shapeRoundCorner4
import kotlinx.coroutines.flow.flow
import next.space.kmm.resource.SharedRes
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The card of a recommended subscription page shown on the page itself: its picture, title and
 * recommendation words, whether it is free or its access fee, and the subscribe button.
 */
@Composable
fun SubscriptionRecommendCardInfo(recommend: SubscriptionRecommend) {
    val colors = localAppColors.current
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        shape = shapeRoundCorner4,
        border = BorderStroke(1.dp, colors.divider_color_1),
        backgroundColor = colors.main_color_w4,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PlatformImage(
                recommend.imageUrl,
                Modifier.fillMaxWidth().aspectRatio(1.78534031413612565f),
                341.dp,
            )
            Divider(color = colors.divider_color_2)
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, top = 16.dp),
                color = colors.text_color_1,
                style = AppTextStyle.c2_16px_medium.noPadding,
                text = recommend.title,
            )
            if (recommend.recommendWords.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, end = 12.dp, top = 8.dp),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular.noPadding,
                    text = recommend.recommendWords,
                )
            }
            // Free until the page's access fee is known; the fee text stays empty until then.
            val isFree by collectAsStateLazy(
                true,
                recommend,
                EmptyCoroutineContext,
                true,
                SubscriptionRecommendCardInfoIsFreeFlow(recommend),
            )
            val feeText by collectAsStateLazy(
                "",
                recommend,
                EmptyCoroutineContext,
                true,
                SubscriptionRecommendCardInfoAccessFeeTextFlow(recommend),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    color = colors.text_color_1,
                    style = AppTextStyle.c5_12px_regular.noPadding,
                    text = if (isFree) {
                        stringResource(SharedRes.strings.subscribe_for_free)
                    } else {
                        stringResource(SharedRes.strings.subscribe_for_pay) + feeText
                    },
                )
                SubscribeButton(recommend.targetBlockId)
            }
        }
    }
}

/**
 * Subscribes to the page, or cancels the subscription when it is subscribed already; the state is
 * read from the server first and flips when a request succeeds.
 */
@Composable
internal fun SubscribeButton(pageId: String) {
    val coroutineScope = rememberCoroutineScope()
    val subscribeState = remember(pageId) { mutableStateOf(false) }
    LaunchedEffect(pageId) {
        flow(SubscriptionRecommendCardSubscribeStatusQuery(pageId))
            .collect { subscribeState.value = it }
    }
    AppTextButton(
        text = if (subscribeState.value) {
            stringResource(SharedRes.strings.subscribe_state_subscribed)
        } else {
            stringResource(SharedRes.strings.subscribe)
        },
        style = if (subscribeState.value) AppTextButtonStyle.Grey else AppTextButtonStyle.Blue,
        textStyle = AppTextStyle.c5_12px_regular,
        height = 28.dp,
    ) {
        coroutineScope.launchWithCatchError(
            block = SubscriptionRecommendCardSubscribeToggle(pageId, subscribeState)
        )
    }
}
