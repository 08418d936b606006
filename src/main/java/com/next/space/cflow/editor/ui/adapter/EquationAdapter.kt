/*
 * Lists `MathValue` entries with DiffUtil and picks a holder by each item's `type`: 0 and 1 get a
 * title row, 2 and 3 get a column tile, and any other type gets a content row. Each holder
 * inflates its own binding, so `onCreateBinding` returns null and `onBindHolder` only forwards the
 * item to the holder's `bindData`. `showColor` is computed once, when the adapter is built, from
 * the skin's primary text color. The holders pass it to the SVG loader to tint the equations.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.bean.MathValue
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.topActivity
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import okhttp3.internal.toHexString
import skin.support.content.res.SkinCompatResources

class EquationAdapter :
    XXFRecyclerListAdapter<ViewBinding, MathValue>(object :
        DiffUtil.ItemCallback<MathValue>() {
        override fun areItemsTheSame(oldItem: MathValue, newItem: MathValue): Boolean {
            // Identity is `value` alone, so two entries with the same value count as one item
            // moving or changing.
            return oldItem.value == newItem.value
        }

        override fun areContentsTheSame(oldItem: MathValue, newItem: MathValue): Boolean {
            // Content is compared with `MathValue`'s own `equals`.
            return oldItem == newItem

        }
    }) {

    // Set only in `init`, so a skin change after the adapter is created does not change it.
    val showColor: String

    init {
        val currentColorInt =
            SkinCompatResources.getColor(topActivity, R.color.text_color_1)
        // Adding 0x1000000 keeps the leading zeros of the RGB part; the extra digit is dropped below
        val toHexString = (0x1000000 + (currentColorInt and 0x00FFFFFF)).toHexString()
        // For example, 0xFF00A0FF masked to 0x00A0FF, plus 0x1000000, gives "100a0ff"; dropping
        // the first digit gives "00a0ff", and the alpha byte is discarded.
        val substring = toHexString.substring(1)
        showColor = "#$substring"
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item falls back to the base view type.
        return item?.type ?: super.getItemViewType(position)
    }

    override fun onCreateItemHolder(
        binding: ViewBinding,
        viewGroup: ViewGroup,
        viewType: Int
    ): XXFViewHolder<ViewBinding, MathValue> {
        // Any holder not built here is simply skipped at bind time, because `onBindHolder` only
        // handles `BaseHolder`.
        when (viewType) {
            0, 1 -> {
                return EquationTitleHolder(
                    this,
                    viewGroup
                ) as XXFViewHolder<ViewBinding, MathValue>
            }
            2, 3 -> {
                return EquationColumnContentHolder(
                    this,
                    viewGroup
                ) as XXFViewHolder<ViewBinding, MathValue>
            }
            else -> {
                return EquationContentHolder(
                    this,
                    viewGroup
                ) as XXFViewHolder<ViewBinding, MathValue>
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewBinding? {
        // Null is safe here only because `onCreateItemHolder` builds every holder with its own
        // inflated binding.
        return null
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, MathValue>?,
        item: MathValue?,
        index: Int
    ) {
        (holder as? BaseHolder<*>)?.let {
            // A holder that is not a `BaseHolder` receives nothing.
            it.bindData(item)
        }
    }


}
