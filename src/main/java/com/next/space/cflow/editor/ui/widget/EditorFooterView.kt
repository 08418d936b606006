package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.next.space.cflow.editor.databinding.AdapterFooterNoteEditBinding
import com.zenrorel.view.round.XXFRoundLayout

class EditorFooterView : XXFRoundLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    /**
     * Every constructor calls initView, so binding is set before any use.
     */
    private lateinit var binding: AdapterFooterNoteEditBinding

    /**
     * The binding is inflated with this layout as its parent, so its views are attached to this
     * layout by this call.
     */
    private fun initView() {
        binding = AdapterFooterNoteEditBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
