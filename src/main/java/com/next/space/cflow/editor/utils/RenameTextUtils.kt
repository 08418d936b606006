/*
 * Builds the next title by adding one to a trailing number after a space, or by appending " 2"
 * when there is none.
 */
package com.next.space.cflow.editor.utils

object RenameTextUtils {

    private val pattern = " ([1-9])$| ([0-9]*[1-9]$)".toPattern()

    fun renameTitle(title: String): String {
        val matcher = pattern.matcher(title)
        if (matcher.find()) {
            // Only one of the two alternatives captures the trailing number
            val numberStr = matcher.group(1) ?: matcher.group(2)!!
            val number = numberStr.toBigInteger()
            // removeSuffix keeps the space, so "Doc 9" becomes "Doc 10".
            return title.removeSuffix(numberStr) + number.inc()
        } else {
            return "$title 2"
        }
    }
}
