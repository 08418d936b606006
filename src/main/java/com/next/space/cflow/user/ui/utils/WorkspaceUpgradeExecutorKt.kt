/*
 * Starts a workspace plan purchase and returns an Observable that emits the order id once the
 * chosen payment path finishes. payWorkspaceUpgrade records a pay event, builds the order request
 * through createSpaceUpgradeOrder, then branches by pay type: WeChat goes through convertPayReq
 * and WeChatObservable, Alipay goes either to its SDK or to an external browser, and IR pay just
 * emits the id. A progress HUD wraps the whole chain when a top activity exists. isOrderPaid is a
 * separate query that callers can use afterwards to confirm the order state.
 */
package com.next.space.cflow.user.ui.utils

import android.content.Intent
import androidx.core.net.toUri

import com.next.space.alipay.AlyPayObservable
import com.next.space.block.model.other.pay.WxPayOrderResDTO
import com.next.space.block.model.user.pay.OrderState
import com.next.space.block.model.user.pay.PayRequestDTO
import com.next.space.block.model.user.pay.PayType
import com.next.space.block.model.user.pay.SharePaidWelfareCodePreOrderDTO
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.PayApiService
import com.tencent.mm.opensdk.modelpay.PayReq
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.wechat.WeChatException
import com.zenrorel.wechat.WeChatObservable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

fun payWorkspaceUpgrade(request: WorkspaceUpgradeExecutor, payType: PayType): Observable<String> {
    //统计信息
    sendPayOrderEvent(request, payType)
    //创建好整个订单
    val createOrderO = createSpaceUpgradeOrder(request, payType)

    // Declared as var because the progress HUD may be composed onto it further down.
    var result: Observable<String> = when (payType) {
        PayType.IR_PAY -> {
            // No client-side payment step here, so the order id is emitted as soon as the order is
            // created.
            createOrderO.map {
                it.orderId.orEmpty()
            }
        }

        PayType.WX_PAY -> {
            //微信支付
            createOrderO
                .observeOn(AndroidSchedulers.mainThread(), true)
                .flatMap {
                    val payReq = it.convertPayReq()
                    // If checkArgs rejects the request, the exception thrown inside flatMap
                    // becomes an onError and reaches onErrorResumeNext below unchanged, because it
                    // is not a WeChatException.
                    if (payReq.checkArgs()) {
                        return@flatMap WeChatObservable("YOUR_WECHAT_APP_ID", payReq).map { _ ->
                            it
                        }
                    } else {
                        throw RuntimeException(applicationContext.getString(R.string.workspaceupgradeexecutor_kt_str_0))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread(), true)
                .onErrorResumeNext { throwable: Throwable ->
                    //用户取消支付时换成对应的提示
                    if (throwable is WeChatException && throwable.baseResp.errCode == -2) {
                        return@onErrorResumeNext Observable.error(RuntimeException(applicationContext.getString(R.string.workspaceupgradeexecutor_kt_str_1)))
                    } else {
                        return@onErrorResumeNext Observable.error(throwable)
                    }
                }
                .map {
                    it.orderId.orEmpty()
                }
        }

        // The emitted order id comes either from AlyPayObservable or from the browser branch's
        // map.
        PayType.ALI_PAY -> {
            //支付宝支付
            createOrderO.flatMap {
                //带 scheme 的链接交给浏览器打开，否则走支付宝 SDK
                val scheme = it.qrCodeUrl.orEmpty().toUri().scheme
                if (scheme.isNullOrEmpty()) {
                    return@flatMap AlyPayObservable(
                        orderId = it.orderId.orEmpty(),
                        orderInfo = it.qrCodeUrl.orEmpty(), //获取支付入参
                    )
                } else {
                    // Opening the browser counts as success at once, so the order id is emitted
                    // without waiting for the payment; callers can check it with isOrderPaid.
                    return@flatMap Observable.just(it)
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .map { orderRes ->
                            val activity = getTopFragmentActivity()!!
                            activity.startActivity(
                                Intent(Intent.ACTION_VIEW, (orderRes.qrCodeUrl.orEmpty()).toUri())
                            )
                            orderRes.orderId.orEmpty()
                        }
                }
            }
        }
        else -> {
            Observable.error(RuntimeException(applicationContext.getString(R.string.not_supported)))
        }
    }
    // The top activity is read once, when this function is called, so with no activity the stream
    // runs without a HUD.
    val activity = getTopFragmentActivity()
    if (activity != null) {
        val helper = ProgressHUDTransformerImpl<String>(activity)
        helper.loadingNotice = ""
        helper.successNotice = ""
        helper.errorNotice = null
        result = result.compose(helper)
    }
    return result
}

/**
 * 创建空间升级订单
 * @param payType 支付类型
 */
private fun createSpaceUpgradeOrder(request: WorkspaceUpgradeExecutor, payType: PayType): Observable<WxPayOrderResDTO> {
    // An empty spaceId yields an empty Observable, which means payWorkspaceUpgrade completes
    // without emitting any order id and without raising an error.
    val spaceId = request.spaceId.takeIf { it.isNotEmpty() }
        ?: return Observable.empty()
    val plan = request.plan
    val dto = PayRequestDTO()
    dto.payType = payType
    dto.planId = plan.id
    dto.couponId = request.payInfo.coupon
    dto.spaceId = spaceId
    dto.people = request.people.toLong()
    dto.date = request.year.toLong()

    // Only AI_USAGE, CAPACITY and REDEMPTION_CODE have their own endpoints, and every other plan
    // type falls through to pay(dto).
    val response = when (plan.spacePlanType) {
        SpacePlanType.AI_USAGE -> {
            apiService(PayApiService::class.java).createAiUsageOrder(dto)
        }
        SpacePlanType.CAPACITY -> {
            apiService(PayApiService::class.java).createCapacityOrder(dto)
        }
        SpacePlanType.REDEMPTION_CODE -> {
            // This branch sends its own DTO, so the plan id, coupon, people and date set on dto
            // above are not part of this request.
            apiService(PayApiService::class.java).createSharePaidWelfareCodeOrder(
                SharePaidWelfareCodePreOrderDTO().also {
                    it.spaceId = spaceId
                    it.sharePageId = request.sharePageId
                    it.payType = payType
                    it.codeCount = request.codeCount
                }
            )
        }
        else -> {
            // Default: regular space plans
            apiService(PayApiService::class.java).pay(dto)
        }
    }

    return response.map(HttpResultFunction())
}

internal fun WxPayOrderResDTO.convertPayReq(): PayReq {
    val request = PayReq()
    request.appId = appId
    request.partnerId = partnerId
    request.prepayId = prepayId
    request.nonceStr = nonceStr
    // A null timestamp leaves timeStamp null rather than the text "null".
    request.timeStamp = timestamp?.toString()
    request.packageValue = packages
    request.sign = sign
    return request
}

/**
 *  根据订单ID查询是否已支付，出错时最多重试10次
 */
fun isOrderPaid(orderId: String): Observable<Boolean> {
    // retry(10) resubscribes to the whole chain, so the request and HttpResultFunction can run up
    // to 11 times before the last error is passed on.
    return apiService(PayApiService::class.java)
        .getOrderState(orderId)
        .map(HttpResultFunction())
        .retry(10)
        .map {
            // Only PAID maps to true, and every other status maps to false.
            it.status == OrderState.PAID
        }
}
