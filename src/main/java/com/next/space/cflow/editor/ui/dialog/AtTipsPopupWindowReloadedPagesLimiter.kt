package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

internal object AtTipsPopupWindowReloadedPagesLimiter : Function<List<SearchPageResultDto>, List<SearchPageResultDto>> {
    /**
     * Caps the list at three entries; subList returns a view backed by the input list.
     */
    override fun apply(it: List<SearchPageResultDto>): List<SearchPageResultDto> = if (it.size > 3) it.subList(0, 3) else it
}
