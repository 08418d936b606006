/*
 * Lists colors for a popup picker. A vertical RecyclerView gets one EditTextColor per PdfEditColor
 * value, with the one equal to currentColor marked. When showAll is true, a null entry is placed
 * first and is marked when currentColor is null. A tapped item's color is passed to the
 * SelectColorInterface registered through setSelectColorInterface. Until one is registered, taps
 * reach no one.
 */
package com.next.space.cflow.file.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.dealinterface.SelectColorInterface
import com.example.pdflibrary.edit.dealinterface.SelectColorInterfaceWidget
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditTextColor
import com.next.space.cflow.editor.ui.adapter.EditTextColorAdapter

class SelectEditColorWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val currentColor: PdfEditColor? = null,private val showAll:Boolean = false
) : FrameLayout(context, attrs, defStyleAttr), SelectColorInterfaceWidget {
    private var selectColorInterface: SelectColorInterface? = null
    private var editTextColorAdapter: EditTextColorAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_select_edit_color, this, true)
        val rcvSelectColor = inflate.findViewById<RecyclerView>(R.id.rcv_select_color)
        editTextColorAdapter = EditTextColorAdapter()
        // data.color is null for the showAll entry, so receivers must handle null when showAll is
        // true.
        editTextColorAdapter?.setOnItemClickListener { _, _, _, _, data -> selectColorInterface?.selectColorCallBack(data.color) }
        rcvSelectColor.adapter = editTextColorAdapter
        rcvSelectColor.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val arrayListOf = ArrayList<EditTextColor>()
        // Example: with currentColor YELLOW, only the YELLOW entry is marked true. With a null
        // currentColor and showAll false, nothing is marked.
        val list = PdfEditColor.values().map { EditTextColor(it, it == currentColor) }
        if(showAll){
            arrayListOf.add(EditTextColor(null,null == currentColor))
        }
        arrayListOf.addAll(list)
        editTextColorAdapter?.bindData(true, arrayListOf)
    }

    override fun setSelectColorInterface(selectColorInterface: SelectColorInterface?) {
        this.selectColorInterface = selectColorInterface
    }

}
