package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.PathEffect
import android.project.com.editor_provider.span.IRuntimeSpan
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * 运行时的下划线 span
 */
internal class RuntimeUnderlineSpan(
    underLineColor: Int =
        SkinCompatResources.getColor(getDefaultSkinContext(), R.color.divider_color_1),
    underLineWidth: Float = getDp(1f),
    verticalOffset: Int = 0,
    pathEffect: PathEffect? = null
) : UnderlineSpaceSpan(underLineColor, underLineWidth, verticalOffset, pathEffect),
    IRuntimeSpan
