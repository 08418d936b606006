package com.next.space.cflow.editor.ui.report

import com.google.gson.annotations.SerializedName

/**
 * 投诉请求数据类
 */
class ComplainRequest(
    @SerializedName("complainType")
    val complainType: Int? = null,
    
    @SerializedName("description")
    val description: String? = null,
    
    @SerializedName("email")
    val email: String? = null,
    
    @SerializedName("phone")
    val phone: String? = null,
    
    @SerializedName("pictureLinks")
    val pictureLinks:  List<String>?  = null,
    
    @SerializedName("type")
    val type: String? = "ai",
    
    @SerializedName("content")
    val content: String? = null
)
