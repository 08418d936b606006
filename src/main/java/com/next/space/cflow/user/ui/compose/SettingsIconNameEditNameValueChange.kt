package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class SettingsIconNameEditNameValueChange(private val tfvDelegate: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        // Every edit, including selection and composition changes, is written back unfiltered.
        tfvDelegate.value = value
    }
}
