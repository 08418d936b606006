/*
 * Describes how an indented block is decorated: its text and background colors, the block it
 * belongs to, the background kind, the parent's padding, group and indent margins, a corner radius
 * and draw insets. It is a data class with hand-written equals and hashCode that cover every
 * constructor property except skipCurrent, so two instances that differ only in that flag count as
 * equal and hash alike.
 */
package android.project.com.editor_provider.model

import android.graphics.Rect
import com.next.space.block.model.BlockType
import com.zenrorel.utils.dp

data class IndentInfo(
    var textColor: Int? = null,
    var backgroundColor: Int? = null,
    val blockType: BlockType? = null,//当前block的类型
    var currentBlockId: String? = null,//当前所在Block的id
    var syncBlockColor: Int? = null,
    var backgroundType: BlockBackgroundType = BlockBackgroundType.Normal,
    var parentPaddingStart: Int = 0,
    var parentPaddingBottom: Int = 0,
    var parentPaddingEnd: Int = 0,
    var parentPaddingTop: Int = 0,
    var indentBottomMargin: Int = 0,
    var groupBottomMargin: Int = 0,
    var groupTopMargin: Int = 0,
    var skipCurrent: Boolean = false,
    var radius: Int = 2.dp, //矩形背景 圆角
    var drawInsets: Rect = Rect(),
) {
    // skipCurrent is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndentInfo) return false
        if (textColor != other.textColor) return false
        if (backgroundColor != other.backgroundColor) return false
        if (blockType != other.blockType) return false
        if (currentBlockId != other.currentBlockId) return false
        if (syncBlockColor != other.syncBlockColor) return false
        if (backgroundType != other.backgroundType) return false
        if (parentPaddingStart != other.parentPaddingStart) return false
        if (parentPaddingBottom != other.parentPaddingBottom) return false
        if (parentPaddingEnd != other.parentPaddingEnd) return false
        if (parentPaddingTop != other.parentPaddingTop) return false
        if (indentBottomMargin != other.indentBottomMargin) return false
        if (groupBottomMargin != other.groupBottomMargin) return false
        if (groupTopMargin != other.groupTopMargin) return false
        if (radius != other.radius) return false
        if (drawInsets != other.drawInsets) return false
        return true
    }

    /**
     * Folds the same fields, in the same order, as equals, with a multiplier of 31, so any field
     * added to equals must be added here as well.
     */
    override fun hashCode(): Int {
        // A null color becomes 0, so a null textColor and a textColor of 0 give the same hash,
        // while equals still tells them apart.
        var result = textColor ?: 0
        result = 31 * result + (backgroundColor ?: 0)
        result = 31 * result + (blockType?.hashCode() ?: 0)
        result = 31 * result + (currentBlockId?.hashCode() ?: 0)
        result = 31 * result + (syncBlockColor ?: 0)
        result = 31 * result + backgroundType.hashCode()
        result = 31 * result + parentPaddingStart
        result = 31 * result + parentPaddingBottom
        result = 31 * result + parentPaddingEnd
        result = 31 * result + parentPaddingTop
        result = 31 * result + indentBottomMargin
        result = 31 * result + groupBottomMargin
        result = 31 * result + groupTopMargin
        result = 31 * result + radius
        // Rect derives its hash from its four coordinates, and every field here is mutable, so
        // changing an instance in place after it is stored in a hashed collection changes its
        // hash.
        result = 31 * result + drawInsets.hashCode()
        return result
    }
}
