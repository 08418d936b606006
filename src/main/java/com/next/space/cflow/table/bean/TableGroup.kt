/*
 * Holds one collection-view group: its description, its blocks and the concrete values shown as
 * its title. show() picks a rendering type from the group's schema type, renders
 * displayGroupContent into a spannable builder, appends a suffix and sets the result on a
 * TextView.
 */
package com.next.space.cflow.table.bean

import android.text.SpannableStringBuilder
import android.widget.TextView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.table.repo.CollectionViewGroupHandler
import com.next.space.cflow.table.ui.base.getRealSchemeType
import com.next.space.cflow.table.ui.base.groupTitleStyle
import com.next.space.cflow.table.ui.base.propertyToCharSequence
import com.next.space.cflow.table.ui.base.PropertyValueDescription

data class TableGroup(
    val group: CollectionViewGroup,
    val blocks: List<BlockDTO>,
    //具体的值, CollectionViewGroup里面只是描述
    var displayGroupContent: List<SegmentDTO> = emptyList(),
) {
    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException; as
     * a body property it is left out of equals, hashCode and copy.
     */
    lateinit var groupValueCal: CollectionViewGroupHandler.GroupValueCal//根据每个block计算结果


    fun show(
        textView: TextView,
        schema: CollectionSchemaDTO?, //得通过schema才可以展示
        initSpannableBuilder: SpannableStringBuilder = SpannableStringBuilder(),
        appendText: CharSequence = "", columnWidth: Int = 0
    ) {

        //不同类型的值返回的转换方式不同,比如单选/多选只返回id, 需要通过shcema来转换

        //id需要看组的类型来决定他的处理方式
        val realSchemeType = when (val schemeType = group.getRealSchemeType()) {
            // These types keep their own type so the renderer can turn stored ids into labels
            // through the schema; relation groups render as TITLE and any other type falls back to
            // TEXT.
            CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT, CollectionSchemaType.PERSON,
            CollectionSchemaType.CHECKBOX, CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_BY -> schemeType
            CollectionSchemaType.RELATION -> CollectionSchemaType.TITLE//先特殊处理下
            else -> CollectionSchemaType.TEXT
        }


        propertyToCharSequence(
            displayGroupContent,
            PropertyValueDescription(realSchemeType, schema, false),
            textView = textView,
            builder = initSpannableBuilder,
            columnWidth = columnWidth,
            config = groupTitleStyle,
        )

        // The suffix goes after the rendered value, and the builder itself becomes the text; a
        // builder passed in keeps its earlier content in front.
        initSpannableBuilder.append(appendText)
        textView.text = initSpannableBuilder
    }

}
