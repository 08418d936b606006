/*
 * Activation code channels that Gson reads from the lowercase names space and system, each with a
 * string resource id for its label.
 */
package com.next.space.cflow.user.model

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.next.space.cflow.resources.R

enum class ActivationCodeChannelType(@StringRes val descId: Int){
    @SerializedName("space")
    SPACE(R.string.activation_code_channel_system),
    @SerializedName("system")
    SYSTEM(R.string.activation_code_channel_space)

}
