/*
 * Handles a click on a table header column, and does nothing unless the collection's schema is
 * editable. A header with an empty property id opens a dialog for creating a new property. Any
 * other header selects its column and shows the column float menu bound to that property. The menu
 * comes from the associated fragment when it implements TableMenuListener, and its edit button
 * clears the selection and opens the holder's float editor.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener

import io.reactivex.rxjava3.functions.Consumer

internal class TableHeaderColumnHolderHeaderClick(
    private val collectionViewContext: ICollectionViewContext,
    private val holder: TableHeaderColumnHolder,
    private val item: TableLayoutItem
) : Consumer<View> {
    override fun accept(value: View) {
        val editable = collectionViewContext.schemaEditable
        if (editable) {
            // The selection decoration is looked up on the holder's top parent, which must be a
            // RecyclerView; select may be null, and each use of it below is then skipped.
            val select = TableCellSelectDecor.get(holder.topParent as RecyclerView, holder.collectionViewId)
            //新建
            if (item.propertyId.isEmpty()) {
                // The open column menu is dismissed and the cell selection cleared before the
                // dialog appears.
                holder.hidTableMenuView()
                select?.select(null, null, holder.columnEditable)
                // The fragment manager comes from the lifecycle owner associated with the parent
                // view; both it and tableVo must be non-null here or the !! throws.
                val fragmentManager: FragmentManager? =
                    holder.parent.associateLifecycleOwner?.fragmentManager
                TablePropertyEditDialog(item.propertyId, collectionViewContext.tableVo!!)
                    .show(fragmentManager!!, "TableHeaderColumnHolder")
            } else {
                // The whole column is highlighted in the decoration before its menu appears.
                select?.selectColumn(holder.collectionViewId, item.propertyId)
                (holder.parent.associateFragment as? TableMenuListener)?.apply {
                    val currentType = item.schema.type
                    // Each let in this chain stops silently, so a schema without a type, a
                    // listener without a menu view, or a missing tableVo shows no menu.
                    currentType?.let {
                        tableMenuView?.let { columnFloatMenuView ->
                            collectionViewContext.tableVo?.let { tableVo ->
                                FloatPanelManager.showPanel(
                                    columnFloatMenuView,
                                    1
                                )
                                columnFloatMenuView.setColumnData(
                                    item.propertyId,
                                    tableVo,
                                    currentType
                                )
                                // The menu gets the associated fragment's child fragment manager,
                                // and is left unchanged when no fragment is associated.
                                holder.parent.associateFragment?.let {
                                    columnFloatMenuView.setFragmentManager(it.childFragmentManager)
                                }
                                // The listener is replaced on every header click, so the edit
                                // button always acts on the column clicked last.
                                columnFloatMenuView.getEditButton().setOnClickListener {
                                    select?.select(null, null, holder.columnEditable)
                                    holder.showFloatEditView(item.propertyId, currentType, collectionViewContext)
                                }

                            }
                        }
                    }

                }
            }
        }
    }
}
