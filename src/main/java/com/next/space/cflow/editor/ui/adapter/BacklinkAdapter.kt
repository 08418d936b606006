/*
 * Binds backlink rows into a RecyclerView, using a DiffUtil callback to decide which rows changed.
 * Rows with indent 0 act as page headers: they show an open or closed arrow, the block icon and an
 * underlined medium-weight title. Every other row is a referenced block: it shows its number, a
 * cancel-reference button, a divider and a flattened title with link and click spans rewritten.
 * Taps on the arrow and the cancel button go through the holder's child-click binding.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.getDefaultTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setFont
import com.next.space.cflow.arch.widget.setFontAsHost
import com.next.space.cflow.editor.bean.BacklinkEntity
import com.next.space.cflow.editor.databinding.AdapterItemBacklinkPageBinding
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.insertAsBlockSpan
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * 反链适配器
 */
class BacklinkAdapter(val fragment: Fragment) :
    XXFRecyclerListAdapter<AdapterItemBacklinkPageBinding, BacklinkEntity>(
        object : DiffUtil.ItemCallback<BacklinkEntity>() {
            /**
             * Rows match only when the current block uuid, pageId and indent all agree, so the
             * same block under another page or at another level is a separate row.
             */
            override fun areItemsTheSame(oldItem: BacklinkEntity, newItem: BacklinkEntity): Boolean {
                return oldItem.current?.uuid == newItem.current?.uuid
                        && oldItem.pageId == newItem.pageId
                        && oldItem.indent == newItem.indent
            }

            /**
             * A matched row rebinds whenever BacklinkEntity equality reports any difference.
             */
            override fun areContentsTheSame(oldItem: BacklinkEntity, newItem: BacklinkEntity): Boolean {
                return oldItem == newItem
            }

        }
    ) {

    val closeIds =  mutableSetOf<String>()

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): AdapterItemBacklinkPageBinding {
        // Passing false leaves attaching the view to the RecyclerView.
        return AdapterItemBacklinkPageBinding.inflate(inflater,viewGroup,false)
    }

    override fun onBindHolder(holder: XXFViewHolder<AdapterItemBacklinkPageBinding, BacklinkEntity>?, item: BacklinkEntity?, index: Int) {
        // Any missing item, block, holder or binding returns before any view is touched.
        if (item == null) return
        var blockDTO = item.current ?: return
        if (holder == null) return
        val binding = holder.binding ?: return

        binding.divider.disable()



        // A Ref block shows the text of the block it points to, falling back to the Ref block
        // itself when getRefBlock returns null.
        val contentStr = if (item.current?.type == BlockType.Ref) {
            val refBlock = blockDTO.getRefBlock() ?: blockDTO
            EditorProvider.instance.parseSpanData(refBlock.uuid, refBlock.data?.segments, binding.tvTitle, null)
        } else {
              EditorProvider.instance.parseSpanData(blockDTO.uuid, blockDTO.data?.segments, binding.tvTitle, null).apply{
                  // Collection property text is added only on non-header rows, in map order, and
                  // null values are skipped; for example, title "Task" with properties "A" and "B"
                  // becomes "Task | A | B".
                  if (blockDTO.data?.collectionProperties?.isNotEmpty() == true  && item.indent != 0) {
                      val collections = blockDTO.data?.collectionProperties?.map { entry ->
                          entry.value?.let { segments -> EditorProvider.instance.parseSpanData(blockDTO.uuid, segments, binding.tvTitle, null) }
                      }
                      collections?.forEach { collectionContent ->
                          collectionContent?.let {
                              this.append(" | ")
                              this.append(it)
                          }
                      }
                  }
              }
        }

        // Empty parsed text shows the default title for navigation pages and stays empty for other
        // blocks.
        var cachedBlockTitle = if (contentStr.isEmpty()){
            if (blockDTO.isNavPage) {
                SpannableStringBuilder(blockDTO.getDefaultTitle())
            } else {
                SpannableStringBuilder()
            }
        } else {
            contentStr
        }

        // Child clicks are bound again on every bind, so recycled holders keep forwarding taps on
        // these two views.
        holder.bindChildClick(binding.ivTriangle)
        holder.bindChildClick(binding.refBtn)


        // Header row: number, divider, separator view and cancel button are hidden.
        if (item.indent == 0) {
            binding.refIcon.makeGone()
            binding.blockIcon.makeVisible()
            binding.ivTriangle.makeVisible()
            binding.tvNumber.makeGone()
            binding.divider.makeGone()
            binding.blackView.makeGone()
            binding.refBtn.makeGone()
            binding.blockIcon.setIcon(blockDTO)

            // The arrow points down when the group is open and right when it is closed.
            val triangleDrawable = if (item.isOpen) {
                DrawableInSkin(R.drawable.ic_page_toggle_down, binding.root.context)
            } else {
                DrawableInSkin(R.drawable.ic_page_toggle_right, binding.root.context)
            }
            binding.let {
                it.ivTriangle.setImageDrawable(triangleDrawable)
                it.tvTitle.setFontAsHost(FontType.MEDIUM, fragment)
            }

            binding.tvTitle.let { contentView ->
                contentView.text = getUnderLineText(cachedBlockTitle)
            }
        } else {
            // Reference row: the Ref marker icon and block icon show only for Ref blocks.
            binding.ivTriangle.makeGone()
            binding.tvNumber.makeVisible()
            binding.divider.makeVisible()
            binding.refBtn.makeVisible()
            binding.refBtn.setImageResource(R.drawable.ic_cancel_reference_20)
            if (blockDTO.type == BlockType.Ref) {
                binding.blockIcon.makeVisible()
                binding.refIcon.makeVisible()
                binding.blockIcon.setIcon(blockDTO.getRefBlock() ?: blockDTO)
            } else {
                binding.blockIcon.makeGone()
            }
            // The separator view shows when the next row's pageId differs from this one, closing
            // off each page group.
            if (getItem(index + 1)?.pageId != item.pageId) {
                binding.blackView.makeVisible()
            } else {
                binding.blackView.makeGone()
            }

            binding.tvNumber.text = item.index.toString()
            binding.tvTitle.setFont(FontType.NORMAL)

            cachedBlockTitle.let { mExpandTitle ->
                val linkPageInlineSpanList = mExpandTitle.getSpans(0, mExpandTitle.length, LinkPageInlineSpan::class.java)
                // Each inline page-link span has its segment text cleared, then is inserted again
                // as a block span over the same range, and the old span is removed.
                linkPageInlineSpanList.forEach { linkPageInlineSpan ->
                    val spanS = mExpandTitle.getSpanStart(linkPageInlineSpan)
                    val spanE = mExpandTitle.getSpanEnd(linkPageInlineSpan)
                    linkPageInlineSpan.segmentDTO.text = ""
                    mExpandTitle.insertAsBlockSpan(binding.tvTitle, linkPageInlineSpan.segmentDTO, spanS, spanE,false)
                    mExpandTitle.removeSpan(linkPageInlineSpan)
                }

                // Every ClickableSpan left after that rewrite is stripped, including any just
                // inserted that is of that type.
                mExpandTitle.getSpans(0, mExpandTitle.length, ClickableSpan::class.java).forEach {
                    mExpandTitle.removeSpan(it)
                }

                mExpandTitle.removeSpan(ClickableSpan::class.java)
                binding.tvTitle.text = mExpandTitle
            }

        }

    }


    // A null title gives a new empty builder. Otherwise the given builder is changed in place and
    // returned, with an underline span over its full length whose inclusive flags also cover text
    // added at either end.
    private fun getUnderLineText(title: SpannableStringBuilder?): SpannableStringBuilder {
        if (title==null){
            return SpannableStringBuilder("")
        }
        title.setSpan(UnderlineSpaceSpan(), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return title
    }
}
