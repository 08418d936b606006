/*
 * Gson model with one activity type; the private setter leaves deserialization as the only way to
 * fill it.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.user.pay.CouponType

class ActivityCheckDTO {

    @SerializedName("activityType")
    var activityType: CouponType? = null
        private set

}
