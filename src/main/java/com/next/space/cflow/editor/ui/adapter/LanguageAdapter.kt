/*
 * Shows a list of language names, colouring the first case-insensitive match of `keyword` in each
 * name. The row whose name equals `selectedLanguage` gets a selected icon at its end. Both fields
 * are only read while binding, so a caller that changes them must refresh the rows itself.
 */
package com.next.space.cflow.editor.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.AdapterItemCodeLanguageBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import skin.support.content.res.SkinCompatResources

class LanguageAdapter :
    XXFRecyclerAdapter<AdapterItemCodeLanguageBinding, String>() {

    /**
     * Text to search for inside each name; null leaves every name plain.
     */
    var keyword: String? = null

    /**
     * Compared with each name by exact string equality, so a name that differs only in case is not
     * marked.
     */
    var selectedLanguage: String? = null

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): AdapterItemCodeLanguageBinding? {
        return AdapterItemCodeLanguageBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemCodeLanguageBinding, String>?,
        language: String?,
        index: Int
    ) {
        if (language == null || holder == null) return
        holder.binding?.text?.let {
            it.text = highlightKeyword(language)
            if (language == selectedLanguage) {
                it.setDrawable(
                    null,
                    null,
                    DrawableInSkin(
                        R.drawable.ic_selected_space,
                        it.context
                    ),
                    null
                )
            } else {
                // Clears the end drawable, because a recycled row may still carry the icon from a
                // previously selected language.
                it.setDrawable(null, null, null, null)
            }
        }

    }

    /**
     * @see getHighlightSpan
     */
    @Deprecated("使用 getHighlightSpan")
    private fun highlightKeyword(language: String): CharSequence {
        if (keyword == null) return language
        val index =
            language.indexOf(keyword ?: return language, ignoreCase = true)
        // For keyword "py" and name "Python", index is 0 and the span covers characters 0 to 2;
        // later matches in the same name stay uncoloured.
        if (index < 0) return language
        val spannable = SpannableString.valueOf(language)
        // Falls back to the default skin context when the adapter has no context.
        val span = ForegroundColorSpan(
            SkinCompatResources.getColor(
                context ?: getDefaultSkinContext(),
                R.color.main_color_B1
            )
        )
        spannable.setSpan(span, index, index + keyword!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
