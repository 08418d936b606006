/*
 * Binds an equation row for any type other than 0 to 3. It sets the item's name as the title and
 * loads its SVG through `getDrawable`, tinted with the adapter's `showColor`. The subscription
 * kept in `load` is disposed on each rebind, so a slow earlier load cannot overwrite the image of
 * a newer item.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.bean.MathValue
import com.next.space.cflow.editor.databinding.AdapterItemEquationContentBinding
import io.reactivex.rxjava3.disposables.Disposable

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
    /**
     * Null until the first bind.
     */
    private var load: Disposable? = null

    override fun bindData(item: MathValue?) {
        item ?: return
        // The title is set synchronously; only the image arrives later.
        mBinding.title.setText(item.name)
        // Set asynchronously; the earlier load is disposed and its drawable cleared, so only the
        // latest load is shown.
        load?.dispose()
        mBinding.equationView.setImageDrawable(null)
        load = getDrawable(item.fileName, adapter.showColor).subscribe {
            mBinding.equationView.setImageDrawable(it)
        }
    }

}
