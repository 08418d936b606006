package com.next.space.block.model.user.pay

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Paying for a plan: the upgrade pages offer the payment methods the server lists in the plan's
 * payList (PlanDTO.payTypeList, passed on to PayInfo).
 */
class PayMethodsTest {

    @Test
    fun theListedMethodsAreOfferedAndNothingElse() {
        assertEquals(setOf(PayType.WX_PAY, PayType.ALI_PAY), PlanDTO(payList = "wxpay,alipay").payTypeList)
        assertEquals(setOf(PayType.OFFLINE), PlanDTO(payList = "[\"offline\"]").payTypeList)
        assertEquals(emptySet<PayType>(), PlanDTO(payList = null).payTypeList)
        assertEquals(emptySet<PayType>(), PlanDTO(payList = "card").payTypeList)
    }
}
