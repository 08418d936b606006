/*
 * Fixes the item type of BaseCollectionViewHolder to TableLayoutItem, giving a common abstract
 * holder type for subclasses.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.view.View
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder

abstract class TableViewHolder(view: View) : BaseCollectionViewHolder<TableLayoutItem>(view)
