package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

//==============================生成福利码=====================================
data class WelfareCodeRequest(

    @SerializedName("spaceId")
    val spaceId: String?

)
