package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps at most three keyword matches; shorter lists pass through unchanged.
 */
internal object AtTipsPopupWindowKeywordMatchLimiter : Function<List<SearchPageResultDto>, List<SearchPageResultDto>> {
    override fun apply(it: List<SearchPageResultDto>): List<SearchPageResultDto> = it.take(3)
}
