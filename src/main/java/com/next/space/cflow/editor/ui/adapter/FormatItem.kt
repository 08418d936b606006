/*
 * An immutable item made of an optional icon value, a display text and an untyped tag; it is not a
 * data class, so two instances are equal only if they are the same object.
 */
package com.next.space.cflow.editor.ui.adapter

class FormatItem(val icon: Int?, val text: CharSequence, val tag: Any) {
}
