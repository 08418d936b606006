/*
 * Serializable plan record holding prices with units, renewal price, space and package types,
 * month count and store identifiers.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

@Serializable
data class PlanDTO(
    val id: String,
    var name: String? = null,
    var originalPrice: Double? = null,  //原价
    var originalPriceUnit: PriceUnit? = null,
    var currentPrice:Double? = null, //当前价格
    var currentPriceUnit:PriceUnit? = null,
    var renewPrice:Double? = null, //续约价格
    var spaceType: SpaceType? = null,
    var orderPackageType: OrderPackageType? = null,  //订单类型
    var description: String?  = null,
    var monthNum: Int? = null,
    var productId:String? = null,
    var storeLink: String? = null,
){
    /**
     * Null when currentPriceUnit is null; otherwise the unit formats the price, with a missing
     * currentPrice sent as 0.
     */
    fun currentPriceFormatted(): String? {
        return currentPriceUnit?.toPrice(currentPrice?:0)
    }
}
