/*
 * Holds a launch-screen popup's settings as Serializable data: title, link, daily and total show
 * limits, show type and upgrade type, plus dark and light resources with confirm details. Every
 * field is a nullable var with a default.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LaunchScreenPopup(
    var title: String? = null,
    var resources: Resources? = null,
    var activityLink: String? = null,
    var dailyPopupLimit: Int? = null,
    var totalPopupLimit: Int? = null,
    var isSpaceSensitive: Boolean? = null,
    var activityId: String? = null,
    var showType: ShowType? = null,
    var upgradeType: String? = null
) : Serializable {

    enum class ShowType {
        /**
         * Gson reads ShowType from the strings "0", "1" and "2", not from the enum names.
         */
        @SerializedName("0")
        FULL_SEARCH,

        @SerializedName("1")
        HOT_SPOT,

        @SerializedName("2")
        REWARD_TASK,

    }

    /**
     * value repeats the serialized name; buttonText is the label, empty for CREATE_SPACE and NONE.
     */
    enum class ConfirmType(val value: String, val buttonText: String) {
        @SerializedName("openLink")
        OPEN_LINK("openLink", "查看活动"),

        @SerializedName("openUpgrade")
        OPEN_UPGRADE("openUpgrade", "立即抢购"),

        @SerializedName("createSpace")
        CREATE_SPACE("createSpace", ""),

        @SerializedName("copyInviteLink")
        COPY_INVITE_LINK("copyInviteLink", "立即邀请"),

        @SerializedName("close")
        CLOSE("close", "立即开展高效协作吧！"),

        @SerializedName("none")
        NONE("none", ""),
    }

    /**
     * confirmType is OPEN_UPGRADE unless a confirm type is given.
     */
    data class Resources(
        var dark: Resource? = null,
        var light: Resource? = null,
        var confirmType: ConfirmType? = ConfirmType.OPEN_UPGRADE,
        var confirmText: String? = null,
        var subTitle: String? = null
    ) : Serializable

    /**
     * Header and body strings for one theme variant.
     */
    data class Resource(
        var header: String? = null,
        var body: String? = null
    ) : Serializable
}
