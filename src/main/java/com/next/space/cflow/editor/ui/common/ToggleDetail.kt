/*
 * Declares a private immutable holder of three boolean flags, usable only within this file.
 */
package com.next.space.cflow.editor.ui.common

private class ToggleDetail(
    val defaultButton: Boolean,
    val toggleEnter: Boolean,
    val canBeParent: Boolean
)
