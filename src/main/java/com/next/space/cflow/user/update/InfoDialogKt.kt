/*
 * Creates an InfoDialog, lets the body lambda set its fields, then shows it through setInfo with
 * the given button style.
 */
@file:JvmName("InfoDialogKt")

package com.next.space.cflow.user.update

import androidx.fragment.app.FragmentManager

import com.next.space.cflow.arch.dialog.TopButtonStyle

inline fun showInfoDialog(
    fragmentManager: FragmentManager,
    buttonStyle: TopButtonStyle = TopButtonStyle.DEFAULT,
    body: InfoDialog.(InfoDialog) -> Unit
) {
    val dialog = InfoDialog()
    dialog.body(dialog)
    setInfo(dialog, fragmentManager, buttonStyle)
}

fun setInfo(
    appCommonDialog: InfoDialog,
    fragmentManager: FragmentManager,
    buttonStyle: TopButtonStyle
) {
    // Overwrites any leftButtonStyle that the body lambda set.
    appCommonDialog.leftButtonStyle = buttonStyle
    appCommonDialog.show(fragmentManager, appCommonDialog.fragmentTag)
}
