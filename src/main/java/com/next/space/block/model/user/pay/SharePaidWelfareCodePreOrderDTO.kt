/*
 * Mutable holder of pre-order request fields, each nullable and null until set.
 */
package com.next.space.block.model.user.pay

class SharePaidWelfareCodePreOrderDTO{
    var spaceId: String? = null
    var sharePageId: String? = null
    var payType: PayType? = null
    var codeCount: Int? = null
    var expireTimestamp: Long? = null
    var wechatOpenId: String? = null
}
