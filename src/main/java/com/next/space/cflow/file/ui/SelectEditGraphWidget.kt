/*
 * Offers a choice of two shapes in a popup. It inflates a layout with a rectangle row and a circle
 * row, and each row's throttled click sends Rectangle or Circle to the SelectGraphInterface
 * registered through setSelectGraphInterface.
 */
package com.next.space.cflow.file.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.dealinterface.SelectGraphInterface
import com.example.pdflibrary.edit.dealinterface.SelectGraphInterfaceWidget
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R

class SelectEditGraphWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SelectGraphInterfaceWidget {
    private var selectGraphInterface: SelectGraphInterface? = null

    init {
        initView()
    }

    /**
     * The click handlers read this field at click time, so an interface set after construction
     * still receives clicks. Clicks made before it is set are dropped by the safe call.
     */
    override fun setSelectGraphInterface(selectGraphInterface: SelectGraphInterface?) {
        this.selectGraphInterface = selectGraphInterface
    }

    private fun initView() {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_edit_graph, this, true)
        val llRect = inflate.findViewById<LinearLayout>(R.id.ll_rect)
        llRect.clicksThrottle().subscribe {
            selectGraphInterface?.selectGraphCallBack(PdfEditGraph.Rectangle)
        }
        val llCircle = inflate.findViewById<LinearLayout>(R.id.ll_circle)
        llCircle.clicksThrottle().subscribe {
            selectGraphInterface?.selectGraphCallBack(PdfEditGraph.Circle)
        }
    }

}
