/*
 * Gson-mapped payload for an interactive card message: a timestamp and sign, a msg_type that
 * defaults to "interactive", and a card. The card holds a config, a header, a list of elements and
 * a link. Titles, element text and field text all use TextBean.
 */
package com.next.space.cflow.user.provider.model

import com.google.gson.annotations.SerializedName

class WarningEntity {
     @SerializedName("timestamp")
     var timestamp: Long? = null

     @SerializedName("sign")
     var sign: String? = null

     /**
      * Gson fills this only when the JSON has the key, so a payload without msg_type keeps
      * "interactive".
      */
     @SerializedName("msg_type")
     var msgType : String? = "interactive"

     @SerializedName("card")
     var card: CardBean? = null

    class CardBean {
        @SerializedName("config")
        var config: ConfigBean? = null

        @SerializedName("header")
        var header: HeaderBean? = null

        @SerializedName("elements")
        var elements: List<ElementsBean>? = null

        @SerializedName("card_link")
        var cardLink: CardLinkBean? = null
    }

    class CardLinkBean {
        @SerializedName("url")
        var url: String? = null
    }

    data class ConfigBean(
        @SerializedName("wide_screen_mode")
        var wideScreenMode: Boolean = false
    )

    data class ElementsBean(
        @SerializedName("tag")
        var tag: String? = null,

        @SerializedName("text")
        var text: TextBean? = null,

        @SerializedName("fields")
        var fields: List<FieldBean>? = null,

        )

    data class FieldBean(
        @SerializedName("is_short")
        var isShort: Boolean = false,

        var text: TextBean? = null
    )

    data class HeaderBean(
        @SerializedName("template")
        var template: String? = null,
        @SerializedName("title")
        var title: TextBean? = null,
    )

    /**
     * Every parameter has a default, so Kotlin gives this class a no-arg constructor and a missing
     * tag keeps its default string.
     */
    data class TextBean(
        @SerializedName("content")
        var content: String? = null,

        @SerializedName("tag")
        var tag: String = "lark_md"
    )
}
