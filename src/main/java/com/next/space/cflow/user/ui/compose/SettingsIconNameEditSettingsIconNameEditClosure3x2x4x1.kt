package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class SettingsIconNameEditSettingsIconNameEditClosure3x2x4x1(private val tfvDelegate: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(p1: TextFieldValue) {
        // Every edit, including selection and composition changes, is written back unfiltered.
        tfvDelegate.value = p1
    }
}
