/*
 * Pairs a column block with its mutable list of item responses, empty by default.
 */
package com.next.space.cflow.editor.bean

import android.project.com.editor_provider.model.BlockResponse

import com.next.space.block.model.BlockDTO

data class ColumnItemVo(
    val columnBlock: BlockDTO,
    var items: MutableList<BlockResponse> = mutableListOf()
)
