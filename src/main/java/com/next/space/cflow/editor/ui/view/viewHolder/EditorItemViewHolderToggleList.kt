/*
 * Renders a toggle-list block as rich text with a triangle that shows whether the toggle is open.
 * bindData runs the base binding, fills the text from the block's segments, and draws the
 * triangle. A tap on the triangle hides the keyboard and submits a change to the block's open
 * state. The triangle is redrawn in two places: setStatus dims it when the block has no children,
 * and setTextColor tints it through the shared setToggleTriangleColor helper, which does not dim
 * it.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.effective.android.panel.utils.PanelUtil
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.AdapterBlockTypeToggleListBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.RAUtils

import io.reactivex.rxjava3.core.Observable

import kotlin.Pair

class EditorItemViewHolderToggleList(adapter: BlockAdapter, var parent: ViewGroup) :
	BaseEditorBlockViewHolder(
		adapter,
		AdapterBlockTypeToggleListBinding.inflate(
			LayoutInflater.from(parent.context),
			parent,
			false
		)
	) {
	/**
	 * The cast always holds because the constructor passes an AdapterBlockTypeToggleListBinding to
	 * the base class.
	 */
	private val mBinding: AdapterBlockTypeToggleListBinding by lazy { binding as AdapterBlockTypeToggleListBinding}

	/**
	 * The base binding runs first so its result is returned unchanged; the triangle is only
	 * refreshed when itemData yields an item.
	 */
	override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
		val res = super.bindData(item, rtToolbar)
		val block = item.block
		// A null uuid falls back to an empty string. The unresolved-discussion marker is passed
		// along with the segments and the span click listener.
		mBinding.text.setSpanText(
			block.uuid ?: "",
			block.data?.segments,
			adapter.onSpanClickListener,
			block.notResolvedDiscussionsBlock
		)
		// Copying the property into a local lets the null check smart-cast it.
		val itemData = itemData
		if (itemData != null) {
			// The triangle's tint comes from the text view's current color, so this runs after the
			// text has been set.
			setStatus(item.block.isToggleOpen, itemData)
		}
		// The listener is set again on every bind, and onClick tells the triangle apart by
		// comparing views.
		mBinding.ivTriangle.setOnClickListener(this)
		return res
	}


	override fun onClick(v: View?) {
		// Ignore repeated taps within 300 ms
		if(RAUtils.isLegal("ivTriangle", 300)){
			when(v) {
				mBinding.ivTriangle -> {
					// The keyboard is hidden before the state change is submitted.
					PanelUtil.hideKeyboard(itemView.context, editorTextView)
					val itemData = itemData
					if (itemData != null) {
						val uuid = itemData.block.uuid
						if(uuid !=null) {
							// Submits one changeOpenStatus operation with the negated state. For
							// example, an open block sends false. Errors are shown centered. The
							// icon is not changed here; it only changes on a later bind or color
							// change.
							BlockRepository
								.submitAsCurrentSpaceTransArgs(
									BlockSubmit.changeOpenStatus(
										uuid,
										!itemData.block.isToggleOpen
									).toOpListResult()
								)
								.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
								.subscribe()
						}
					}
				}
				else -> {
					// Other views reach the base handler only when the same 300 ms check passes.
					super.onClick(v)
				}
			}
		}
	}

	override fun getEditorTextView(): CustomRichEditText {
		return mBinding.text
	}

	override fun getPageLayoutAffectViews(): List<View> {
		return listOf(mBinding.text)
	}

	override fun getDefaultTextColor(): Int {
		return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
	}

	override fun setTextColor(color: Int, isDefault: Boolean) {
		mBinding.text.setTextColor(color)
		// A missing item or block counts as closed, so the right-pointing icon is used.
		setToggleTriangleColor(mBinding.ivTriangle, color, isDefault, itemData?.block?.isToggleOpen == true)
	}

	private fun setStatus(check: Boolean, item: BlockResponse) {
		// check true selects the down-pointing icon; false selects the right-pointing one.
		val skin = if (check) {
			DrawableInSkin(R.drawable.ic_page_toggle_down, itemView.context)
		} else {
			DrawableInSkin(R.drawable.ic_page_toggle_right, itemView.context)
		}
		val color = mBinding.text.currentTextColor
		// The triangle is dimmed when the toggle has no children
		val color2 = if (item.block.subNodes?.isNotEmpty() == true) {
			ColorUtils.setAlphaComponent(color, 255)
		} else {
			ColorUtils.setAlphaComponent(color, 77)
		}
		// The drawable is wrapped so the tint can be applied before it is set on the triangle.
		DrawableCompat.wrap(skin).also {
			DrawableCompat.setTint(it, color2)
			mBinding.ivTriangle.setImageDrawable(it)
		}
	}

	override fun getIndentGroupView(): GroupBackgroundView {
		return mBinding.indentView
	}

	override fun getOptionIcon(): View {
		return mBinding.iconMore
	}

	override fun isAlwaysShowMoreIcon(): Boolean {
		return false
	}
	override fun getCommentView(): View {
		return mBinding.commentText
	}
}
