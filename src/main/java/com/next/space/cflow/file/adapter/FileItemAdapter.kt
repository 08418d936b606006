/*
 * Binds file items to list rows. Each row shows the block icon, its size, its title with keyWord
 * matches tinted, a deleted marker, and a breadcrumb built from the nav list. DiffUtil treats rows
 * with the same block uuid as the same row and rebinds them when the items are not equal. The
 * breadcrumb shows only the first and last nav entries. With two or more entries, changeTitleWidth
 * splits a width of screen width minus 60dp between the two titles, after the separator's room is
 * taken out. keyWord is read on each bind, so setting it does not change rows already bound.
 */
package com.next.space.cflow.file.adapter

import android.project.com.editor_provider.model.displayStatue
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.editor.bean.FileManagerItem
import com.next.space.cflow.editor.databinding.AdapterItemManagerFileBinding
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import java.util.regex.Pattern
import skin.support.content.res.SkinCompatResources

class FileItemAdapter :
    XXFRecyclerListAdapter<AdapterItemManagerFileBinding, FileManagerItem>(object :
        DiffUtil.ItemCallback<FileManagerItem>() {
        override fun areItemsTheSame(oldItem: FileManagerItem, newItem: FileManagerItem): Boolean {
            // Two items whose blocks are both null also count as the same row, because null ==
            // null.
            return oldItem.block?.uuid == newItem.block?.uuid
        }

        override fun areContentsTheSame(
            oldItem: FileManagerItem,
            newItem: FileManagerItem
        ): Boolean {
            return oldItem == newItem
        }

    }) {
    var keyWord: String = ""

    // Computed once per adapter from the display width at construction and shared by every row's
    // breadcrumb.
    private val pathLayoutWidth =
        XXF.application.resources.displayMetrics.widthPixels - getDp(60)

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemManagerFileBinding {
        return AdapterItemManagerFileBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemManagerFileBinding, FileManagerItem>?,
        item: FileManagerItem?,
        index: Int
    ) {
        // Binding stops early and leaves the row's views unchanged when the item, its block, its
        // nav list or the holder binding is null.
        val block = item?.block ?: return
        val nav = item.navs ?: return
        val binding = holder?.binding ?: return
        // Blocks flagged isIllegal are dimmed to 30% opacity.
        holder.itemView.alpha =
            if (block.isIllegal) 0.3f else 1f
        binding.blockIcon.setIcon(block, true)
        try {
            // The marker shows if either the nav path's display status or the block's own status
            // is DELETED; if an exception is thrown, the marker keeps its previous visibility and
            // the rest of the row still binds.
            binding.fileIsDeleted.isVisible =
                nav.displayStatue == BlockStatus.DELETED || block.status == BlockStatus.DELETED
        } catch (_: Exception) {
        }
        // A missing size is formatted as 0.
        binding.fileSize.text = FileFormatUtils.format(block.data?.size ?: 0)
        val builder = SpannableStringBuilder(block.getDisplayTitle(true))
        try {
            if (!TextUtils.isEmpty(keyWord)) {
                // Pattern.quote makes the keyword match literally and case-insensitively, e.g.
                // keyWord "a.b" tints both "A.B" and "a.b", but not "axb".
                val pattern = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(builder)
                // Each match gets its own span; the builder is new on each bind, so no spans
                // remain from an earlier item.
                while (matcher.find()) {
                    builder.setSpan(
                        ForegroundColorSpan(
                            SkinCompatResources.getColor(
                                binding.root.context,
                                R.color.main_color_B1
                            )
                        ),
                        matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (e: Throwable) {
            // If highlighting fails, the title is still shown, with whatever spans were already
            // added.
            e.printStackTrace()
        }
        binding.tvPageName.text = builder
        if (nav.isEmpty()) {
            binding.pagePathLayout.isVisible = false
        } else {
            binding.pagePathLayout.isVisible = true
            when (nav.size) {
                1 -> {
                    binding.tvPageRoot.isVisible = true
                    binding.tvPageMiddle.isVisible = false
                    binding.tvPageEnd.isVisible = false
                    val rootTitle = nav.first().getDisplayTitle(true)
                    val layoutParams =
                        binding.tvPageRoot.layoutParams as LinearLayout.LayoutParams
                    // Weight and width are reset because changeTitleWidth may have set fixed
                    // values on this recycled view; the single root title then takes its natural
                    // width.
                    layoutParams.weight = 0f
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.tvPageRoot.requestLayout()
                    binding.tvPageRoot.text = rootTitle
                }

                2 -> {
                    binding.tvPageRoot.isVisible = true
                    binding.tvPageMiddle.isVisible = true
                    binding.tvPageEnd.isVisible = true
                    val rootTitle = nav.first().getDisplayTitle(true)
                    val pageTitle = nav.last().getDisplayTitle(true)
                    binding.tvPageRoot.text = rootTitle
                    binding.tvPageEnd.text = pageTitle
                    binding.tvPageMiddle.text = "/"
                    // The separator's text width plus its padding is taken out of the path width
                    // before the two titles share what is left.
                    val minusWidth =
                        binding.tvPageMiddle.paint.measureText("/") + binding.tvPageMiddle.paddingStart + binding.tvPageMiddle.paddingEnd
                    changeTitleWidth(
                        minusWidth, rootTitle, pageTitle,
                        tvPageRoot = binding.tvPageRoot,
                        tvPageEnd = binding.tvPageEnd
                    )
                }

                else -> {
                    binding.tvPageRoot.isVisible = true
                    binding.tvPageMiddle.isVisible = true
                    binding.tvPageEnd.isVisible = true
                    val rootTitle = nav.first().getDisplayTitle(true)
                    val pageTitle = nav.last().getDisplayTitle(true)
                    binding.tvPageRoot.text = rootTitle
                    binding.tvPageEnd.text = pageTitle
                    // With three or more entries, the middle entries are not shown and are
                    // replaced by this ellipsis separator.
                    val text = "/.../"
                    binding.tvPageMiddle.text = text
                    val minusWidth =
                        binding.tvPageMiddle.paint.measureText(text) + binding.tvPageMiddle.paddingStart + binding.tvPageMiddle.paddingEnd
                    changeTitleWidth(
                        minusWidth, rootTitle, pageTitle,
                        tvPageRoot = binding.tvPageRoot,
                        tvPageEnd = binding.tvPageEnd
                    )
                }
            }
        }

    }


    /**
     * Shares the path width left after the separator between the root and end titles.
     */
    private fun changeTitleWidth(
        minusWidth: Float,
        rootTitle: CharSequence,
        pageTitle: CharSequence,
        tvPageRoot: TextView,
        tvPageEnd: TextView
    ) {
        // For example, with a pathLayoutWidth of 1020px and a separator of 30px, the titles share
        // 990px.
        val pathWidth = pathLayoutWidth - minusWidth
        val rootWidth = tvPageRoot.paint.measureText(
            rootTitle,
            0,
            rootTitle.length
        )
        val endWidth =
            tvPageEnd.paint.measureText(
                pageTitle,
                0,
                pageTitle.length
            )
        val rootTvLayoutParams =
            tvPageRoot.layoutParams as LinearLayout.LayoutParams
        val endTvLayoutParams =
            tvPageEnd.layoutParams as LinearLayout.LayoutParams
        // The widths are changed only when the two titles together overflow the available width.
        if (rootWidth + endWidth > pathWidth) {
            // When both titles are wider than half, width 0 with equal weights gives each title
            // exactly half.
            if (endWidth > (pathWidth / 2f) && rootWidth > (pathWidth / 2f)) {
                endTvLayoutParams.weight = 1f
                rootTvLayoutParams.weight = 1f
                endTvLayoutParams.width = 0
                rootTvLayoutParams.width = 0
            } else if (endWidth < (pathWidth / 2f)) {
                endTvLayoutParams.weight = 0f
                rootTvLayoutParams.weight = 0f
                endTvLayoutParams.width = endWidth.toInt()
                rootTvLayoutParams.width = (pathWidth - endWidth).toInt()
            } else if (rootWidth < (pathWidth / 2f)) {
                endTvLayoutParams.weight = 0f
                rootTvLayoutParams.weight = 0f
                rootTvLayoutParams.width = rootWidth.toInt()
                endTvLayoutParams.width = (pathWidth - rootWidth).toInt()
            }
        } else {
            // When both titles fit, both wrap their content and any earlier weights or fixed
            // widths are cleared.
            endTvLayoutParams.weight = 0f
            rootTvLayoutParams.weight = 0f
            endTvLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            rootTvLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The layout params were changed in place, so a new layout pass is needed to apply them.
        tvPageRoot.requestLayout()
        tvPageEnd.requestLayout()
    }

}
