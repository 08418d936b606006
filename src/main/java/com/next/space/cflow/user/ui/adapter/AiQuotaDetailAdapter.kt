/*
 * Renders AI quota detail records: a title, an optional request-count line, the last update time,
 * an optional expiry line and a usage figure. Diffing compares whole records for both identity and
 * contents. Date patterns are read from string resources on each bind and turned into formatters
 * with FastDateFormat.getInstance, which caches instances per pattern.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserAdapterAiQuotaDetailBinding
import com.next.space.cflow.user.model.AiDetailDTO
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import org.apache.commons.lang3.time.FastDateFormat

class AiQuotaDetailAdapter() :
    XXFRecyclerListAdapter<UserAdapterAiQuotaDetailBinding, AiDetailDTO>(object :
        DiffUtil.ItemCallback<AiDetailDTO>() {
        override fun areItemsTheSame(oldItem: AiDetailDTO, newItem: AiDetailDTO): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: AiDetailDTO, newItem: AiDetailDTO): Boolean {
            return oldItem == newItem
        }
    }) {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): UserAdapterAiQuotaDetailBinding {
        return UserAdapterAiQuotaDetailBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<UserAdapterAiQuotaDetailBinding, AiDetailDTO>?,
        item: AiDetailDTO?,
        index: Int
    ) {
        if (item != null && holder != null) {
            holder?.binding?.run {
                title.text = item.title
                val count = item.count.orZero()
                // With a zero or missing count, desc is cleared.
                if (count > 0) {
                    // The count is passed to the request_times format as a string argument, so a
                    // count of 5 fills the placeholder with "5".
                    desc.text = getApplicationContext().getString(R.string.request_times, count.toString())
                } else {
                    desc.text = ""
                }
                // The formatter takes epoch milliseconds. A null updatedAt becomes 0, so it
                // formats as the epoch instant rather than leaving the field blank.
                val ffmpegDateFormat = FastDateFormat.getInstance(
                    getApplicationContext().getString(R.string.aiquotadetailadapter_kt_str_0)
                )
                time.text = ffmpegDateFormat.format(item.updatedAt.orZero())
                // Only a positive endAt shows the expiry line, which is a fixed prefix string
                // followed by endAt in a second resource pattern. A null or zero endAt hides the
                // view entirely.
                val endAt = item.endAt.orZero()
                if (endAt > 0) {
                    timeDesc.makeVisible()
                    timeDesc.text = getApplicationContext().getString(R.string.aiquotadetailadapter_kt_str_1) +
                            FastDateFormat.getInstance(
                                getApplicationContext().getString(R.string.aiquotadetailadapter_kt_str_2)
                            ).format(endAt)
                } else {
                    timeDesc.makeGone()
                }
                // Usage is shown as its plain toString form, with no formatting or units.
                number.text = item.usage.toString()
            }
        }
    }
}
