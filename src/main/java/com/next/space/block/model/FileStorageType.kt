package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 文件存放位置
 */
enum class FileStorageType(val value: String) : Serializable {
    /**
     * 存在本应用的云空间（ossName）
     */
    @SerializedName("internal")
    INTERNAL("internal"),

    /**
     * 外部链接
     */
    @SerializedName("external")
    EXTERNAL("external");
}
