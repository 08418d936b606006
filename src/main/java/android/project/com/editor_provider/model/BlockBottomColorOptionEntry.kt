package android.project.com.editor_provider.model

import java.io.Serializable

/**
 * 长按背景地步option选项类
 */
class BlockBottomColorOptionEntry(
    var type: BlockBottomColor,
    //填充的颜色
    var color: Int,
    //名字
    var name: String = "",
    //是否被选中
    var select: Boolean = false
) : Serializable
