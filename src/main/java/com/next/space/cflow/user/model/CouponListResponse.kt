/*
 * Wraps a nullable PlanCouponDto list, so callers must handle null as well as empty.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.user.pay.PlanCouponDto

class CouponListResponse(val list: List<PlanCouponDto>?)
