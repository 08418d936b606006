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
    override fun bindData(item: MathValue?) {
        item ?: return
        // Type is not checked here; every item routed to this holder shows its name and image.
        mBinding.title.setText(item.name)
        // Set asynchronously; an empty file name leaves the earlier drawable in place.
        getDrawable(item.fileName, adapter.showColor).subscribe {
            mBinding.equationView.setImageDrawable(it)
        }
    }

}
