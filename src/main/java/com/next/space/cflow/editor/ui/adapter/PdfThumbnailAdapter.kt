/*
 * Renders a list of PDF page thumbnails, one row per item. Each row shows its item's page number
 * and asks the shared PdfThumbnailUtils loader to draw that page into the row's image view, using
 * the core, document and file path given at construction. When a row is detached from the window,
 * the adapter cancels the pending load keyed by the file path and the page label the row shows.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.pdflibrary.PdfDocument
import com.example.pdflibrary.PdfiumCore
import com.next.space.cflow.editor.bean.PdfThumbnail
import com.next.space.cflow.editor.databinding.AdapterPdfThumbnailBinding
import com.next.space.cflow.file.utils.PdfThumbnailUtils
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PdfThumbnailAdapter(
    val pdfiumCore: PdfiumCore?,
    val pdfDocument: PdfDocument?,
    val filePath: String
) :
    XXFRecyclerAdapter<AdapterPdfThumbnailBinding, PdfThumbnail?>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): AdapterPdfThumbnailBinding {
        return AdapterPdfThumbnailBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterPdfThumbnailBinding?, PdfThumbnail?>?,
        item: PdfThumbnail?,
        index: Int
    ) {
        holder?.binding?.apply {
            if (item == null) {
                // A null item only clears the label, and no page load is started.
                tvPageNum.text = ""
            } else {
                // Clears the recycled view's previous bitmap before the new page is loaded into
                // it.
                ivThumb.setImageBitmap(null)
                tvPageNum.text = item.pageIndex.toString()
                PdfThumbnailUtils.get().loadBitmapFromPdf(
                    ivThumb,
                    pdfiumCore,
                    pdfDocument,
                    filePath,
                    item.pageIndex - 1
                )
            }
        }
    }

    override fun onViewAttachedToWindow(holder: XXFViewHolder<AdapterPdfThumbnailBinding?, PdfThumbnail?>) {
        super.onViewAttachedToWindow(holder)

    }

    override fun onViewDetachedFromWindow(holder: XXFViewHolder<AdapterPdfThumbnailBinding?, PdfThumbnail?>) {
        super.onViewDetachedFromWindow(holder)
        // The pending load is identified by the page number shown in the item
        PdfThumbnailUtils.get().cancelLoadBitmapFromPdf(
            filePath, holder.binding?.tvPageNum?.text.toString()
        )
    }


}
