/*
 * Shows the message list: each MessageVO gets a view type from matchViewHolderType, a holder from
 * createMessageViewHolder, and click wiring here that chooses by holder class. Item taps report
 * the tapped MessageVO through onClick. A tap on the linked part of a comment card looks up a
 * page, posts an OpenPageEvent on RxBus, and then calls onClick with null.
 */
package com.next.space.cflow.message.ui.adapter

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemBinding
import com.next.space.cflow.message.databinding.AdapterMessageItemCommonBinding
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.ui.viewholder.CommonMessageViewHolder
import com.next.space.cflow.message.ui.viewholder.IDataBinder
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolderGroup
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.bus.RxBus
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 *<pre>
 * desc    : 消息适配器
 *</pre>
 */
class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

	/**
	 * Read by position in getItemCount, getItemViewType, binding and every click listener, so it
	 * must stay in step with what the RecyclerView was last told.
	 */
	var data : List<MessageVO> = listOf()

	/**
	 * Receives the tapped message, or null once a comment card's child click has posted an
	 * OpenPageEvent.
	 */
	var onClick : ((MessageVO?) -> Unit)? = null

	/**
	 * One DynamicAdapter builds the COMMENTED holders and binds them; its childItemClick is
	 * reassigned on each bind, so the most recent bind sets it.
	 */
	private val dynamicAdapter = DynamicAdapter("notice")

	override fun onCreateViewHolder(
		parent : ViewGroup, viewType : Int
	) : RecyclerView.ViewHolder {
		return createMessageViewHolder(parent, viewType, dynamicAdapter)
	}

	override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
		// The checks below are separate ifs, so one holder can match several and get more than one
		// listener.
		if (holder is IDataBinder<*>) {
			(holder as IDataBinder<MessageVO>).bindData(data[position])
		} else if (holder is XXFViewHolder<*, *>) {
			// XXFViewHolder holders here come from the COMMENTED branch of
			// createMessageViewHolder, so they bind a DynamicVO.
			val xxfHolder = holder as XXFViewHolder<AdapterDynamicItemBinding, DynamicVO?>
			dynamicAdapter.onBindHolder(
				xxfHolder, data[position].dynamicVo, 0
			)
			//点击事件
			xxfHolder.binding?.root?.setOnClickListener {
				// position is captured at bind time, so this uses the index the row had when it
				// was bound.
				onClick?.invoke(data[position])
			}
			//点击动态，链接到动态页面
			dynamicAdapter.childItemClick = {
				(it.discussionDTO?.parentId ?: "").apply {
					// From the nav list for the parent id, the last page-type entry becomes the
					// destination and the id becomes the anchor; with no page-type entry, last
					// throws.
					BlockRepository.getNoteNavsInDb(this)
						.map { list ->
							list.last { dto -> dto.type.isPageType() } to this
						}
						.observeOn(AndroidSchedulers.mainThread(), false)
						.subscribe { (destNoteNav, blockId) ->
							RxBus.postEvent(
								OpenPageEvent(
									destNoteNav,
									anchorId = blockId
								)
							)
							onClick?.invoke(null)
						}
				}
			}
		}
		// Holder groups report taps anywhere on their root view.
		if (holder is ViewBindingHolderGroup<*>) {
			holder.binding.root.apply {
				setOnClickListener {
					onClick?.invoke(data[position])
				}
			}
		}

		// Common message holders also report taps on the title.
		if (holder is CommonMessageViewHolder) {

			(holder.binding as AdapterMessageItemCommonBinding).apply {
				title.setOnClickListener {
					onClick?.invoke(data[position])
				}
			}
		}
	}

	override fun getItemCount() : Int {
		return data.size
	}

	override fun getItemViewType(position : Int) : Int {
		// The packed Int is decoded by createMessageViewHolder, so both must share one bit layout.
		return matchViewHolderType(data[position])
	}
}
