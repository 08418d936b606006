package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps only pages the fragment accepts as export targets; local results carry no navigation path,
 * hence the empty list.
 */
internal class ExportPdfAnnotationFragmentLocalTargetPageFilter (val fragment: ExportPdfAnnotationFragment): Function<List<BlockDTO>, List<Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(pageList: List<BlockDTO>): List<Pair<BlockDTO, List<BlockDTO>>> {
        return pageList.mapNotNull {
            fragment.takeExportTargetPage(it)?.let { target -> target to emptyList() }
        }
    }
}
