/*
 * Holds the data for one option row in a block sheet: the BlockSheetOption and its BlockResponse,
 * with a title, optional left and right icons, right text, highlight and group-first flags, and a
 * flag that turns off item clicks.
 */
package android.project.com.editor_provider.model

import android.widget.ImageView
import java.io.Serializable

data class BlockOptionEntry(
    var option: BlockSheetOption,
    var iconSource: Int? = null,
    var title: String,
    var block: BlockResponse,
    var highlight: Boolean = false,
    var rightIconResource: Int = 0,
    val bindRightImageView: ((ImageView) -> Unit)? = null,
    val disableItemClick: Boolean = false, //禁用点击
    var isGroupFirst: Boolean = false,
    var rightText: String? = null
): Serializable
