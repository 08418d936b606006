package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 支付方式。value 与服务端 payList 中的写法一致（PlanDTO.getPayTypeList 按子串匹配）
 */
enum class PayType(val value: String) : Serializable {
    /**
     * 积分支付
     */
    @SerializedName("irpay")
    IR_PAY("irpay"),

    /**
     * 微信支付
     */
    @SerializedName("wxpay")
    WX_PAY("wxpay"),

    /**
     * 支付宝
     */
    @SerializedName("alipay")
    ALI_PAY("alipay"),

    /**
     * 线下转账
     */
    @SerializedName("offline")
    OFFLINE("offline");
}
