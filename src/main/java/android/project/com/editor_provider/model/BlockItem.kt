/*
 * Holds one insertable block entry as a serializable data class: a required BlockType plus display
 * and formatting settings, most defaulted so callers pass only what a block needs.
 */
package android.project.com.editor_provider.model

import androidx.annotation.DrawableRes
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.block.model.ListFormat
import com.next.space.block.model.OrderListFormat
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.table.ViewType

import java.io.Serializable

/**
 * As a data class, equals and hashCode cover every constructor property, including vars such as
 * content and keywords, so changing one alters equality.
 */
data class BlockItem(
    @DrawableRes
    var resId: Int = 0,
    val name: String = "",
    val operateType:OperateType = OperateType.CREATE_BLOCK,
    val type: BlockType,
    var content: String = "",
    var icon:String="",
    var level: BlockTitleLevel = BlockTitleLevel.H1,
    val listFormat: ListFormat? = null,
    val orderListFormat: OrderListFormat? = null,
    val listStartIndex:Int?=null,
    var tableViewType:ViewType? = null,
    var text:String? = null,
    var display:ReferenceType? = null,
    var isAutoTransition:Boolean=true,
    var keywords: MutableList<String>? = null,
    val codeLanguage:String? = null,
):Serializable
