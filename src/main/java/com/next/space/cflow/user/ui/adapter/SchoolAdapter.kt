/*
 * Shows school search results and highlights every occurrence of the current keyword in each
 * school name. Setting keyWord redraws the whole list, but only when the value actually changes.
 * onBindHolder then calls matchKeyWord, which builds a spannable name with the matches colored.
 */
package com.next.space.cflow.user.ui.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.user.auth.SchoolDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterSchoolItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import java.util.regex.Pattern
import kotlin.properties.Delegates
import skin.support.content.res.SkinCompatResources

class SchoolAdapter :
    XXFRecyclerAdapter<AdapterSchoolItemBinding, SchoolDTO>() {

    /**
     * Starts empty, so nothing is highlighted until a keyword is set.
     */
    var keyWord by Delegates.observable("") { _, oldValue, newValue ->
        if (oldValue != newValue) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): AdapterSchoolItemBinding {
        return AdapterSchoolItemBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
            holder: XXFViewHolder<AdapterSchoolItemBinding, SchoolDTO>?,
            item: SchoolDTO?,
            index: Int,
    ) {
        // A null item sets the title to null rather than leaving the recycled text in place.
        holder?.binding?.titleTv?.text =
                item?.name?.let { matchKeyWord(it, holder.binding?.root?.context!!) }
    }

    /**
     * Returns the name unchanged when keyWord is empty. Otherwise it colors each non-overlapping
     * match: keyword "uni" in "University of Unity" colors ranges 0–3 and 14–17.
     */
    private fun matchKeyWord(text: String, context: Context): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(text)
        try {
            if (!TextUtils.isEmpty(keyWord)) {
                // 关键字按字面匹配，忽略大小写
                val pattern = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(spannableStringBuilder)
                while (matcher.find()) {
                    // The color is resolved through the skin library for each match, so it follows
                    // the active skin theme.
                    spannableStringBuilder.setSpan(
                            ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.main_color_B1)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }catch(e:Throwable) {
            // Any failure is only logged, and the builder is returned with whatever spans were
            // already applied.
            e.printStackTrace()
        }

        return spannableStringBuilder
    }

}
