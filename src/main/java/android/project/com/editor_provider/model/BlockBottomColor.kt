package android.project.com.editor_provider.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * content.properties.bgColor.type( 长按背景类型 ）
 */
enum class BlockBottomColor(val value: String) : Serializable {
    /**
     * 未定义
     */
    @SerializedName("undef")
    Undef("undef"),

    /**
     * 文本颜色
     */
    @SerializedName("TextColor")
    TEXTCOLOR("TextColor"),

    /**
     * 纯色背景
     */
    @SerializedName("background")
    BACKGROUND("background"),

    /**
     * 跟随空间主题
     */
    @SerializedName("nodeTheme")
    NODETHEME("nodeTheme")
}
