/*
 * Renders a grouped list of reference suggestions, drawing each RefSuggestVo either as a section
 * header (titleType 1) or as a block row whose layout depends on indent. Rows at indent 0 are
 * collapsible page entries with an open or closed triangle and an underlined one-line title.
 * Deeper rows are numbered entries with a reference button, and every literal match of the item's
 * keyword is marked with RefSuggestSpan. onBindHolder also reads the following item to decide
 * where a group ends.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setFontAsHost
import com.next.space.cflow.editor.bean.RefSuggestVo
import com.next.space.cflow.editor.databinding.AdapterItemBacklinkPageBinding
import com.next.space.cflow.editor.ui.widget.spans.RefSuggestSpan
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import java.util.regex.Matcher
import java.util.regex.Pattern

class RefSuggestAdapter(val fragment: Fragment) : XXFRecyclerListAdapter<AdapterItemBacklinkPageBinding, RefSuggestVo>(object : DiffUtil.ItemCallback<RefSuggestVo>() {
    override fun areItemsTheSame(oldItem: RefSuggestVo, newItem: RefSuggestVo): Boolean {
        // Identity needs all three fields, so the same block shown under another group page or at
        // another indent is a separate row, not a moved one.
        return oldItem.current?.uuid == newItem.current?.uuid && oldItem.groupPageId == newItem.groupPageId && oldItem.indent == newItem.indent
    }

    override fun areContentsTheSame(oldItem: RefSuggestVo, newItem: RefSuggestVo): Boolean {
       // Any difference reported by RefSuggestVo's equals triggers a rebind of the row.
       return oldItem == newItem
    }

}) {


    val closeIds= mutableSetOf<String>()
    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): AdapterItemBacklinkPageBinding {
        return AdapterItemBacklinkPageBinding.inflate(inflater, viewGroup, false)

    }

    override fun onBindHolder(holder: XXFViewHolder<AdapterItemBacklinkPageBinding, RefSuggestVo?>?, item: RefSuggestVo?, index: Int) {
        // A missing item, holder or binding leaves the recycled view as it was last bound.
        if(null==item || null ==holder || null == holder.binding) return
        // Header rows show only the title layout and register clicks on allSetRef and typeTitle;
        // returning here skips all of the block binding below.
        if(item.titleType == 1){
            holder.binding?.titleTypeLayout?.makeVisible()
            holder.binding?.typeTitle?.text = item.title
            holder.binding?.content?.makeGone()
            holder.bindChildClick(holder.binding!!.allSetRef)
            holder.bindChildClick(holder.binding!!.typeTitle)
            return
        }else{
            // Both visibilities are set on every bind because a view may be recycled between
            // header rows and block rows.
            holder.binding?.titleTypeLayout?.makeGone()
            holder.binding?.content?.makeVisible()
        }

        item.current?.let {
            holder.binding?.blockIcon?.setIcon(it)
            holder.binding?.divider?.disable()
            // Both branches use this parsed spannable: indent 0 underlines it, and other rows add
            // keyword spans to it before it is set on tvTitle.
            val spanData = EditorProvider.getInstance().parseSpanData(
                blockId = it.uuid ,
                segments = it.data?.segments, textView = holder.binding!!.tvTitle,
                spanClick = null
            )
            holder.bindChildClick(holder.binding!!.ivTriangle)
            holder.bindChildClick(holder.binding!!.refBtn)
            // Indent 0 is the page-level row, so the icon and triangle show while the number,
            // divider, blackView and reference button are hidden.
            if(0 == item.indent){
                holder.binding?.blockIcon?.makeVisible()
                holder.binding?.ivTriangle?.makeVisible()
                holder.binding?.tvNumber?.makeGone()
                holder.binding?.divider?.makeGone()
                holder.binding?.blackView?.makeGone()
                holder.binding?.refBtn?.makeGone()
                // isOpen picks the triangle: it points down when open and right when collapsed.
                val skin = if (item.isOpen) DrawableInSkin(R.drawable.ic_page_toggle_down,holder.binding!!.root.context) else DrawableInSkin(R.drawable.ic_page_toggle_right,holder.binding!!.root.context)
                holder.binding?.ivTriangle?.setImageDrawable(skin)
                holder.binding?.tvTitle?.setFontAsHost(FontType.MEDIUM,fragment)
                holder.binding?.tvTitle?.includeFontPadding = false
                holder.binding?.tvTitle?.maxLines = 1
                holder.binding?.tvTitle?.text = getUnderLineText(spanData)
            }else{
                holder.binding?.blockIcon?.makeGone()
                holder.binding?.ivTriangle?.makeGone()
                holder.binding?.tvNumber?.makeVisible()
                holder.binding?.divider?.makeVisible()
                holder.binding?.refBtn?.makeVisible()
                // 下一项不属于同一分组时显示分隔
                if(getItem(index+1)?.groupPageId != item.groupPageId){
                    holder.binding?.blackView?.makeVisible()
                }else{
                    holder.binding?.blackView?.makeGone()
                }
                // Child rows undo the one-line limit set for page rows, since the same view may
                // have shown a page row before.
                holder.binding?.tvTitle?.maxLines = Integer.MAX_VALUE
                holder.binding?.tvTitle?.setFontAsHost(FontType.NORMAL,fragment)
                holder.binding?.tvTitle?.let { tvTitle->
                    item.keyword?.let { keyword ->
                        val pattern: Pattern = Pattern.compile(Pattern.quote(keyword), 0)
                        val matcher: Matcher  = pattern.matcher(spanData)
                        while (matcher.find()) {
                            spanData.setSpan(RefSuggestSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    tvTitle.text= spanData
                }
                holder.binding?.tvNumber?.text= item.index.toString()
            }
        }
    }

    // Marks the whole title with UnderlineSpaceSpan, and INCLUSIVE_INCLUSIVE keeps text added at
    // either end inside the span. The passed builder is changed and returned; null yields a new
    // empty builder.
    private fun getUnderLineText(title: SpannableStringBuilder?): SpannableStringBuilder {
        if(null==title) return SpannableStringBuilder("")

      title.setSpan(UnderlineSpaceSpan(),0,title.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
      return title
    }
}
