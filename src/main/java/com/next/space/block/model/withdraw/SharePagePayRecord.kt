/*
 * Holds one payment made for a shared page, which Gson fills from the JSON keys named on the
 * constructor fields. Every field is nullable, so a missing key leaves null.
 */
package com.next.space.block.model.withdraw

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

data class SharePagePayRecord(
    @SerializedName("blockId")
    val blockId: String?,
    @SerializedName("createdAt")
    val createdAt: Long?,
    @SerializedName("spaceId")
    val spaceId: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("total")
    val total: Double?,
    @SerializedName("updatedAt")
    val updatedAt: Long?,
    @SerializedName("userId")
    val userId: String?,

) {
    /**
     * Declared in the body, so the data class equals, hashCode, copy and toString leave it and
     * pageBlock out.
     */
    var userDTO: UserDTO? = null
    var pageBlock: BlockDTO? = null
}
