/*
 * Lists the message kinds with their wire strings. Gson maps JSON strings to constants through
 * @SerializedName, while Parcel transport goes through the constant name. writeToParcel writes
 * name() and the CREATOR reads it back with valueOf, so both sides must agree on constant names,
 * not values. The companion holds the CREATOR that Android's Parcelable machinery requires.
 */
package com.next.space.cflow.message.provider.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

enum class MessageType(val value: String) : Parcelable {
    UNKNOWN("unknown"),

    @SerializedName("normal")
    NORMAL("normal"),

    @SerializedName("userMentioned")
    USER_MENTIONED("userMentioned"),

    @SerializedName("userInvited")
    USER_INVITED("userInvited"),

    @SerializedName("groupInvited")
    GROUP_INVITED("groupInvited"),

    @SerializedName("reminder")
    REMINDER("reminder"),

    @SerializedName("commented")
    COMMENTED("commented"),

    @SerializedName("personalExpiration")
    PERSONAL_EXPIRATION("personalExpiration"),

    @SerializedName("personalExpirationBefore")
    PERSONAL_EXPIRATION_BEFORE("personalExpirationBefore"),

    @SerializedName("teamExpiration")
    TEAM_EXPIRATION("teamExpiration"),

    @SerializedName("teamExpirationBefore")
    TEAM_EXPIRATION_BEFORE("teamExpirationBefore"),

    @SerializedName("wechatClipFailed")
    WECHAT_CLIP_FAILED("wechatClipFailed"),

    @SerializedName("limitTimeActivity")
    LIMIT_TIME_ACTIVITY("limitTimeActivity"),

    @SerializedName("giveSpaceCapacity")
    GIVE_SPACE_CAPACITY("giveSpaceCapacity"),

    @SerializedName("wechatClipError")
    WECHAT_CLIP_ERROR("wechatClipError"),

    @SerializedName("universal")
    UNIVERSAL("universal"),

    @SerializedName("formCommit")
    FORM_COMMIT("formCommit"),

    @SerializedName("pageSubscribe")
    PAGE_SUBSCRIBE("pageSubscribe"),

    @SerializedName("publishPage")
    PUBLISH_PAGE("publishPage"),

    @SerializedName("template")
    TEMPLATE("template"),

    @SerializedName("commonWithMobilePush")
    COMMON_WITH_MOBILE_PUSH("commonWithMobilePush");

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageType> = object : Parcelable.Creator<MessageType> {
            override fun createFromParcel(parcel: Parcel): MessageType {
                // Throws on a null string or on a name that matches no constant.
                return MessageType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MessageType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
