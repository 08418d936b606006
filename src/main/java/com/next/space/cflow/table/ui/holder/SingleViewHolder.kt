/*
 * Renders a single-choice property as one coloured tag inside a flexbox, or as a grey hint when no
 * stored value matches an option. Sizes, colours and the child layout params are computed once per
 * holder. Each bindData call clears the flexbox and adds exactly one child: either the hint text
 * view or an XXFRoundTextView tag coloured by the matching option.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toTablePropertyOptions
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyFlexContentBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.bean.containsValue
import com.next.space.cflow.table.bean.getSelectColor
import com.zenrorel.application.lifecycle.ViewLifecycleOwner
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView
import skin.support.widget.SkinCompatTextView

class SingleViewHolder(
    adapter: PropertyAdapter,
    parent: ViewGroup,
) : BasePropertyViewHolder(
    adapter,
    LayoutPropertyFlexContentBinding.inflate(parent.layoutInflater, parent, false),
) {

    // The recycler view the holder was created for.
    private val recyclerView = parent

    private val dp6 = 6.dp
    private val dp2 = 2f.dp
    /**
     * Read as raw pixels and later applied with COMPLEX_UNIT_PX, so the resource value is used
     * without being scaled again.
     */
    private val sp14 = XXF.getApplication().resources.getDimension(R.dimen.C3_14px_regular)

    private val textColor5 by colorInSkin(R.color.text_color_5)
    /**
     * A single params instance is reused for whichever child is added: wrap-content width, 20dp
     * height and a 3dp margin on all four sides.
     */
    val layoutParams = FlexboxLayout.LayoutParams(
        /* width = */ FlexboxLayout.LayoutParams.WRAP_CONTENT,
        /* height = */ 20.dp
    ).apply {
        3.dp.apply {
            setMargins(this, this, this, this)
        }
    }

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        item ?: return
        (contentBinding as LayoutPropertyFlexContentBinding).apply {

            bindChildClick(flexboxLayout)

            flexboxLayout.removeAllViews()

            // A null value gives an empty list, which leads to the hint branch.
            val values = item.value?.toTablePropertyOptions() ?: emptyList()
            // A missing option list is replaced with an empty one, so the lookups below run
            // against an empty list instead of null.
            if (item.options == null) item.options = ListOrEmpty()
            // The first stored value that exists among the options wins, and values not found
            // there are skipped; for example, values [A, B] with only B among the options shows B.
            val selectString = values.find { item.options.containsValue(it) }
            // This is done before any child is added on each bind.
            ViewLifecycleOwner.set(flexboxLayout, recyclerView.associateFragment)
            if (selectString == null) {
                SkinCompatTextView(root.context).apply {
                    setHintTextColor(textColor5)
                    setHint(R.string.table_property_hint)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                    setSingleLine()
                    includeFontPadding = false
                    addOnAttachStateChangeListener(ViewCreateFontListener)
                }.run { flexboxLayout.addView(this, this@SingleViewHolder.layoutParams) }
                // Returning here leaves the hint as the flexbox's only child.
                return
            }

            XXFRoundTextView(root.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The option's colour selects both the text colour and the background, so the tag
                // matches that option's colour pair.
                val color = item.options.getSelectColor(selectString)
                setTextColor(BaseColorList.getTagTextColor(color))
                setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
                setPadding(dp6, 0, dp6, 0)
                includeFontPadding = false
                text = selectString
                setRadius(dp2)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                setSingleLine()
                // Long option names are cut with an ellipsis on one line instead of growing the
                // fixed 20dp-high tag.
                ellipsize = TextUtils.TruncateAt.END
                addOnAttachStateChangeListener(ViewCreateFontListener)
            }.run { flexboxLayout.addView(this, this@SingleViewHolder.layoutParams) }

        }
    }

}
