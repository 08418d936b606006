/*
 * Shows a block as a single label: a localized unknown-type string followed by the block's type.
 * The base binding runs first, and its observable is returned unchanged. The layout has no
 * editable text or option icon, so those getters return null. Only the indent view is exposed, and
 * color changes do nothing.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.editor.databinding.AdapterBlockTypeUnknownBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.Observable

import kotlin.Pair

class EditorItemViewHolderUnknown(adapter: BlockAdapter, var parent: ViewGroup) :
	BaseEditorBlockViewHolder(adapter, AdapterBlockTypeUnknownBinding.inflate(
		LayoutInflater.from(parent.context), parent, false)) {
	/**
	 * The cast holds because the constructor inflates AdapterBlockTypeUnknownBinding. This
	 * property is public, unlike the toggle holder's binding.
	 */
	val unknownBinding: AdapterBlockTypeUnknownBinding by lazy { binding as AdapterBlockTypeUnknownBinding }

	override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
		val res = super.bindData(item, rtToolbar)
		// A null type leaves a trailing space after the label. A type of "x" gives the label, a
		// space, then "x".
		unknownBinding.tvUnknown.text = "${applicationContext.getString(R.string.unknown_data_type)} ${item.block.type ?: ""}"
		return res
	}

	/**
	 * Returns null because this layout has no editor text view to focus or style.
	 */
	override fun getEditorTextView(): CustomRichEditText? = null
	override fun getOptionIcon(): View? = null
	override fun getIndentGroupView(): GroupBackgroundView {
		return unknownBinding.indentView
	}
	override fun getDefaultTextColor(): Int {
		return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
	}

	/**
	 * The label is not recolored, so text-color changes leave it as it is.
	 */
	override fun setTextColor(color: Int, isDefault: Boolean) {
	}

	override fun isAlwaysShowMoreIcon(): Boolean {
		return false
	}

}
