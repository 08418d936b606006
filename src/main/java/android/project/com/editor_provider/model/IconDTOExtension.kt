/*
 * Compares two possibly null icons by type and value; two nulls count as equal.
 */
package android.project.com.editor_provider.model

import com.next.space.block.model.IconDTO

fun IconDTO?.equals(other: IconDTO?): Boolean {
    if (this == other) return true
    return this?.type == other?.type && this?.value == other?.value
}
