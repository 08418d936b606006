/*
 * Tints a toggle triangle and sets it on the given ImageView. The icon points down when the toggle
 * is open and right when it is closed. When isDefault is true, the default left-icon color
 * replaces the given color.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.widget.ImageView

import androidx.core.graphics.drawable.DrawableCompat

import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.resources.R

fun setToggleTriangleColor(
	triangle: ImageView,
	color: Int,
	isDefault: Boolean,
	isOpen: Boolean,
) {
	val finalColor = if (isDefault) {
		AppConstants.BLOCK_DEFAULT_LEFT_ICON_COLOR
	} else {
		color
	}
	val triangleDrawable = if (isOpen) {
		// No context is passed here, unlike setStatus in the toggle-list holder.
		DrawableInSkin(R.drawable.ic_page_toggle_down)
	} else {
		DrawableInSkin(R.drawable.ic_page_toggle_right)
	}
	val wrappedDrawable = DrawableCompat.wrap(triangleDrawable)
	DrawableCompat.setTint(wrappedDrawable, finalColor)
	triangle.setImageDrawable(wrappedDrawable)
}
