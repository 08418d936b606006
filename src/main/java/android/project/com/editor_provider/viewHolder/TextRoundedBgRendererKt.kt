/*
 * Shared helpers for the renderers: a small background corner radius in dp, and a conversion of
 * integer edges into a RectF.
 */
@file:JvmName("TextRoundedBgRendererKt")

package android.project.com.editor_provider.viewHolder

import android.graphics.RectF
import com.zenrorel.utils.getDp

// 背景圆角半径
val bgRadius: Int = getDp(4 shr 1)

internal fun toRectF(left: Int, lineTop: Int, right: Int, lineBottom: Int): RectF {
    return RectF(left.toFloat(), lineTop.toFloat(), right.toFloat(), lineBottom.toFloat())
}
