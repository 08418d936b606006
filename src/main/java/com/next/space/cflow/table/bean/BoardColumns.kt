/*
 * Wraps the ordered board columns as one value with data-class equality.
 */
package com.next.space.cflow.table.bean

data class BoardColumns(val columns: List<BoardColumn>)
