package com.next.space.cflow.editor.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.editor.bean.SimpleTableFormat
import com.next.space.cflow.editor.bean.SimpleTableRowData

/**
 * The value is kept in memory only, under this key, and is not stored with the block.
 */
var BlockDTO.simpleTableRowData: SimpleTableRowData?
    get() = getMemoryExtension("simple_table_row_data") as SimpleTableRowData?
    set(value) = setMemoryExtension("simple_table_row_data", value)

/**
 * The parent is set on each row while the table is built, so a row can reach its table.
 */
var BlockDTO.parentSimpleTableBlock: BlockDTO?
    get() = getMemoryExtension("parent_simple_table_block") as BlockDTO?
    set(value) = setMemoryExtension("parent_simple_table_block", value)

/**
 * This holds the columns, header flags and merge ranges that were set when the rows were last
 * built.
 */
var BlockDTO.simpleTableFormat: SimpleTableFormat?
    get() = getMemoryExtension("simpleTableFormat") as SimpleTableFormat?
    set(value) = setMemoryExtension("simpleTableFormat", value)
