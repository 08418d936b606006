package com.next.space.cflow.file.fragment

internal class FilePdfFragmentUndoRedoRefresher(
    private val fragment: FilePdfFragment,
) : suspend (Unit) -> Unit {
    /**
     * Refreshes undo and redo state on each emitted signal.
     */
    override suspend fun invoke(unit: Unit) {
        fragment.binding.pdfEdit.apply {
            refreshUndoRedo()
        }
    }
}
