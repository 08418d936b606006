/*
 * Shows page search results in a bottom-dialog list, where each row has the page's icon and title,
 * an optional matched-text snippet and a shortened breadcrumb path, with every case-insensitive
 * occurrence of keyWord tinted. Rows are diffed by block uuid, and changing keyWord rebinds every
 * row. bindView resolves reference blocks to their target, then passes the first and last path
 * titles to changeTitleWidth, which fits them into a width fixed from the screen width at
 * construction. Section headers live in a position-sorted map, and getSectionProviderForParent
 * exposes them shifted into ConcatAdapter positions, rebuilding its copy only after putSection,
 * clearSections or an offset change.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toDisplayNavs
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.databinding.AdapterDialogItemSelectPageBinding
import com.next.space.cflow.editor.utils.offsetChildPositionToParent
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionProvider
import java.util.TreeMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.properties.Delegates
import skin.support.content.res.SkinCompatResources

/**
 * The optional onCreateBinding lambda runs on every newly inflated row binding, so callers can
 * adjust views once per view holder rather than on each bind.
 */
class SelectPageBottomDialogListAdapter(
    val onCreateBinding: (AdapterDialogItemSelectPageBinding.() -> Unit)? = null
) :
    XXFRecyclerListAdapter<AdapterDialogItemSelectPageBinding, SearchPageResultDto>(object :
        DiffUtil.ItemCallback<SearchPageResultDto>() {
        /**
         * Identity is the block uuid, so a result whose title or hit text changed is updated in
         * place; areContentsTheSame uses the DTO's equals to decide whether it must be rebound.
         */
        override fun areItemsTheSame(oldItem: SearchPageResultDto, newItem: SearchPageResultDto): Boolean {
            return oldItem.block.uuid == newItem.block.uuid
        }

        override fun areContentsTheSame(oldItem: SearchPageResultDto, newItem: SearchPageResultDto): Boolean {
            return oldItem == newItem
        }
    }), SectionProvider {

    // Read once when the adapter is built, so a later rotation or window resize does not change
    // the space the path titles are fitted into.
    private val pathLayoutWidth: Int =
        XXF.application.resources.displayMetrics.widthPixels - 60.getDp()

    // Only a real change rebinds all rows, because highlighting is applied at bind time and old
    // spans would otherwise stay.
    var keyWord: String by Delegates.observable("") { property, oldValue, newValue ->
        if (oldValue != newValue) {
            notifyDataSetChanged()
        }
    }

    // Holds a single listener, and getSectionProviderForParent replaces it, so only the latest
    // parent provider is told about section changes.
    var onSectionChanged: (() -> Unit)? = null

    // Keys are adapter positions and values are header titles, kept sorted by the TreeMap.
    private val groupMapRecord = TreeMap<Int, String>()

    fun clearSections() {
        groupMapRecord.clear()
        onSectionChanged?.invoke()
    }

    // Putting a title at an index that is already present replaces the earlier title rather than
    // adding a second header.
    fun putSection(index: Int, title: String) {
        groupMapRecord[index] = title
        onSectionChanged?.invoke()
    }

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterDialogItemSelectPageBinding {
        return AdapterDialogItemSelectPageBinding.inflate(inflater!!, viewGroup, false).apply {
            onCreateBinding?.invoke(this)
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterDialogItemSelectPageBinding, SearchPageResultDto>?,
        item: SearchPageResultDto?,
        index: Int
    ) {
        // A null holder, binding or item leaves the row untouched.
        if (holder == null || holder.binding == null || item == null) return
        bindView(holder.binding!!, item)
    }

    // Public so other code can bind the same layout without going through the adapter's holder.
    fun bindView(binding: AdapterDialogItemSelectPageBinding, item: SearchPageResultDto?) {
        if (item == null) return
        // 引用块展示引用块的标题
        val displayDTO = if (item.block.type == BlockType.Ref ||
            item.block.type == BlockType.REFERENCE_COLLECTION ||
            item.block.type == BlockType.REFERENCE_COLLECTION_PAGE
        ) {
            // If the referenced block cannot be resolved, the reference block itself supplies the
            // icon and title, while the ref tag is still shown.
            val block = item.block.getRefBlock() ?: item.block
            binding.blockIcon.apply {
                setIcon(block, false)
                displayRefTag(true)
            }
            block
        } else {
            binding.blockIcon.apply {
                setIcon(item.block, false)
                displayRefTag(false)
            }

            item.block

        }
        val fullTitle = displayDTO.getDisplayTitle(false)
        binding.tvPageName.text = matchKeyWord(fullTitle)
        /*显示高亮部分*/
        if (!TextUtils.isEmpty(item.hitText)) {
            binding.contentTv.visibility = View.VISIBLE
            // The snippet is cut to its first 200 characters before line breaks are flattened to
            // spaces, which keeps the content view on one visual line.
            val subText: String = if (item.hitText != null && item.hitText!!.length > 200) {
                item.hitText!!.substring(0, 200)
            } else {
                item.hitText ?: ""
            }
            binding.contentTv.text = matchKeyWord(
                subText.replace("\n", " ").replace("\\\\n", " ")
                    .replace("[\\t\\n\\r]".toRegex(), " ")
            )
        } else {
            binding.contentTv.text = ""
            binding.contentTv.visibility = View.GONE
        }

        // The path is built from the item's own uuid even when the title came from a referenced
        // block.
        val results = item.navs.toDisplayNavs(item.block.uuid)
        if (!results.isNullOrEmpty()) {
            binding.pagePathLayout.visibility = View.VISIBLE
            when (results.size) {
                1 -> {
                    binding.tvPageRoot.visibility = View.VISIBLE
                    binding.tvPageMiddle.visibility = View.GONE
                    binding.tvPageEnd.visibility = View.GONE
                    // Views are recycled, so weight and width that changeTitleWidth set for an
                    // earlier row are reset here, letting a lone root title wrap its text.
                    val params: LinearLayout.LayoutParams = binding.tvPageRoot.layoutParams as LinearLayout.LayoutParams
                    params.weight = 0f
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.tvPageRoot.requestLayout()

                    //对第一个路径赋值，并禁止改路径缩放
                    binding.tvPageRoot.text = results.first().getDisplayTitle(false)
                }
                2 -> {
                    binding.tvPageRoot.visibility = View.VISIBLE
                    binding.tvPageMiddle.visibility = View.VISIBLE
                    binding.tvPageEnd.visibility = View.VISIBLE
                    val rootTitle: CharSequence = results.first().getDisplayTitle(false)
                    val pageTitle: CharSequence = results.last().getDisplayTitle(false)

                    binding.tvPageRoot.text = rootTitle
                    binding.tvPageEnd.text = pageTitle
                    binding.tvPageMiddle.text = "/"
                    // Separator text width plus the middle view's padding is removed from the
                    // available width, so the two titles share only what is left.
                    val minusWidth = binding.tvPageMiddle.paint.measureText("/") +
                            binding.tvPageMiddle.paddingStart + binding.tvPageMiddle.paddingEnd
                    changeTitleWidth(
                        minusWidth, rootTitle, pageTitle,
                        binding.tvPageRoot, binding.tvPageEnd
                    )
                }
                else -> {
                    binding.tvPageRoot.visibility = View.VISIBLE
                    binding.tvPageMiddle.visibility = View.VISIBLE
                    binding.tvPageEnd.visibility = View.VISIBLE
                    val rootTitle: CharSequence = results.first().getDisplayTitle(false)
                    val pageTitle: CharSequence = results.last().getDisplayTitle(false)

                    binding.tvPageRoot.text = rootTitle
                    binding.tvPageEnd.text = pageTitle
                    // With three or more path entries, only the first and last are shown and the
                    // middle ones collapse into the ellipsis.
                    binding.tvPageMiddle.text = "/.../"
                    val minusWidth =
                        binding.tvPageMiddle.paint.measureText("/.../") +
                                binding.tvPageMiddle.paddingStart + binding.tvPageMiddle.paddingEnd

                    changeTitleWidth(
                        minusWidth, rootTitle, pageTitle,
                        binding.tvPageRoot, binding.tvPageEnd
                    )
                }
            }
        } else {
            binding.pagePathLayout.visibility = View.GONE
        }
    }

    /**
     * 匹配关键字 高亮显示
     */
    private fun matchKeyWord(matchKeyWord: String): SpannableStringBuilder {
        val spBuilder = SpannableStringBuilder(matchKeyWord)
        try {
            if (!TextUtils.isEmpty(keyWord)) {
                // Pattern.quote makes regex characters in the keyword match literally, and an
                // empty keyword adds no spans.
                val p: Pattern = Pattern.compile(Pattern.quote(keyWord),
                    Pattern.CASE_INSENSITIVE
                )
                val m: Matcher = p.matcher(spBuilder)
                while (m.find()) {
                    // A fresh span is made for each match because setting the same span object
                    // again would move it instead of adding a second highlight.
                    val colorSpan =
                        ForegroundColorSpan(
                            SkinCompatResources.getColor(
                                context ?: getDefaultSkinContext(),
                                R.color.main_color_B1
                            )
                        )
                    spBuilder.setSpan(
                        colorSpan,  //一个ForegroundColorSpan对象
                        m.start(),  //要设置的词语的开始位置 getStart （）返回先前匹配的开始索引
                        m.end(),  //要设置的词语的结束位置 getEnd（）返回先前匹配的最后一个字符之后的偏移量
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE //属性，范围前后都不包括
                    )
                }
            }
            return spBuilder
        } catch (throwable: Throwable) {
            // On any failure, the text is returned with whatever spans were already set.
            throwable.printStackTrace()
            return spBuilder
        }
    }

    private fun changeTitleWidth(
        minusWidth: Float, rootTitle: CharSequence, pageTitle: CharSequence,
        tvPageRoot: TextView,
        tvPageEnd: TextView
    ) {
        // Example: pathLayoutWidth 620 and minusWidth 20 give totalWidth 600, so each title's half
        // share is 300.
        val totalWidth = pathLayoutWidth - minusWidth
        val rootTitleWidth = tvPageRoot.paint.measureText(rootTitle, 0, rootTitle.length)
        val pageTitleWidth = tvPageEnd.paint.measureText(pageTitle, 0, pageTitle.length)

        val params = tvPageRoot.layoutParams as LinearLayout.LayoutParams
        val paramsEnd = tvPageEnd.layoutParams as LinearLayout.LayoutParams

        // With totalWidth 600, a root of 400 and an end of 350 are both over 300, so weight 1 and
        // width 0 split the row evenly and each title is clipped.
        if (rootTitleWidth + pageTitleWidth > totalWidth) {
            //超出wrap则
            if (pageTitleWidth > totalWidth / 2f && rootTitleWidth > totalWidth / 2f) {
                //两个路径都很长，则禁止缩放，两个路径都占总宽度的50%
                paramsEnd.weight = 1f
                params.weight = 1f

                paramsEnd.width = 0
                params.width = 0


            } else if (pageTitleWidth < totalWidth / 2f) {
                //显示尾路径 1/2-max]
                paramsEnd.weight = 0f
                // Example: root 500 and end 200 give the end its full 200 and the root the
                // remaining 400.
                params.weight = 0f
                paramsEnd.width = pageTitleWidth.toInt()
                params.width = (totalWidth - pageTitleWidth).toInt()
            } else if (rootTitleWidth < totalWidth / 2f) {
                //显示语序路径1/2-max]
                paramsEnd.weight = 0f
                // Mirror case: root 200 and end 500 keep the root whole at 200 and leave 400 for
                // the end.
                params.weight = 0f
                params.width = rootTitleWidth.toInt()
                paramsEnd.width = (totalWidth - rootTitleWidth).toInt()
            }
        } else {
            // When both titles fit, they wrap their text, which clears any fixed widths left from
            // a recycled row.
            paramsEnd.weight = 0f
            params.weight = 0f
            paramsEnd.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        tvPageRoot.requestLayout()
        tvPageEnd.requestLayout()
    }


    // Positions are relative to this adapter alone, and the live map is returned, not a copy.
    override fun onProvideSection(): TreeMap<Int, String>? = groupMapRecord


    // Overwrites onSectionChanged, so each call builds a provider tied to this one parent.
    fun getSectionProviderForParent(parent: ConcatAdapter?): SectionProvider {
        // 将本 Adapter 的 section 位置偏移为在 parent 中的位置，结果缓存在 offsetSections 中，直到 section 变动或偏移变化后才重新计算
        if (parent == null) return this
        // Starts true so the first onProvideSection call builds the shifted map.
        var sectionChanged = true
        onSectionChanged = {
            sectionChanged = true
        }

        return object : SectionProvider {
            var offsetSections: TreeMap<Int, String> = TreeMap<Int, String>()
            var lastOffset: Int? = null
            override fun onProvideSection(): TreeMap<Int, String>? {
                // The offset is recomputed on every call, and the cached map is rebuilt after a
                // section change or when this adapter's position within the parent shifts.
                var offset = parent.offsetChildPositionToParent(this@SelectPageBottomDialogListAdapter, 0)
                // Example: sections {0:"A", 5:"B"} with offset 3 become {3:"A", 8:"B"}; the same
                // map instance is cleared and refilled, so holders of an earlier result see the
                // new keys.
                if (sectionChanged || offset != lastOffset) {
                    sectionChanged = false
                    lastOffset = offset
                    offsetSections.clear()
                    this@SelectPageBottomDialogListAdapter.onProvideSection()
                        ?.mapKeysTo(offsetSections) { (key, _) -> key + offset }
                }
                return offsetSections
            }

        }
    }
}
