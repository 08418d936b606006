package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * AI 模型：显示名称与模型标识
 */
data class AiModel(
    @SerializedName("showName") var showName: String?=null,
    @SerializedName("value") var value: String?=null
) : Serializable
