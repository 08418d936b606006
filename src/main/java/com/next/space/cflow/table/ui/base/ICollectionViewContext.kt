/*
 * Context passed to holders' onBind: the table, its view type, a span click listener, and flags
 * for editing, schema editing and page display.
 */
package com.next.space.cflow.table.ui.base

import android.project.com.editor_provider.span.SpanClickListener

import com.next.space.block.model.table.ViewType
import com.next.space.cflow.table.model.TableVO

interface ICollectionViewContext {
    val tableVo: TableVO
    val collectionViewType: ViewType
    var showAsPage: Boolean
    val editable: Boolean
    val spanClickListener: SpanClickListener?
    val schemaEditable: Boolean
}
