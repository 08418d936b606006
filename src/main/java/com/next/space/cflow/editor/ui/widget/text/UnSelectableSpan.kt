/*
 * Marker type for spans that UnSelectableEditable keeps the cursor out of.
 */
package com.next.space.cflow.editor.ui.widget.text

interface UnSelectableSpan
