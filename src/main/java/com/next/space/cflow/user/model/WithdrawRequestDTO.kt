package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

//==============================申请提现=====================================
data class WithdrawRequestDTO(
    @SerializedName("aliLogonId")
    val aliLogonId : String,
    @SerializedName("aliLogonUsername")
    val aliLogonUsername : String,
    @SerializedName("identityNumber")
    val identityNumber : String,
    @SerializedName("spaceId")
    val spaceId : String
)
