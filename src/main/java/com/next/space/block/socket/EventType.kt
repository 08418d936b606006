/*
 * Lists socket event kinds: path-like subscribe, unsubscribe and send actions, plus response and
 * notification.
 */
package com.next.space.block.socket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson maps each constant through its SerializedName, so SUBSCRIBE is written as /subscribe, which
 * is also the value it is declared with.
 */
enum class EventType(var value: String) : Serializable {
    @SerializedName("/subscribe")
    SUBSCRIBE("/subscribe"),
    @SerializedName("/unsubscribe")
    UNSUBSCRIBE("/unsubscribe"),
    @SerializedName("/send")
    SEND("/send"),
    @SerializedName("response")
    RESPONSE("response"),
    @SerializedName("notification")
    NOTIFICATION("notification")
}
