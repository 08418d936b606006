/*
 * Lists the message channels, each with a wire string that serves both as its Gson serialized name
 * and as its value property. The enum is Parcelable, so a channel can be passed in Bundles and
 * Intents.
 */
package com.next.space.cflow.message.provider.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

enum class MessageChannel(val value: String) : Parcelable {
    @SerializedName("mentions")
    MENTIONS("mentions"),


    @SerializedName("inbox")
    INBOX("inbox"),

    @SerializedName("messageBoard")
    MESSAGE_BOARD("messageBoard"),

    @SerializedName("strategyGuides")
    STRATEGY_GUIDES("strategyGuides"),

    @SerializedName("normal")
    NORMAL("normal"),

    @SerializedName("sharing")
    SHARING("sharing"),

    @SerializedName("pageSubscribe")
    PAGE_SUBSCRIBE("pageSubscribe"),

    @SerializedName("subscribe")
    SUBSCRIBE("subscribe");


    /**
     * Writes the constant name rather than value, so createFromParcel must read it back with
     * valueOf; renaming a constant breaks reading parcels that hold the former name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR compiles to the static CREATOR field that the Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<MessageChannel> {
        override fun createFromParcel(parcel: Parcel): MessageChannel {
            // A null string fails at !!, and a name that matches no constant throws
            // IllegalArgumentException from valueOf.
            return MessageChannel.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MessageChannel?> {
            return arrayOfNulls(size)
        }
    }
}
