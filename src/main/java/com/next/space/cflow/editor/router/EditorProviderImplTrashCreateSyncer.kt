/*
 * Lifecycle observer that, each time its owner is created, starts a sync of all notes through
 * BlockRepository.
 */
package com.next.space.cflow.editor.router

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.block.BlockRepository

class EditorProviderImplTrashCreateSyncer internal constructor() : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        BlockRepository.syncAllNotes()
    }

}
