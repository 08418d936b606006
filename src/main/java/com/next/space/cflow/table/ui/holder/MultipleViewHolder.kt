/*
 * Shows selected option values of a table property as coloured tag views in a flexbox. The item's
 * value is turned into a list of option strings. Only strings found in the item's options get a
 * tag, coloured by that option's select colour. The flexbox is cleared and its lifecycle owner is
 * set from the parent's fragment before tags are added. If no tag is added, a single hint text
 * view is shown instead.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toTablePropertyOptions
import android.text.TextUtils.TruncateAt
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyFlexContentBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.bean.containsValue
import com.next.space.cflow.table.bean.getSelectColor
import com.zenrorel.application.lifecycle.ViewLifecycleOwner
import com.zenrorel.arch.XXF
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView
import skin.support.widget.SkinCompatTextView
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter

class MultipleViewHolder(adapter: PropertyAdapter, parent: ViewGroup) : BasePropertyViewHolder(adapter, LayoutPropertyFlexContentBinding.inflate(parent.layoutInflater, parent, false)) {
    // The recycler view the holder was created for.
    private val recyclerView = parent
    /**
     * Horizontal padding on each side of a tag.
     */
    private val dp6 = 6.dp
    /**
     * A float, because it feeds the tag's float corner radius.
     */
    private val dp2 = 2.0f.dp
    /**
     * A pixel size, applied with COMPLEX_UNIT_PX.
     */
    private val dimen14 = XXF.getApplication().resources.getDimension(R.dimen.C3_14px_regular)
    private val textColor5 by colorInSkin(R.color.text_color_5)

    /**
     * One shared instance for every tag and the hint. It is named with the this@MultipleViewHolder
     * qualifier inside flexboxLayout.apply, because a plain layoutParams there would resolve to
     * the flexbox's own property.
     */
    val layoutParams = FlexboxLayout.LayoutParams(WRAP_CONTENT, 20.dp)
        .apply {
            val dp = 3.dp
            setMargins(dp, dp, dp, dp)
        }

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        // A null item returns before the flexbox is cleared, so its children from the previous
        // bind stay in place.
        item ?: return
        (contentBinding as LayoutPropertyFlexContentBinding).run {
            bindChildClick(flexboxLayout)
            flexboxLayout.removeAllViews()
            // A null value becomes an empty list, which leads straight to the hint.
            val values: List<String> = item.value?.toTablePropertyOptions() ?: emptyList()
            var isEmpty = true

            // This is set on every bind, before any tag is added, using the fragment reached from
            // the parent view.
            ViewLifecycleOwner.set(flexboxLayout, recyclerView.associateFragment)

            for (key in values) {
                // Strings not found in the options are skipped. Repeated strings are not merged,
                // so each repeat gets its own tag.
                if (item.options.containsValue(key)) {
                    // One select colour drives both the tag text colour and the background colour.
                    val selectColor = item.options.getSelectColor(key)

                    flexboxLayout.apply {
                        addView(
                            XXFRoundTextView(root.context).apply {
                                gravity = Gravity.CENTER_VERTICAL
                                setTextColor(BaseColorList.getTagTextColor(selectColor))
                                setBackgroundColor(BaseColorList.getTagBackgroundColor(selectColor))
                                setPadding(dp6, 0, dp6, 0)
                                text = key
                                // Without font padding, the text sits more tightly inside the
                                // fixed 20dp tag height.
                                includeFontPadding = false
                                radius = dp2
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen14)
                                setSingleLine()
                                ellipsize = TruncateAt.END
                                addOnAttachStateChangeListener(ViewCreateFontListener)
                            }, this@MultipleViewHolder.layoutParams)
                    }
                    isEmpty = false
                }
            }

            // Only reached when no value matched an option, including the case of an empty value
            // list.
            if (isEmpty) {
                flexboxLayout.apply {
                    addView(
                        SkinCompatTextView(root.context).apply {
                            setHintTextColor(textColor5)
                            includeFontPadding = false
                            setHint(R.string.table_property_hint)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen14)
                            setSingleLine()
                            addOnAttachStateChangeListener(ViewCreateFontListener)
                        },
                        this@MultipleViewHolder.layoutParams
                    )
                }
            }
        }
    }
}
