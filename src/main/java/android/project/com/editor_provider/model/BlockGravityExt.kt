/*
 * Maps each BlockGravity value to its localized alignment label from string resources.
 */
package android.project.com.editor_provider.model

import com.next.space.block.model.BlockGravity
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class BlockGravityExt
fun BlockGravity.getDesc(): String {
    val context = getApplicationContext()
    // With no else branch, this compiles only while these three cases cover every BlockGravity
    // value.
    return when (this) {
        BlockGravity.LEFT -> context.getString(R.string.align_left)
        BlockGravity.RIGHT -> context.getString(R.string.align_right)
        BlockGravity.CENTER -> context.getString(R.string.align_center)
    }
}
