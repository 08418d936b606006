/*
 * Renders a heading block (levels H1 to H4) in the block editor, which can also be a collapsible
 * toggle heading. bindData keeps the base class's event stream and then sets up the views: it
 * fills the rich text, sets size and hint by level, lines up the more icon with the last indent
 * group, and shows the triangle only for toggle titles. The focus callbacks show the level label
 * on tablets only. Tapping the triangle hides the keyboard and submits a flipped open status for
 * the bound block through the repository.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.effective.android.panel.utils.PanelUtil
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.utils.blockGravity
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.AdapterBlockTypeTitleBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.core.Observable
import kotlin.collections.lastOrNull

class EditorItemViewHolderHTitle(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(
        adapter as BaseBlockAdapter,
        AdapterBlockTypeTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    /**
     * The cast always holds, because the constructor inflates AdapterBlockTypeTitleBinding as this
     * holder's binding.
     */
    val binding2 by lazy {
        binding as AdapterBlockTypeTitleBinding
    }

    override fun getEditorTextView(): CustomRichEditText {
        return binding2.text
    }

    override fun onEditTexFocused() {
        //在平板上获取焦点时，显示标题级别
        val pad = isPad()
        // On a tablet the level label appears and the last indent line is hidden while editing. On
        // a phone the label stays gone and the line stays visible.
        binding2.titleLevel.visibility = if (pad) View.VISIBLE else View.GONE
        binding2.indentView.hideLastIndentLine = pad
    }

    override fun onEditTextLossFocus() {
        // Undoes both changes made in onEditTexFocused.
        binding2.titleLevel.makeGone()
        binding2.indentView.hideLastIndentLine = false
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return binding2.indentView
    }

    override fun getOptionIcon(): View {
        return binding2.ivMore
    }

    override fun getCommentView(): View {
        return binding2.commentText
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {
        binding2.text.setTextColor(color)
        val data = itemData
        // The triangle takes the same color as the text. The call also gets the toggle's open
        // state, and a null itemData or block counts as closed.
        setToggleTriangleColor(binding2.ivTriangle,color,isDefault, data?.block?.isToggleOpen == true)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // This stream is returned unchanged at the end; the rest of bindData only adjusts views.
        val observable = super.bindData(item, rtToolbar)

        val block: BlockDTO = item.block
        // A block without a uuid is keyed by an empty string. Unresolved discussions are passed in
        // with the segments.
        binding2.text.setSpanText(
            block.uuid ?: "",
            block.data?.segments,
            adapter.onSpanClickListener,
            block.notResolvedDiscussionsBlock
        )

        val params = binding2.ivMore.layoutParams as LinearLayout.LayoutParams
        // The more icon's top margin copies groupTopMargin from the last indent entry. It falls
        // back to 0 when there is no indent list, the list is empty or the margin is null. The
        // params are assigned back after the level switch.
        val indentInfo = item.block.indentInfoList?.lastOrNull()
        params.topMargin = indentInfo?.groupTopMargin?:0

        binding2.text.gravity = item.block.blockGravity

        // Size by level: H1 is 24, H2 is 20, H3 is 18 and H4 is 16. Any other or null level leaves
        // the size, hint and label text as they were.
        when (item.block.data?.level) {
            BlockTitleLevel.H1 -> {
                binding2.text.setTextSize(24.toFloat())
                binding2.text.hint = binding2.text.context.getString(R.string.editor_hint_text_title_1)

                binding2.titleLevel.text = "H1"

            }

            BlockTitleLevel.H2 -> {
                binding2.text.setTextSize(20.toFloat())
                binding2.text.hint = binding2.text.context.getString(R.string.editor_hint_text_title_2)

                binding2.titleLevel.text = "H2"
            }

            BlockTitleLevel.H3 -> {
                binding2.text.setTextSize(18.toFloat())
                binding2.text.hint = binding2.text.context.getString(R.string.editor_hint_text_title_3)

                binding2.titleLevel.text = "H3"
            }

            BlockTitleLevel.H4 -> {
                binding2.text.setTextSize(16.toFloat())
                binding2.text.hint = binding2.text.context.getString(R.string.editor_hint_text_title_4)

                binding2.titleLevel.text = "H4"
            }

            else -> {}
        }
        binding2.ivMore.layoutParams = params

        // Card preview removes the indent group's top and bottom padding and keeps the side
        // padding.
        if ((adapter as BlockAdapter).isCardPreview) {
            getIndentGroupView().setPadding(
                getIndentGroupView().paddingLeft,
                0,
                getIndentGroupView().paddingRight,
                0
            )
        }

        val ivTriangle = binding2.ivTriangle
        if(item.block.type == BlockType.ToggleTitle){
            ivTriangle.visibility = View.VISIBLE
            // A tap is handled only while the bound block is a ToggleTitle. Other types hide the
            // triangle.
            ivTriangle.clicks().subscribe {
                toggleOpenStatus()
            }
        }else{
            ivTriangle.visibility = View.GONE
        }
        return observable
    }

    /**
     * The keyboard is hidden before anything else. The method returns without submitting when
     * there is no bound item or the block has no uuid.
     */
    private fun toggleOpenStatus(){
        PanelUtil.hideKeyboard(binding2.root.context,getEditorTextView())
        val currItemData = itemData
        currItemData?:return

        val blockId = currItemData.block.uuid
        blockId?:return

        val isOpen = currItemData.block.isToggleOpen
        // The new state is the inverse of the current one. For example, an open block
        // (isToggleOpen true) submits changeOpenStatus(id, false).
        val op = BlockSubmit.changeOpenStatus(blockId,!isOpen)

        // Errors are shown through the UI error handler at center gravity. A successful result is
        // not used here.
        BlockRepository.submitAsCurrentSpaceTransArgs(op.toOpListResult())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }
}
