package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.atomic.AtomicReference

/**
 * Each iterator call shares the same counters, so a second iteration continues from where the
 * first stopped instead of restarting.
 */
class ExportPdfAnnotationFragmentTargetSearchIterable(
    val total: AtomicReference<Int?>,
    val loaded: AtomicReference<Int?>,
    val pageIndex: AtomicReference<Int?>,
    val pageSize: Int,
    val keyword: String,
    val fragment: ExportPdfAnnotationFragment
) :
    Iterable<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>> {
    override fun iterator() = ExportPdfAnnotationFragmentTargetSearchIterator(
        total, loaded, pageIndex, pageSize, keyword, fragment
    )
}
