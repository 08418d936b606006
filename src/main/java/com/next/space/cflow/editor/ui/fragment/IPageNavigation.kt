/*
 * Operations a page's navigation container offers: editor and footer visibility, edit and
 * select-all modes, showing or hiding top and bottom bars, scroll reporting, permission and page
 * type requests. onInnerAdapter is the only member with a default body, an empty one, so
 * implementers may ignore the adapters passed to it.
 */
package com.next.space.cflow.editor.ui.fragment

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockType

interface  IPageNavigation{

    fun setEditorVisible(isVisible: Boolean, onClickListener: View.OnClickListener? = null)

    fun replaceNonsupportFragment(path: String?)

    fun setFootVisibility(visibility: Int)

    fun setEditMode(isEditMode: Boolean)

    fun setSelectAllButton(toSelectAll:Boolean)

    fun showTopAndBottom()

    fun hideTopAndBottom()

    fun showDoneButton(show:Boolean)

    fun onScroll(scrollY:Int)

    fun isEditMode():Boolean

    fun requestSetPagePermission(hasReaderPermission: Boolean)

    fun requestPageTypeChange(newType: BlockType)

    fun onInnerAdapter(
        concatAdapter: ConcatAdapter,
        contentAdapter: RecyclerView.Adapter<*>,
    ) {
    }

    fun showFolderSelectionTitleBar(show:Boolean)
}
