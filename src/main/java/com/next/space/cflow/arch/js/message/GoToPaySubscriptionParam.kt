package com.next.space.cflow.arch.js.message

import com.google.gson.annotations.SerializedName

/**
 * Parameters of the OPEN_PAY_SUBSCRIPTION_PAGE message: the space, the shared page and its fee.
 */
class GoToPaySubscriptionParam(
    @SerializedName("spaceId")
    val spaceId: String? = null,
    @SerializedName("sharePageId")
    val sharePageId: String? = null,
    @SerializedName("accessFee")
    val accessFee: Double? = null,
)
