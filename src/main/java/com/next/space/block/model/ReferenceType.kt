/*
 * Lists the kinds of referenced content, each with a string code and a 64-bit MurmurHash of that
 * same code.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.hash.toMurmurHash
import java.io.Serializable

/**
 * The Gson SerializedName on each constant matches its value, so the JSON string and value always
 * agree, for example "linkPage" for LINK_PAGE.
 */
enum class ReferenceType(val value:String,val hash:Long): Serializable {
    @SerializedName("image")
    Image("image","image".toMurmurHash()),
    @SerializedName("file")
    File("file","file".toMurmurHash()),
    @SerializedName("folder")
    Folder("folder","folder".toMurmurHash()),
    @SerializedName("audio")
    AUDIO("audio","audio".toMurmurHash()),
    @SerializedName("video")
    VIDEO("video","video".toMurmurHash()),

    @SerializedName("linkPage")
    LINK_PAGE("linkPage","linkPage".toMurmurHash()),
    ;

    /**
     * Shows the code and its hash rather than the constant name.
     */
    override fun toString(): String {
        return "ReferenceType(value='$value', hash=$hash)"
    }
}
