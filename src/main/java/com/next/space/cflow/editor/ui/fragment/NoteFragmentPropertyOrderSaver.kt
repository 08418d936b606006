package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.table.repo.TableRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Writes the reordered property list for the given block and emits the repository result.
 */
internal class NoteFragmentPropertyOrderSaver : Function<BlockDTO, ObservableSource<out Boolean>> {

    /**
     * Captured when the closure is built, so the order at drop time is what gets saved.
     */
    private lateinit var properties: List<TablePropertyDTO>

    constructor(properties: List<TablePropertyDTO>) {
        this.properties = properties
    }

    override fun apply(it: BlockDTO): ObservableSource<out Boolean> {
        return TableRepository.updateCollectionPageProperties(it, properties)
    }

}
