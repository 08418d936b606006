/*
 * Base row for a property list: a horizontal LinearLayout holding a type icon, a fixed-width name
 * label and a content view supplied by a subclass as a ViewBinding. The layout is built once in
 * init; bindData then fills the icon and name for a TableProperty. Clicking the icon or the name,
 * when the adapter allows schema editing, loads the property's table from the database off the
 * main thread and opens the property edit dialog on the main thread. Subclasses override bindData,
 * call super first, and then fill their own content view.
 */
package com.next.space.cflow.table.ui.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.FontFormat
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.skin.fontListener
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatTextView

open class BasePropertyViewHolder(internal val propertyAdapter: PropertyAdapter, val contentBinding: ViewBinding,
                                  protected val container: LinearLayout = LinearLayout(propertyAdapter.context).apply {
                                      /**
                                       * Lets children draw outside their bounds, for example the
                                       * name label when the font listener shifts it down with
                                       * translationY.
                                       */
                                      clipChildren = false
                                      clipToPadding = false
                                      /**
                                       * Without baseline alignment, children are placed by their
                                       * own top margins rather than by their text baselines.
                                       */
                                      isBaselineAligned = false
                                      val padding = getDp(24)
                                      /**
                                       * Sets only the start and end padding to 24dp and keeps
                                       * whatever top and bottom padding the layout already has.
                                       */
                                      setPadding(padding, paddingTop, padding, paddingBottom)
                                      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                  }) :
    XXFViewHolder<ViewBinding, TableProperty>(propertyAdapter, container, true) {
    private val iconView: ImageView
    private val titleView: TextView

    init {
        iconView = SkinCompatImageView(propertyAdapter.context)
        // -2 is WRAP_CONTENT; addView with a width and height creates LinearLayout.LayoutParams,
        // which makes the cast below valid.
        container.addView(iconView, -2, -2)
        (iconView.layoutParams as LinearLayout.LayoutParams).apply {
            this.topMargin = getDp(10)
            // Assigning the params back makes the view apply the changed margin.
            iconView.layoutParams = this
        }

        titleView = SkinCompatTextView(propertyAdapter.context).apply {
            textSize = 14f
            includeFontPadding = false
            setColorIdInSkin(TextView::setTextColor, R.color.text_color_4)

            addOnAttachStateChangeListener(ViewCreateFontListener)

            // Only the LXGW_WEN_KAI format moves the label 3dp down; any other format sets the
            // shift back to 0.
            fontListener = object : ChangeFontHost.FontListener {
                override fun onFontChange(fontFormat: FontFormat) {
                    translationY = if (fontFormat == FontFormat.LXGW_WEN_KAI) {
                        getDp(3f)
                    } else {
                        0f
                    }
                }
            }
        }

        // A fixed 100dp width lines up the content column across rows whatever the name length.
        container.addView(titleView, getDp(100), -2)
        (titleView.layoutParams as LinearLayout.LayoutParams).apply {
            this.marginStart = getDp(5)
            this.topMargin = getDp(9)
            this.bottomMargin = getDp(9)
            titleView.layoutParams = this
        }

        // Added last, so the content view sits after the icon and the name label.
        container.addView(contentBinding.root)
    }

    open fun bindData(item: TableProperty?, index: Int) {
        if (item == null) {
            return
        }
        // Falls back to the TEXT icon when the property has no type; the !! throws if no icon
        // resource is found.
        val icon = DrawableInSkin {
            (item.type?.getIconRes() ?: CollectionSchemaType.TEXT.getIconRes())!!
        }
        iconView.setImageDrawable(icon)
        titleView.text = item.name

        // Clicks on the name and on the icon are merged into one throttled stream with a single
        // handler.
        titleView.clicksThrottle().mergeWith(iconView.clicksThrottle()).subscribe {
            // Editability is checked on each click, not at bind time.
            if (!propertyAdapter.isTableSchemaEditable()) {
                return@subscribe
            }
            // The table is read on the io scheduler, and the dialog is shown on the main thread;
            // map is used only for its side effect. The chain is bound to the adapter's lifecycle
            // owner, whose fragmentManager must not be null.
            TableRepository.getTableInDb(item.parentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false).map {
                    val dialog = TablePropertyEditDialog(item.key, it, true)
                    dialog.show(propertyAdapter.lifecycleOwner.fragmentManager!!,
                        "BasePropertyViewHolder")
                }.bindLifecycle(propertyAdapter.lifecycleOwner).subscribe()
        }
    }

}
