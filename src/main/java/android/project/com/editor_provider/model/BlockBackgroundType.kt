package android.project.com.editor_provider.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * content.children的排列类型( 长按背景位置）
 */
enum class BlockBackgroundType(val value: Int) : Serializable {
    /**
     * 上面的圆角
     */
    @SerializedName("0")
    TOP(0),

    /**
     * 中间矩形
     */
    @SerializedName("1")
    MIDDLE(1),

    /**
     * 下面的圆角
     */
    @SerializedName("2")
    BOTTOM(2),

    /**
     * 普通无背景Card
     */
    @SerializedName("3")
    Normal(3)
}
