package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Opens the page of the block in the pair; the fragment in the pair is not used.
 */
internal object FilePdfFragmentAnnotationPageOpener : Function<Pair<Fragment, BlockDTO>, ObservableSource<out Unit>> {
    override fun apply(it: Pair<Fragment, BlockDTO>): ObservableSource<out Unit> {
        return BlockRepository.openPage(it.second.uuid)
    }

}
