/*
 * Binds type 2 and type 3 equations as tiles. The image view's aspect ratio is set from the type,
 * and the SVG is then loaded through `getDrawable` using the adapter's `showColor`. The `load`
 * field keeps the current subscription, so each rebind cancels the load started for the item this
 * holder showed before.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.bean.MathValue
import com.next.space.cflow.editor.databinding.AdapterItemEquationColumnContentBinding
import io.reactivex.rxjava3.disposables.Disposable

class EquationColumnContentHolder(
    val adapter: EquationAdapter,
    var parent: ViewGroup
) :
    BaseHolder<AdapterItemEquationColumnContentBinding>(
        adapter,
        AdapterItemEquationColumnContentBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) {
    override fun bindData(item: MathValue?) {
        item ?: return
        when (item.type) {
            // Type 2 is a square tile; every other type reaching this holder gets 7:4.
            2 -> {
                (mBinding.equationView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        // With "h," the height follows from the width, so a 300px-wide view gets a
                        // 300px height.
                        dimensionRatio = "h,1:1"
                    }.let {
                        mBinding.equationView.layoutParams = it
                    }
            }
            else -> {
                (mBinding.equationView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        // For example, a 700px width gives a 400px height.
                        dimensionRatio = "h,7:4"
                    }.let {
                        // The params are assigned back so that the view is laid out again with the
                        // new ratio.
                        mBinding.equationView.layoutParams = it
                    }

            }
        }
        // The image is loaded off the main thread and set on it; with no file name the view
        // stays empty.
        load?.dispose()
        // Cleared first, so a reused tile does not show the previous equation while the new one
        // loads.
        mBinding.equationView.setImageDrawable(null)
        load = getDrawable(item.fileName, adapter.showColor).subscribe {
            mBinding.equationView.setImageDrawable(it)
        }
    }

    /**
     * Holds only the most recent subscription for this holder.
     */
    private var load: Disposable? = null

}
