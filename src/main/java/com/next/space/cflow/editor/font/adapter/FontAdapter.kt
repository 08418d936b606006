/*
 * Binds font rows in a RecyclerView. Each row shows its sample text and name, a selection mark for
 * the row whose index equals currentSelect, and a pro tag for pro fonts when the space is not pro.
 * The layout is chosen by download status. Two formats use bundled sample fonts loaded once per
 * adapter, two more get typefaces from FontDownloadManager, and every other format uses the
 * default setFont. Setting currentSelect on the main thread redraws the whole list; set from
 * another thread, rows only change when they are next bound.
 */
package com.next.space.cflow.editor.font.adapter

import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.font.entity.FontEntity
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setFont
import com.next.space.cflow.editor.databinding.AdapterItemFontStyleBinding
import com.next.space.cflow.editor.utils.setProgress
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class FontAdapter : XXFRecyclerAdapter<AdapterItemFontStyleBinding, FontEntity>() {

    /**
     * Only read during binding and it has no custom setter, so changing it shows up only after the
     * rows are bound again.
     */
    var isProSpace = false

    /**
     * Loaded once when the adapter is built, using the application context, so every bind reuses
     * these two Typeface objects instead of reading the resource each time.
     */
    private val lxgwFont = ResourcesCompat.getFont(XXF.getApplication(),R.font.lxgw_sample)
    private val shscFont = ResourcesCompat.getFont(XXF.getApplication(),R.font.shsc_sample)

    /**
     * Holds a list position and is compared directly with the bind index, so it must follow the
     * current item order; 0 selects the first row.
     */
    var currentSelect = 0
        set(value) {
            // Setting the same value again is a no-op, so a repeated selection does not rebind the
            // whole list.
            if (value != field) {
                field = value
                // 仅在主线程时刷新列表
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    // A full refresh is used because both the old and the new selected rows must
                    // be rebound to move the mark.
                    notifyDataSetChanged()
                }
            }
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemFontStyleBinding {
        return AdapterItemFontStyleBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemFontStyleBinding, FontEntity>?,
        item: FontEntity?,
        index: Int
    ) {
        if (item == null) return
        holder?.binding?.apply {
            sampleText.text = item.exampleText
            fontName.text = item.fontName
            selectStatus.isSelected = (currentSelect == index)
            // For example, a pro font in a space that is not pro shows the tag; the same font in a
            // pro space, or any free font, hides it.
            if (item.isPro && !isProSpace) proTag.makeVisible() else proTag.makeGone()
            // 2: 已下载, 1: 下载中
            if (item.downloadStatus == 2) {
                // Downloaded rows show only the name and sample.
                downloadTag.makeGone()
                downloading.makeGone()
                downloadProgress.makeGone()
                fontName.makeVisible()
                sampleText.makeVisible()
            } else if (item.downloadStatus == 1) {
                downloadTag.makeGone()
                downloading.makeVisible()
                downloadProgress.makeVisible()
                fontName.makeGone()
                sampleText.makeGone()
                // While downloading, the progress bar replaces the name and sample, and it is
                // filled from the item's current and total values.
                downloadProgress.setProgress(item.current,item.total)
            } else {
                // Any other status value, including ones not listed, falls back to the
                // not-downloaded look with the download tag shown.
                fontName.makeVisible()
                sampleText.makeVisible()
                downloading.makeGone()
                downloadProgress.makeGone()
                downloadTag.makeVisible()
            }
            // Every branch sets the typeface on both views, so a recycled holder never keeps the
            // previous row's font.
            when (item.fontType) {
                FontFormat.SOURCE_HAN_SERIF -> {
                    sampleText.typeface = shscFont
                    fontName.typeface = shscFont
                }
                FontFormat.LXGW_WEN_KAI -> {
                    sampleText.typeface = lxgwFont
                    fontName.typeface = lxgwFont
                }
                FontFormat.LORA_VARIABLE -> {
                    // Fetched again on every bind with the argument 300; this adapter does not
                    // cache the result.
                    val variableFont = FontDownloadManager.getTypefaceByFont(
                        FontFormat.LORA_VARIABLE,
                        300
                    )
                    sampleText.typeface = variableFont
                    fontName.typeface = variableFont
                }
                FontFormat.DM_MONO -> {
                    val variableFont = FontDownloadManager.getTypefaceByFont(
                        FontFormat.DM_MONO,
                        300
                    )
                    sampleText.typeface = variableFont
                    fontName.typeface = variableFont
                }
                else -> {
                    // Formats without a special case get the default font type on both views.
                    sampleText.setFont(FontType.NORMAL)
                    fontName.setFont(FontType.NORMAL)
                }
            }
        }
    }
}
