/*
 * Marker interface with no members, used only to tag spans by type.
 */
package com.next.space.cflow.editor.ui.widget.text

interface UnsplittableSpan
