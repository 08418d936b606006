package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.widget.TextView
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to TextView::setTextColor
internal object CollectionViewMenuExtItemHolderOnBindItemClosure1x6 : FunctionReferenceImpl(
    2,
    TextView::class.java,
    "setTextColor",
    "setTextColor(I)V",
    0
), (TextView, Int) -> Unit {
    /**
     * Same TextView text color setter as the 1x4 reference, kept as its own object.
     */
    override fun invoke(view: TextView, color: Int) {
        view.setTextColor(color)
    }
}
