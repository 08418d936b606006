/*
 * Binds the header rows of the equation list. A type 0 item shows its name in a visible title.
 * Type 1, the only other type the adapter sends here, hides the title. Visibility is set in both
 * branches, so a reused row never keeps the state of its previous item.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.MathValue
import com.next.space.cflow.editor.databinding.AdapterItemEquationTitleBinding

class EquationTitleHolder(
    val adapter: EquationAdapter,
    var parent: ViewGroup
) :
    BaseHolder<AdapterItemEquationTitleBinding>(
        adapter,
        AdapterItemEquationTitleBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) {
    override fun bindData(item: MathValue?) {
        item ?: return
        when (item.type) {
            0 -> {
                mBinding.title.setText(item.name)
                mBinding.title.makeVisible()
            }
            else -> {
                // A type 1 row keeps its holder but shows no title text.
                mBinding.title.makeGone()
            }
        }
    }

}
