package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs each accepted search hit with its navigation path, dropping hits the fragment rejects.
 */
internal class ExportPdfAnnotationFragmentTargetSearchHitMapper(val fragment: ExportPdfAnnotationFragment): Function<PageResultDto<SearchPageResultDto>, List<Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: PageResultDto<SearchPageResultDto>) = it.list.mapNotNull { result ->
        fragment.takeExportTargetPage(result.block)?.let { block -> block to result.navs }
    }
}
