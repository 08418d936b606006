/*
 * These two extensions turn real newlines into the two-character escape backslash-n and back, so
 * "a\nb" becomes a backslash-n form and returns unchanged.
 */
package com.next.space.cflow.editor.ui.widget.spans

private val lineBreaksPattern = Regex("""\n""")
private val escapedLineBreaksPattern = Regex("""\\n""")
private const val DEBUG_DRAW = false

/**
 * escapeReplacement keeps the backslash literal instead of letting the replacement syntax
 * interpret it.
 */
fun CharSequence.escapeLineBreaks() = replace(lineBreaksPattern, Regex.escapeReplacement("\\n"))
fun CharSequence.unescapeLineBreaks() = replace(escapedLineBreaksPattern, "\n")
