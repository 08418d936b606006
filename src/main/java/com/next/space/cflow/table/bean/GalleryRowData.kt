/*
 * Holds a list of gallery items together with a span count.
 */
package com.next.space.cflow.table.bean

data class GalleryRowData(val spanCount: Int, val items: List<GalleryCollectionViewItem>)
