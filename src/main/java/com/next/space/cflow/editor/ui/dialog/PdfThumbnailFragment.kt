/*
 * Shows a grid of thumbnails for every page of one PDF file; tapping one reports a zero-based page
 * index through `callBack`. A lazy adapter opens the file read-only, creates a `PdfiumCore`
 * document (with the password when one is given) and builds one entry per page. `onCreateView`
 * triggers that lazy setup and then binds the page list. `onDestroy` releases the document and the
 * file descriptor.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.pdflibrary.PdfDocument
import com.example.pdflibrary.PdfiumCore
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.PdfThumbnail
import com.next.space.cflow.editor.ui.adapter.PdfThumbnailAdapter
import com.next.space.cflow.file.utils.PdfThumbnailUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager

import java.io.File

class PdfThumbnailFragment(
    private val passWord: String?,
    private val pdfFilePath: String,
    val pageCount: Int,
    private val callBack: (Int) -> Unit
) :
    BaseFragment<Unit>() {
    /** The system restores the page without its file and callback (a recreated activity); its dialog closes then. */
    constructor() : this(null, "", 0, {})

    /**
     * This field is public so that the dialog can call `setRcvVisible`. It is null before the view
     * exists, and then those calls do nothing.
     */
    var rcv: RecyclerView? = null
    private var pageList: MutableList<PdfThumbnail>? = null
    private var pdfiumCore: PdfiumCore? = null
    private var pdfDocument: PdfDocument? = null
    private var pdfFileDescriptor: ParcelFileDescriptor? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.layout_pdf_fragment, container, false).also {
            rcv = it.findViewById(R.id.pdf_rcv)
            // Restored without its file, it opens none: its dialog closes.
            if (savedInstanceState != null) return@also
            // Reading `pdfThumbnailAdapter` here runs the lazy block, which fills `pageList`. This
            // must happen before the next line's `pageList!!`.
            rcv?.adapter = pdfThumbnailAdapter
            rcv?.layoutManager = AutoFitGridLayoutManager(context, getDp(108))
            pdfThumbnailAdapter.bindData(true, pageList!!.toMutableList<PdfThumbnail?>())
        }
    }

    /**
     * This block runs once, on first access. `ParcelFileDescriptor.open` throws
     * `FileNotFoundException` if the path does not exist.
     */
    private val pdfThumbnailAdapter by lazy {
        val fileDescriptor: ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(pdfFilePath), ParcelFileDescriptor.MODE_READ_ONLY)
        pdfFileDescriptor = fileDescriptor
        pdfiumCore = PdfiumCore(context)
        // A null or empty password both take the branch without a password.
        pdfDocument = if (TextUtils.isEmpty(passWord)) {
            pdfiumCore!!.newDocument(fileDescriptor)
        } else {
            pdfiumCore!!.newDocument(fileDescriptor, passWord)
        }
        val list = arrayListOf<PdfThumbnail>()
        // Entries are numbered from 1, so a `pageCount` of 3 gives pages 1, 2 and 3. A count of 0
        // gives an empty grid.
        for (i in 1..pageCount) {
            list.add(PdfThumbnail(i))
        }
        pageList = list.toMutableList()
        PdfThumbnailAdapter(pdfiumCore, pdfDocument, pdfFilePath).also {
            // Thumbnail numbers are 1-based, so tapping thumbnail 1 reports index 0.
            it.setOnItemClickListener { _, _, _, _, pdfThumbnail ->
                pdfThumbnail?.let { callBack(it.pageIndex - 1) }
            }
        }
    }

    fun setRcvVisible(enable: Boolean) {
        if (enable) {
            rcv?.visibility = View.VISIBLE
        } else {
            rcv?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the lazy adapter never ran, as in the restored case, the document and descriptor are
        // still null and the `?.` calls skip them.
        PdfThumbnailUtils.get().clean()
        // The document is closed before the descriptor it reads from.
        pdfDocument?.close()
        pdfDocument = null
        pdfFileDescriptor?.close()
        pdfFileDescriptor = null
    }
}
