@file:JvmName("EditorModeFunctions")

package com.next.space.cflow.editor.bean

/*
 * The argument forms of the EditorMode checks in EditorModeKt.kt, for the callers that pass the
 * mode as an argument (isEditable(mode)) rather than as the receiver. Each answers the same as the
 * receiver form.
 */

fun isEditable(mode: EditorMode?): Boolean = mode.isEditable()

fun isComment(mode: EditorMode?): Boolean = mode.isComment()

fun isDisable(mode: EditorMode?): Boolean = mode.isDisable()

fun isGlobalRead(mode: EditorMode?): Boolean = mode.isGlobalRead()

fun isLocked(mode: EditorMode?): Boolean = mode.isLocked()
