package com.next.space.cflow.editor.ui.adapter

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.bean.MathValue
import com.next.space.cflow.editor.databinding.AdapterItemEquationContentBinding

class EquationContentHolder(
    val adapter: EquationAdapter,
    var parent: ViewGroup
) :
    BaseHolder<AdapterItemEquationContentBinding>(
        adapter,
        AdapterItemEquationContentBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) {
    private var loadId = 0

    override fun bindData(item: MathValue?) {
        item ?: return
        // Type is not checked here; every item routed to this holder shows its name and image.
        mBinding.title.setText(item.name)
        // Set asynchronously; the earlier drawable is cleared and only the latest load is shown.
        val currentLoad = ++loadId
        mBinding.equationView.setImageDrawable(null)
        getDrawable(item.fileName, adapter.showColor).subscribe {
            if (currentLoad == loadId) {
                mBinding.equationView.setImageDrawable(it)
            }
        }
    }

}
