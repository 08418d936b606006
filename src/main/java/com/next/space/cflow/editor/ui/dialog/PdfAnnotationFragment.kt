/*
 * Shows the PDF's annotations in a grid that can be filtered by color. onCreateView inflates the
 * layout, takes the filter color from the nearest enclosing FilePdfFragment, then calls
 * refreshData, which sets the label text and rebinds the adapter from getList. Tapping the label
 * opens a color popup; choosing a color updates currentColor, reloads the list and writes the
 * color back to that parent, so the two share one filter. Tapping an item reports a page index
 * through callBack.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.module.EditPdfData
import com.example.pdflibrary.edit.module.PopupWindowUtil
import com.example.pdflibrary.view.PDFViewForeground
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.ui.PdfAnnotationAdapter
import com.next.space.cflow.file.fragment.FilePdfFragment
import com.next.space.cflow.file.ui.SelectEditColorWidget
import com.next.space.cflow.resources.R as RR
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager

class PdfAnnotationFragment(
    private val pdfViewForeground: PDFViewForeground?,
    private val callBack: (Int) -> Unit
) : BaseFragment<Unit>() {
    /** The system restores the page without its PDF view and callback (a recreated activity); its dialog closes then. */
    constructor() : this(null, {})

    /**
     * Filled from pdfViewForeground on the first getList call and then reused; while the
     * foreground is null it stays null and is read again on each refresh.
     */
    var sortData: List<EditPdfData>? = null
    /**
     * Null means no filter: the label reads the "all" string and every annotation is listed.
     */
    var currentColor: PdfEditColor? = null
    var rcv: RecyclerView? = null
    var tv: TextView? = null
    var iv: ImageView? = null

    private val pdfAnnotationAdapter by lazy {
        PdfAnnotationAdapter().apply {
            setOnItemClickListener { _, _, _, _, data ->
                callBack(data.page - 1)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.layout_pdf_annotation, container, false)

        rcv = root.findViewById(R.id.rcv_annotation)
        tv = root.findViewById(R.id.tv_select)
        iv = root.findViewById(R.id.iv_arrow)

        rcv?.apply {
            adapter = pdfAnnotationAdapter
            layoutManager = AutoFitGridLayoutManager(this@PdfAnnotationFragment.context, 225.dp)
        }

        // Taps on the label are throttled before they open the color popup.
        tv?.clicksThrottle()
            ?.subscribe {
                showSelect()
            }

        // Walk up from this fragment to the enclosing FilePdfFragment to reuse its filter color
        val filePdfFragment = generateSequence<Fragment>(this) { it.parentFragment }
            .firstOrNull { it is FilePdfFragment }
        // If no FilePdfFragment is found, or its color is null, currentColor keeps its current
        // value, which is null when the fragment is first created.
        filePdfFragment?.let {
            it as FilePdfFragment
            it.curFilterColor?.let { c ->
                currentColor = c
            }
        }

        refreshData()

        return root
    }

    private fun refreshData() {
        if (currentColor == null) {
            tv?.text = applicationContext.getString(RR.string.editor_custom_template_all)
        } else {
            tv?.text = currentColor?.colorName
        }

        pdfAnnotationAdapter.bindData(true, getList())
    }

    private fun showSelect() {
        val selectColorWidget = SelectEditColorWidget(requireContext(), null, 0, currentColor, true)

        // The popup's dismiss callback turns the arrow back to 0 degrees; the arrow turns to 180
        // degrees while the popup is open.
        val pop = PopupWindowUtil.showSelectColorPopupWindow(selectColorWidget, tv, 0f, 0f, true, true) {
            rotation(0f)
        }

        rotation(180f)

        selectColorWidget.setSelectColorInterface {
            // The popup is dismissed and the list refreshed before the color is stored on the
            // parent, so the parent's copy follows the filter shown here.
            currentColor = it
            pop.dismiss()
            refreshData()

            val filePdfFragment = generateSequence<Fragment>(this) { f -> f.parentFragment }
                .firstOrNull { f -> f is FilePdfFragment }
            filePdfFragment?.let { f ->
                f as FilePdfFragment
                f.curFilterColor = it
            }
        }
    }

    private fun rotation(degree: Float) {
        iv?.rotation = degree
    }

    private fun getList(): List<EditPdfData> {
        if (sortData == null) {
            sortData = pdfViewForeground?.sortData
        }

        val sort = sortData

        // Matches use equality with currentColor; when there is no data, an empty list is
        // returned, so the adapter is still bound.
        if (sort != null) {
            if (currentColor == null) {
                return sort
            } else {
                return sort.filter {
                    it.color == currentColor
                }
            }
        } else {
            return ArrayList()
        }
    }

    fun setRcvVisible(enable: Boolean) {
        if (enable) {
            rcv?.visibility = View.VISIBLE
        } else {
            // GONE frees the grid's layout space, unlike INVISIBLE.
            rcv?.visibility = View.GONE
        }
    }
}
