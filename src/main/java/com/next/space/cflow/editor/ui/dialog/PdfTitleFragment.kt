/*
 * A fragment that shows a PDF's outline as a list; tapping an entry passes that entry's page
 * number to the callback supplied by the host. When the outline is empty, the list is hidden and a
 * tip view is shown instead.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.PdfTreeNode
import com.next.space.cflow.editor.ui.adapter.PdfCatelogueAdapter

class PdfTitleFragment(
    private val catelogues: List<PdfTreeNode>,
    private val callBack: (pageNum: Int) -> Unit
) : BaseFragment<Unit>() {
    /** The system restores the page without its catalogue and callback (a recreated activity); its dialog closes then. */
    constructor() : this(emptyList(), {})

    /**
     * Created on first use in onCreateView; the click listener uses only the tapped item.
     */
    private val pdfCatelogueAdapter by lazy {
        PdfCatelogueAdapter().apply {
            setOnItemClickListener { adapter, holder, view, index, item ->
                callBack(item.pageNum)
            }
        }
    }

    /**
     * Both views stay null until onCreateView runs.
     */
    var rcv: RecyclerView? = null
    var tip: TextView? = null

    /**
     * The list is shown only when enable is true and the outline has entries. Calls made before
     * onCreateView change nothing, because rcv is still null. The tip view is never touched here.
     */
    fun setRcvVisible(enable: Boolean) {
        if (enable && catelogues.size > 0) {
            rcv?.visibility = View.VISIBLE
        } else rcv?.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_pdf_fragment, container,false)
        rcv = view.findViewById(R.id.pdf_rcv)
        tip = view.findViewById(R.id.tv_tip)
        rcv?.adapter = pdfCatelogueAdapter
        rcv?.layoutManager = LinearLayoutManager(context)
        // Data is bound once, from the constructor list; an empty list leaves the adapter without
        // data.
        if (catelogues.size > 0) {
            pdfCatelogueAdapter.bindData(true, catelogues)
            rcv?.visibility = View.VISIBLE
            tip?.visibility = View.GONE
        } else {
            rcv?.visibility = View.GONE
            tip?.visibility = View.VISIBLE
        }

        return view
    }

}
