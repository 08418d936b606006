package com.next.space.cflow.arch.dialog

import android.widget.TextView
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorStateListIdInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * Creates the dialog, applies the top button style before showing it, and returns it so the caller
 * can keep a handle. The body lambda receives the same dialog instance for both of its parameters.
 */
fun showDialog(fragmentManager: FragmentManager, topButtonStyle: TopButtonStyle = TopButtonStyle.DEFAULT, body: (dialog: AppCommonDialog, dialogHeader: AppCommonDialog) -> Unit): AppCommonDialog {
    val dialog = AppCommonDialog(body)
    dialog.setTopButtonStyle(topButtonStyle)
    dialog.show(fragmentManager, dialog.getFragmentTag())
    return dialog
}

/**
 * Gives the window a transparent background and clears the flags that block focus and input-method
 * interaction, so fields inside the dialog can take focus and bring up the soft keyboard.
 */
fun Window.clearFocusFlags(){
    setBackgroundDrawableResource(android.R.color.transparent);
    clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
}

/**
 * Text-only delete style; the button background is left unchanged.
 */
fun MaterialButton.applyStyleDelete1() {
    setColorStateListIdInSkin(this, TextView::setTextColor, R.color.main_color_R1)
}

/**
 * Outlined delete style: red text, a 1dp red stroke, a fill taken from the main_color_w theme
 * attribute, and 6dp corners. The drawable is built inside DrawableInSkin so the colors are
 * resolved again on each skin change.
 */
fun MaterialButton.applyStyleDelete2() {
    setColorStateListIdInSkin(this, TextView::setTextColor, R.color.main_color_R1)
    strokeWidth = getDp(1)
    setValueInSkin(this, MaterialButton::setStrokeColorResource, R.color.main_color_R1)
    setBackgroundDrawable(DrawableInSkin {
        MaterialShapeDrawable().apply {
            setStroke(getDp(1), SkinCompatResources.getColorStateList(context, R.color.main_color_R1))
            setFillColor(SkinCompatThemeUtils.getThemeAttrColorStateList(context, R.attr.main_color_w))
            setCornerSize(getDp(6))
        }
    })

}

/**
 * Text and background tint both follow the skin, so a theme switch recolors the button.
 */
fun MaterialButton.applyStyleNormal1() {
    setColorStateListIdInSkin(this, TextView::setTextColor, R.color.text_color_6)
    setColorStateListIdInSkin(this, MaterialButton::setBackgroundTintList, R.color.main_color_B1)
}
