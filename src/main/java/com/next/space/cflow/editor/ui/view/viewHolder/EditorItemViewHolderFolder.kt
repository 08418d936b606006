/*
 * Shows a folder block as a tappable row with its icon, underlined title and a count of its child
 * nodes, and opens the folder's page when tapped. bindData lets the base class bind first, then
 * attaches the click listener to the inline root and fills the views through updateUI. onClick
 * sends taps on that root to clickItem, which posts an OpenPageEvent on RxBus, and passes every
 * other click to the base class.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.AdapterBlockTypeFolderBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.core.Observable

class EditorItemViewHolderFolder(adapter: BlockAdapter, parent: ViewGroup) : BaseEditorBlockViewHolder(adapter, AdapterBlockTypeFolderBinding.inflate(parent.layoutInflater, parent, false)) {

    /**
     * Casts the base binding, which the constructor inflates from this folder layout.
     */
    private val mBinding: AdapterBlockTypeFolderBinding by lazy { binding as AdapterBlockTypeFolderBinding }
    /**
     * Holds text_color_1 and is the title color whenever the block has no textColor of its own.
     */
    private val textColor3 by colorInSkin(R.color.text_color_1) { context }
    private val textColor4 by colorInSkin(R.color.text_color_4) { context }
    /**
     * Read once in pixels from the application resources, so updateUI applies it with
     * COMPLEX_UNIT_PX.
     */
    private val c1TextSize = XXF.getApplication().resources.getDimension(R.dimen.C1_15px_regular)


    var parent: ViewGroup = parent

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    /**
     * Returns null because this row has no rich text editor.
     */
    override fun getEditorTextView(): CustomRichEditText? {
        return null
    }

    override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base stream is returned unchanged; the listener and views are refreshed after the
        // base binding.
        val observable = super.bindData(item, rtToolbar)
        mBinding.inlineRootView.setOnClickListener(this)
        updateUI(item)
        return observable
    }

    /**
     * Only the title takes the color, and isDefault is ignored; the count keeps textColor4.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        mBinding.tvName.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View {
        return mBinding.iconMore
    }

    override fun onClick(v: View?) {
        if (v == mBinding.inlineRootView) {
            // itemData may be null here, and clickItem then posts nothing.
            clickItem(itemData)
            return
        }
        super.onClick(v)
    }

    private fun clickItem(item: BlockResponse?) {
        item?.block?.let {
            val event = OpenPageEvent(it)
            RxBus.postEvent(event)
        }
    }

    private fun updateUI(item: BlockResponse) {
        val block = item.block
        mBinding.tvName.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, c1TextSize)
        }

        mBinding.blockIcon.apply {
            alpha = 1f
            setIcon(item.block)
        }
        // With 3 subNodes the string is formatted with "3"; null subNodes gives "0".
        mBinding.tvSize.apply {
            setTextColor(textColor4)
            visibility = View.VISIBLE
            text = applicationContext.getString(R.string.target_item_content_count,
                (block.subNodes?.size ?: 0).toString())
        }
        // A block with no color gets the skin's title color, and any other value is mapped through
        // BaseColorList.
        if (item.block.textColor == null) {

            mBinding.tvName.setTextColor(textColor3)
        } else {
            mBinding.tvName.setTextColor(BaseColorList.getTextColor(item.block.textColor))
        }
        mBinding.tvName.text = getUnderLineText(block.getDisplayTitle())
    }

    /**
     * A null title becomes an empty string, so the underline span covers 0 to 0.
     */
    private fun getUnderLineText(title: String?): SpannableString {
        val str = title ?: ""
        val spannableString = SpannableString(str)
        spannableString.setSpan(UnderlineSpaceSpan(), 0, str.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableString
    }

}
