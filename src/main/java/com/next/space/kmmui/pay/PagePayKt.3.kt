package com.next.space.kmmui.pay

import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import com.next.space.kmm.base.setLoadingView
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.entity.Block
import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.entity.PreOrderRequestDTO
import com.next.space.kmm.entity.SpacePlanDTO
import com.next.space.kmm.navigation.ShowPageType
import com.next.space.kmm.net.FlowusApi
import com.next.space.kmm.pay.PayCompleteEvent
import com.next.space.kmm.pay.PayContext
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.navigation.AppNavigator
import dev.icerock.moko.resources.compose.painterResource
import next.space.kmm.resource.SharedRes

// A check mark cell is drawn as a tinted icon, any other content as text.
@Composable
private fun RightsCell(
    content: String,
    modifier: Modifier,
    color: Color,
    lightStyle: TextStyle
) {
    if (content == "✅") {
        Image(
            painterResource(SharedRes.images.ic_table_checked_20),
            null,
            modifier = modifier,
            alignment = Alignment.CenterStart,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(color)
        )
    } else {
        Text(
            content,
            modifier,
            color,
            style = lightStyle
        )
    }
}

internal suspend fun jumpPay(
    payContext: PayContext,
    plan: PlanDTO,
    navigator: AppNavigator,
    endTimeStr: String
) {
    setLoadingView(true)
    // Any exception from goPay is kept as the value, so the step below can end the flow instead of
    // letting it escape.
    val payRequest = try {
        payContext.goPay(plan).toSet()
    } catch (e: Exception) {
        e
    }
    // A failed client-side payment step hides the loading view and reports a
    // CreatePayOrderException without contacting the server.
    if (payRequest is Exception) {
        setLoadingView(false)
        val exp = PayException.CreatePayOrderException(payRequest.message)
        payContext.onPayResult(exp)
        return
    }
    //服务端pay
    val payOrder = try {
        // The pre-order is always created for one person and a count of one, tied to the context's
        // payment type, space and transaction id.
        FlowusApi.Pays.createPreOrder(
            com.next.space.kmm.entity.PreOrderRequestDTO(
                plan.id,
                paymentType = payContext.payType,
                spaceId = payContext.spaceId,
                people = 1,
                count = 1,
                transactionId = payContext.transactionId
            )
        )
    } catch (e: Exception) {
        e
    }
    if (payOrder is Exception) {
        setLoadingView(false)
        val exp = PayException.CreatePayOrderException(payOrder.message)
        payContext.onPayResult(exp)
        return
    }

    // A thrown error counts as a failed check: null and false both fall to the CheckPayException
    // branch below.
    val isPayCheck = try {
        FlowusApi.Pays.payCheck(
            plan.id,
            payContext.purchaseToken,
            spaceId = payContext.spaceId
        )
    } catch (e: Exception) {
        null
    }
    // The loading view is hidden before either outcome is reported, so it is always cleared on
    // this path.
    setLoadingView(false)
    if (isPayCheck != true) {
        val exp = PayException.CheckPayException("Pay check failed!")
        payContext.onPayResult(exp)
        return
    }
    // A null result reports success; the completion event and the result sheet follow only after a
    // passed check.
    payContext.onPayResult(null)

    // 发送支付完成事件
    AppBus.sendEvent(PayCompleteEvent(payContext.spaceId))
    // The result sheet shows the end time passed in by the caller.
    navigator.navigate(ShowPageType.FORM_SHEET_PAGE) {
        PagePayResult(
            painterResource(SharedRes.images.ic_emoji_happy),
            stringResource(SharedRes.strings.pagepay_1697810432176_50),
            stringResource(SharedRes.strings.end_at, endTimeStr)
        )
        // The navigator-based closure runs when the sheet leaves composition.
        DisposableEffect(Unit) {
            PagePayJumpPayLambdaInlinedOnDisposeClosure0x0x0x1(navigator)
        }
    }
}

private fun setUpgradeTypeState(state: MutableState<UpgradeType>, upgradeType: UpgradeType) {
    state.value = upgradeType
}

private fun setPayTimeState(state: MutableState<PayTime>, payTime: PayTime) {
    state.value = payTime
}

internal fun setStringState(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setBlockState(state: MutableState<Block>, value: Block) {
    state.value = value
}

internal fun setSpacePlanState(state: MutableState<SpacePlanDTO>, value: SpacePlanDTO) {
    state.value = value
}

private fun setPlanListState(state: MutableState<List<PlanDTO>>, value: List<PlanDTO>) {
    state.value = value
}

/**
 * Reads the value when called, so a caller inside composition recomposes as the alpha changes.
 */
private fun headerAlpha(alphaState: State<Float>) = alphaState.value
