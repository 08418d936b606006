/*
 * Binds an ImageView as a two-state switch. It first shows the on or off drawable for switchOn.
 * Each throttled click then flips a state captured in the closure, swaps the drawable and reports
 * the new state to onChanged.
 */
@file:JvmName("CollectionViewMenuExtItemHolderKt")

package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.widget.ImageView
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.resources.R

fun bindSwitchOption(
    view: ImageView,
    switchOn: Boolean,
    onChanged: (Boolean) -> Unit
) {
    if (switchOn) {
        view.setImageDrawable(DrawableInSkin(R.drawable.ic_switch_on))
    } else {
        view.setImageDrawable(DrawableInSkin(R.drawable.ic_switch_off))
    }
    // Current switch state, flipped on every click
    var status = switchOn
    view.clicksThrottle(300L).subscribe {
        // For example, with switchOn true, the first click gives false and the off icon, and the
        // second gives true again.
        status = !status
        if (status) {
            view.setImageDrawable(DrawableInSkin(R.drawable.ic_switch_on))
        } else {
            view.setImageDrawable(DrawableInSkin(R.drawable.ic_switch_off))
        }
        onChanged(status)
    }
}
