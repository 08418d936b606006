/*
 * Enumerates payment types, each serialized under the lowercase name in its SerialName.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * By default, decoding any other string fails with a SerializationException.
 */
@Serializable
enum class PayType {
    @SerialName("irpay")
    IrPay,

    @SerialName("wxpay")
    WxPay,

    @SerialName("alipay")
    AliPay,

    @SerialName("offline")
    Offline,

    @SerialName("iphonepay")
    IphonePay,

    @SerialName("androidpay")
    AndroidPay,

    @SerialName("webpay")
    WebPay,
}
