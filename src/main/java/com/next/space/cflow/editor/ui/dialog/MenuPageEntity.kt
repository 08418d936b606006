package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockItem

/**
 * One page of the insert menu: its header title and the block items listed under it.
 */
data class MenuPageEntity(
    val title: String,
    val list: MutableList<BlockItem>,
)
