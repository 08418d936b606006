/*
 * Builds the payment-success notice dialog and sends tracking events for workspace upgrade orders.
 * Both tracking senders go through getTrackerParams, which loads the executor's workspace, builds
 * a JSON payload from its plan and PayInfo, and emits at most one element. The event name comes
 * from the executor's start or finish field.
 */
package com.next.space.cflow.user.ui.utils

import com.next.space.block.model.user.pay.PayType
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.cflow.arch.dialog.NoticeDialogFragment
import com.next.space.cflow.arch.dialog.NoticeInfo
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils
import io.reactivex.rxjava3.core.Maybe
import org.json.JSONObject

fun createPaySuccessDialog(endAt: Long): NoticeDialogFragment {
    // Formats endAt, passing the resource string to DateUtils as the format argument.
    val text = DateUtils.format(
        getApplicationContext().getString(R.string.paymentsucceedfunctions_kt_str_0),
        endAt
    ).toString()
    val cancel = getApplicationContext().getString(R.string.paymentsucceedfunctions_kt_str_1)
    val info = NoticeInfo(text, com.next.space.kmm_resources.R.drawable.ic_emoji_happy, cancel)
    val dialog = NoticeDialogFragment.newInstance(info)
    // Each emission from the dialog's component stream dismisses that dialog, allowing state loss.
    dialog.componentObservable.doOnNext {
        it.first.dismissAllowingStateLoss()
    }.subscribe()

    return dialog
}

/**
 * 发送订单的支付成功事件。
 */
fun sendOrderFinishDataTracker(executor: WorkspaceUpgradeExecutor, payType: PayType) {
    // The event is tracked only once the workspace lookup emits; if the lookup completes empty, no
    // event is sent.
    getTrackerParams(executor, payType).subscribe { param ->
        DataTrackerUtils.trackEvent(executor.trackEventFinish, param)
    }
}

/**
 * 发送支付订单事件。
 */
fun sendPayOrderEvent(executor: WorkspaceUpgradeExecutor, payType: PayType) {
    getTrackerParams(executor, payType).subscribe { param ->
        DataTrackerUtils.trackEvent(executor.trackEventStart, param)
    }
}

/**
 * 获取埋点上传数据。
 */
private fun getTrackerParams(
    upgrade: WorkspaceUpgradeExecutor,
    payType: PayType
): Maybe<JSONObject> {
    val plan = upgrade.plan
    val payInfo = upgrade.payInfo
    // AI_USAGE plans report a capacity parsed from the plan name, which is null when the name is
    // not numeric. Other plans report months, accounts, and the current and target space types.
    // order_amount prefers a positive cash value, so cash 0.0 with a score of 300 reports 300.
    return WorkspaceRepository.getWorkspace(upgrade.spaceId).map { spaceInfo ->
        if (plan.spacePlanType == SpacePlanType.AI_USAGE) json {
            "order_amount" to (payInfo.cash?.takeIf { it > 0 } ?: payInfo.score)
            "order_capacity" to plan.name?.toIntOrNull()
            "order_channel" to payType.convertDataTrackerType()?.value
            "space_type" to spaceInfo.planType?.value
            "is_from" to upgrade.payFrom
        } else json {
            "order_amount" to (payInfo.cash?.takeIf { it > 0 } ?: payInfo.score)
            "order_month" to (plan.monthNum?.toInt() ?: 0)
            "order_account" to 1
            "order_channel" to payType.convertDataTrackerType()?.value
            "space_current_type" to spaceInfo.planType?.value
            "space_target_type" to plan.spaceType //选中的空间类型
            "pay_point" to payInfo.score
            "order_new" to if (spaceInfo.planType.isFree()) "yes" else "no"
            "is_from" to upgrade.payFrom
        }
    }.firstElement()
}

/**
 * Pay types other than these three map to null, so order_channel is then sent as null.
 */
private fun PayType.convertDataTrackerType(): com.next.space.block.model.user.pay.statistics.PayType? {
    return when (this) {
        PayType.IR_PAY -> com.next.space.block.model.user.pay.statistics.PayType.POINT
        PayType.WX_PAY -> com.next.space.block.model.user.pay.statistics.PayType.WEIXIN
        PayType.ALI_PAY -> com.next.space.block.model.user.pay.statistics.PayType.ALI_PAY
        else -> null
    }
}
