/*
 * Activation code statuses that Gson reads from the lowercase names unused, used, expired, present
 * and mismatch, each with a string resource id for display.
 */
package com.next.space.cflow.user.model

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.next.space.cflow.resources.R

enum class ActivationCodeStatusType(@StringRes val descId: Int){
    @SerializedName("unused")
    UNUSED(R.string.code_status_unused),
    @SerializedName("used")
    USED(R.string.code_status_used),
    @SerializedName("expired")
    EXPIRED(R.string.aiordersadapter_1685450954985_2),
    @SerializedName("present")
    PRESENT(R.string.code_status_present),
    @SerializedName("mismatch")
    MISMATCH(R.string.code_status_mismatch)

}
