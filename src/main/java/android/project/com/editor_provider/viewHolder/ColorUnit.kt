package android.project.com.editor_provider.viewHolder

/**
 * A run of text [start, end) drawn on one background color; end grows when runs are merged.
 */
data class ColorUnit(val start: Int, var end: Int, val color: Int)
