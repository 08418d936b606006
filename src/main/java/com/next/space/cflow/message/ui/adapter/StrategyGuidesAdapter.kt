/*
 * Binds strategy-guide message rows. Each row shows the message time and the banner, title and
 * description of the first StrategyGuide found in the edits. A tap opens that guide's jumpUrl
 * through EditorProvider.
 */
package com.next.space.cflow.message.ui.adapter

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.message.databinding.AdapterItemStrategyGuideBinding
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.model.StrategyGuide
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import android.project.com.editor_provider.EditorProvider

class StrategyGuidesAdapter : XXFRecyclerAdapter<AdapterItemStrategyGuideBinding, MessageVO>(){

	override fun onCreateBinding(
		inflater : LayoutInflater, parent : ViewGroup?, viewType : Int
	) : AdapterItemStrategyGuideBinding {
		return AdapterItemStrategyGuideBinding.inflate(inflater, parent, false)
	}

	override fun onBindHolder(
		holder : XXFViewHolder<AdapterItemStrategyGuideBinding, MessageVO>?,
		item : MessageVO?,
		position : Int
	) {
		holder?.binding?.let { binding ->
			if (item == null) return
			val strategyGuides = item.edits?.firstOrNull { it is StrategyGuide } as? StrategyGuide
				?: return
			// Times older than one day but within three days appear in relative form with the time
			// of day; older times appear as a date.
			binding.timestamp.text = DateUtils.getRelativeDateTimeString(
				context,
				item.time,
				DateUtils.DAY_IN_MILLIS,
				DateUtils.DAY_IN_MILLIS * 3,
				0
			)
			Glide.with(binding.banner).load(strategyGuides.banner).into(binding.banner)
			binding.title.text = strategyGuides.title
			binding.subTitle.text = strategyGuides.description
			// Clicks are throttled; a guide without a jumpUrl ignores the tap.
			binding.root.clicksThrottle()
				.subscribe {
					strategyGuides.jumpUrl?.let {
						EditorProvider.getInstance().showUrl(binding.root.context, it)
					}
				}
		}
	}
}
