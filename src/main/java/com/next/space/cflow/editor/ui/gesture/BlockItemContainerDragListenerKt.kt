/*
 * Picks the parent id a dragged block moves under: a collection row's referenced table parent if
 * present, else its original parent.
 */
package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.originalParentId
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.repo.getCollectionRowRefTableParentId

val BlockDTO.moveParentId: String
    get() = getCollectionRowRefTableParentId() ?: originalParentId
