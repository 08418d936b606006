/*
 * Lists the sources a payment can come from, each with a string code. Gson reads and writes each
 * constant through its @SerializedName text, while value holds a string of its own for other code
 * to use; for most constants the two are the same.
 */
package com.next.space.block.model.user.pay.statistics

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * When Gson reads a JSON string that matches none of these serialized names, it yields null
 * instead of failing, so a field of this type can be null after parsing.
 */
enum class PayFrom(val value: String): Serializable {
    @SerializedName("file")
    FILE("file"),

    @SerializedName("guest")
    GUEST("guest"),

    @SerializedName("capacity")
    CAPACITY("capacity"), //容量

    @SerializedName("page_history")
    PAGE_HISTORY("page_history"),

    @SerializedName("points")
    POINTS("points"),

    @SerializedName("homepage")
    HOMEPAGE("homepage"),

    @SerializedName("sharead")
    SHAREAD("sharead"),

    @SerializedName("set_cap")
    SET_CAP("set_cap"),

    @SerializedName("set_version")
    SET_VERSION("set_version"),

    @SerializedName("bulk_download")
    BULK_DOWNLOAD("bulk_download"),

    @SerializedName("link_suggest")
    LINK_SUGGEST("link_suggest"),

    @SerializedName("font_layout")
    FONT_LAYOUT("font_layout"),

    @SerializedName("notification_inbox")
    NOTIFICATION_INBOX("notification_inbox"),

    @SerializedName("activity")
    ACTIVITY("activity"),

    @SerializedName("export_watermark")
    EXPORT_WATERMARK("export_watermark"),

    @SerializedName("newuser_file_plan")
    NEWUSER_FILE_PLAN("newuser_file_plan"),

    @SerializedName("page_card")
    PAGE_CARD("page_card"),

    @SerializedName("setup_banner")
    SETUP_BANNER("SETUP_BANNER"),

    @SerializedName("KOLsales")
    KOL_SALES("KOLsales"),

    @SerializedName("FlowUs_AI")
    FlowUs_AI("FlowUs_AI"),
}
