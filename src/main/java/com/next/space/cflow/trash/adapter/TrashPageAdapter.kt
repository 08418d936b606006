/*
 * Binds trash search results to list rows. Each row shows the page icon, the title with every
 * case-insensitive occurrence of keyWord coloured, and a breadcrumb of the page's navigation path.
 * onBindHolder picks one of three breadcrumb layouts by path length. For paths of two or more
 * entries it calls changeTitleWidth, which splits a width fixed at construction between the root
 * title and the last title. The restore and delete buttons are registered through bindChildClick
 * on every non-null bind.
 */
package com.next.space.cflow.trash.adapter

import android.app.Application
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import com.next.space.cflow.arch.widget.BlockIconView
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.databinding.ItemTrashFileBinding
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import java.util.regex.Pattern

import skin.support.content.res.SkinCompatResources

class TrashPageAdapter :
    XXFRecyclerListAdapter<ItemTrashFileBinding, SearchPageResultDto>(object :
        DiffUtil.ItemCallback<SearchPageResultDto>() {
        override fun areItemsTheSame(
            oldItem: SearchPageResultDto,
            newItem: SearchPageResultDto
        ): Boolean {
            // Rows count as the same item when their block uuids match, even if other fields
            // differ.
            return oldItem.block.uuid == newItem.block.uuid
        }

        override fun areContentsTheSame(
            oldItem: SearchPageResultDto,
            newItem: SearchPageResultDto
        ): Boolean {
            // A row with the same uuid is rebound whenever the two results are not equal by ==.
            return oldItem == newItem
        }

    }) {

    // Read once from the screen width less (20+20+20).getDp(). For example, a 1080px screen where
    // that term is 180 gives 900. changeTitleWidth treats this value as the whole breadcrumb
    // width.
    private val pathLayoutWidth = (XXF.getApplication().resources.displayMetrics.widthPixels) - (20+20+20).getDp()
    // Read at bind time, so rows already on screen keep their old highlight until they are
    // rebound.
    var keyWord: String = ""
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemTrashFileBinding {
        // attachToParent is false because the RecyclerView attaches the row view itself. The
        // inflater must not be null.
        return ItemTrashFileBinding.inflate(inflater!!, viewGroup, false);
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemTrashFileBinding, SearchPageResultDto>?,
        item: SearchPageResultDto?,
        index: Int
    ) {
        // A null item returns early, so a recycled row keeps its previous content and click
        // bindings.
        if (item == null) {
            return
        }
        val blockDto = item.block;
        val navList = item.navs
        holder?.binding?.apply {
            // Illegal blocks are dimmed to 30% opacity. Setting 1f otherwise undoes a dim left on
            // a recycled row.
            holder.itemView.alpha = if (blockDto.isIllegal) 0.3f else 1f
            blockIcon.setIcon(blockDto, true);
            val pageTitle = item.block.getDisplayTitle(true)
            val pageTitleSpanString = SpannableStringBuilder(pageTitle)
            try {
                // The keyword is matched as literal text, so characters like "(" or "*" match
                // themselves; any failure is caught below and the title is shown without
                // highlight.
                if (!TextUtils.isEmpty(keyWord)) {
                    // 编译正则表达式
                    val pattern = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE)
                    // 创建匹配器对象
                    val matcher = pattern.matcher(pageTitleSpanString)

                    // Each match gets its own span over [start, end). For example, keyword "ab" in
                    // title "Abcab" colours both 0..2 and 3..5.
                    while (matcher.find()) {
                        pageTitleSpanString.setSpan(
                            ForegroundColorSpan(
                                SkinCompatResources.getColor(
                                    root.context,
                                    R.color.main_color_B1
                                )
                            ),
                            matcher.start(),
                            matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val linearLayout = tvPageName
            linearLayout.text = pageTitleSpanString

            // A null or empty path hides the whole breadcrumb row.
            if (!navList.isNullOrEmpty()) {
                pagePathLayout.visibility = View.VISIBLE
                when (navList.size) {
                    1 -> {
                        tvPageRoot.visibility = View.VISIBLE
                        tvPageMiddle.visibility = View.GONE
                        tvPageEnd.visibility = View.GONE
                        // The width and weight are reset to wrap content because a recycled row
                        // may still carry sizes set earlier by changeTitleWidth.
                        val params = tvPageRoot.layoutParams as LinearLayout.LayoutParams
                        params.weight = 0f
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        tvPageRoot.requestLayout()
                        tvPageRoot.text = navList.first().getDisplayTitle(true)
                    }

                    2 -> {
                        tvPageRoot.visibility = View.VISIBLE
                        tvPageMiddle.visibility = View.VISIBLE
                        tvPageEnd.visibility = View.VISIBLE
                        val rootTitle = navList.first().getDisplayTitle(true)
                        val pageTitle = navList.last().getDisplayTitle(true)
                        tvPageRoot.text = rootTitle
                        tvPageEnd.text = pageTitle
                        tvPageMiddle.text = "/"
                        // The separator's measured text width plus its start and end padding,
                        // subtracted from the available width before the two titles share it.
                        val minusWidth = tvPageMiddle.paint.measureText("/")
                            .plus(tvPageMiddle.paddingStart + tvPageMiddle.paddingEnd)

                        changeTitleWidth(minusWidth, rootTitle, pageTitle, tvPageRoot, tvPageEnd)
                    }

                    else -> {  //显示开始、中间链接和 结束路径三级名字
                        tvPageRoot.visibility = View.VISIBLE
                        tvPageMiddle.visibility = View.VISIBLE
                        tvPageEnd.visibility = View.VISIBLE
                        // For three or more entries every middle entry is dropped: only the first
                        // and last titles show, around "/.../".
                        val rootTitle = navList.first().getDisplayTitle(true)
                        val pageTitle = navList.last().getDisplayTitle(true)
                        tvPageRoot.text = rootTitle
                        tvPageEnd.text = pageTitle
                        tvPageMiddle.text = "/.../"
                        val minusWidth = tvPageMiddle.paint.measureText("/.../")
                            .plus(tvPageMiddle.paddingStart + tvPageMiddle.paddingEnd)

                        changeTitleWidth(minusWidth, rootTitle, pageTitle, tvPageRoot, tvPageEnd)
                    }
                }
            } else {
                pagePathLayout.visibility = View.GONE
            }


        }
        //恢复
        holder?.binding?.btnRecycle?.let { holder.bindChildClick(it) }
        //删除
        holder?.binding?.btnDelete?.let { holder.bindChildClick(it) }
    }


    // Sizes the root and last-title views so that together they fit in pathLayoutWidth minus
    // minusWidth. It uses wrap content when both fit, equal weights when both are long, and
    // otherwise a fixed width for the short title with the rest going to the long one.
    private fun changeTitleWidth(
        minusWidth: Float,
        rootTitle: CharSequence,
        pageTitle: CharSequence,
        tvPageRoot: TextView,
        tvPageEnd: TextView
    ) {
        // For example, 900 - 30 = 870px left for the two titles.
        val widthWithoutMiddle = pathLayoutWidth - minusWidth
        val rootTitleTextWidth = tvPageRoot.paint.measureText(rootTitle, 0, rootTitle.length)
        val pageTitleTextWidth = tvPageEnd.paint.measureText(pageTitle, 0, pageTitle.length)
        val rootParams = tvPageRoot.layoutParams as LinearLayout.LayoutParams
        val pageParams = tvPageEnd.layoutParams as LinearLayout.LayoutParams
        // Text widths are measured with each view's own paint, so they match the view's font size.
        if (rootTitleTextWidth + pageTitleTextWidth > widthWithoutMiddle) {
            //两个标题的长度超过布局了
            val halfWidth = widthWithoutMiddle / 2
            // Since the sum exceeds the width, the two titles cannot both be under half. Width 0
            // with weight 1 on each view splits the space between them equally.
            if (pageTitleTextWidth > halfWidth && rootTitleTextWidth > halfWidth) {
                //两个标题长度都超过布局一半平分
                pageParams.weight = 1f
                rootParams.weight = 1f
                pageParams.width = 0
                rootParams.width = 0
            } else if (pageTitleTextWidth < halfWidth) {
                //标题小，root用除去标题后的剩余长度显示
                pageParams.weight = 0f
                rootParams.weight = 0f
                // For example, root 700 and page 100 in 870: the page gets 100 and the root 770,
                // so only the root text is cut.
                pageParams.width = pageTitleTextWidth.toInt()
                rootParams.width = (widthWithoutMiddle - pageTitleTextWidth).toInt()
            } else if (rootTitleTextWidth < halfWidth) {
                //root标题小，pageTitle用除去root标题后的剩余长度显示
                pageParams.weight = 0f
                rootParams.weight = 0f
                // Mirror case. For example, root 100 and page 700 in 870: the root keeps 100 and
                // the page gets 770.
                rootParams.width = rootTitleTextWidth.toInt()
                pageParams.width = (widthWithoutMiddle - rootTitleTextWidth).toInt()
            }
        } else {
            // Both titles fit, so any weights or fixed widths left from an earlier bind are
            // cleared.
            pageParams.weight = 0f
            rootParams.weight = 0f
            pageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            rootParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Both views request layout so the changed params take effect.
        tvPageRoot.requestLayout()
        tvPageEnd.requestLayout()
    }
}
