/*
 * Process-wide mutable holder for an Int click selection; null when unset.
 */
package android.project.com.editor_provider

object TextClickSelection {
    var clickSelect:Int?=null
}
