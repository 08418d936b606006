/*
 * Shows an editor block as a folder preview card with an icon, a title, a child count and a
 * read-only list of the folder's files. bindData runs the base binding first, then fills the
 * header, picks the card background from the block's last indent entry, and streams the child list
 * into the file adapter inside the view-holder scope. Tapping the indent area posts an
 * OpenPageEvent for the block on RxBus; other clicks go to the base holder.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.View
import android.view.ViewGroup
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.cloud.ui.adapter.FileListAdapter
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.databinding.AdapterBlockTypeFolderPreviewBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import skin.support.content.res.SkinCompatResources
import kotlin.Pair

class EditorItemViewHolderFolderPreview(adapter: BlockAdapter, var parent: ViewGroup) :
  BaseEditorBlockViewHolder(adapter, AdapterBlockTypeFolderPreviewBinding.inflate(parent.layoutInflater, parent, false)) {

  private val fileListAdapter by lazy { FileListAdapter(true) }
  /**
   * Built on first access, so the indent click listener and the read-only file adapter are
   * attached once, the first time any member touches mBinding.
   */
  private val mBinding: AdapterBlockTypeFolderPreviewBinding by lazy {
    (binding as AdapterBlockTypeFolderPreviewBinding).apply {
      indentView.setOnClickListener(this@EditorItemViewHolderFolderPreview)
      fileListAdapter.apply {
        editorMode = EditorMode.newOnlyRead()
      }
      fileList.adapter = fileListAdapter
    }
  }

  /**
   * Resolved through the skin with this holder's context, and used as the title color only when
   * the block has no text color of its own.
   */
  private val textColor3 by colorInSkin(R.color.text_color_1) { context }

  override fun getDefaultTextColor(): Int {
    return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
  }

  override fun bindData(
    item: BlockResponse,
    rtToolbar: IEditorToolsBar?
  ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
    // The base observable is returned unchanged; the UI work runs as a side effect inside also.
    return super.bindData(item, rtToolbar).also {
      updateUI(item)
      // Only the innermost (last) indent entry sets the card style; a null or empty indent list
      // gives null here and so the default background.
      val indentInfo = getIndentInfo(item)?.lastOrNull()
      setCardBackground(mBinding.card, indentInfo)
      // Load the folder's child items into the read-only file list
      EditorRepository.getDocInfoInDb(item.block.uuid ?: "", 20).map { response -> response.second }
        .asFlow().onEach { list ->
          fileListAdapter.bindData(true,list)
        }.flowOn(Dispatchers.Main).launchIn(getViewHolderScope())
    }
  }

  override fun setTextColor(textColor: Int, isDefault: Boolean) {
    mBinding.title.setTextColor(textColor)
  }

  override fun getIndentGroupView(): GroupBackgroundView {
    return mBinding.indentView
  }

  override fun getOptionIcon(): View {
    return mBinding.menu
  }

  /**
   * This block has no editable text, so there is no rich text view to return.
   */
  override fun getEditorTextView(): CustomRichEditText? {
    return null
  }

  /**
   * Only the indent area opens the folder; any other view goes to the base click handling.
   */
  override fun onClick(v: View?) {
    if (v == mBinding.indentView) {
      itemData?.apply {
        clickItem(itemData)
      }
    } else {
      super.onClick(v)
    }
  }

  /**
   * A null item or null block posts nothing.
   */
  private fun clickItem(item: BlockResponse?) {
    item?.block?.apply {
      val event = OpenPageEvent(this)
      RxBus.postEvent(event)
    }
  }


  private fun updateUI(item: BlockResponse) {
    val block = item.block
    mBinding.apply {
      this.icon.setIcon(item.block)
      if (item.block.textColor == null) {
        title.setTextColor(textColor3)
      } else {
        title.setTextColor(BaseColorList.getTextColor(item.block.textColor))
      }
      title.text = block.getDisplayTitle()
      // The count comes from the block's own subNodes, not from the loaded file list, and becomes
      // 0 when subNodes is null.
      desc.text = applicationContext.getString(R.string.target_item_content_count, (block.subNodes?.size ?: 0).toString())
      // The comment count is always reset to zero for this card.
      menu.setCommentCount(0)
    }
  }

  private fun setCardBackground(view: View, lastIndentInfo: IndentInfo?) {
    // A custom drawable is built only when an indent entry exists and its color maps to a non-zero
    // value. If the mapping returns 0, the bookmark background resource is used instead.
    if (lastIndentInfo != null && BaseColorList.getBackgroundColor(lastIndentInfo.backgroundColor) != 0) {
      val drawable = GradientDrawable()
      drawable.cornerRadius = getDp(2f)
      drawable.shape = GradientDrawable.RECTANGLE
      drawable.setColor(BaseColorList.getBackgroundColor(lastIndentInfo.backgroundColor))
      val color1 = SkinCompatResources.getColor(context, R.color.divider_color_1)
      drawable.setStroke(getDp(1), color1)
      view.background = drawable
    } else {
      view.setBackgroundResource(R.drawable.bg_block_bookmark)
    }
  }

  /**
   * The more icon stays visible for this block type.
   */
  override fun isAlwaysShowMoreIcon(): Boolean {
    return true
  }


}
