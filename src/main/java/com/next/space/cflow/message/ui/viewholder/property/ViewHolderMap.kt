/*
 * Chooses the view holder for a property or block from an integer type code. Both functions
 * compare the code against enum ordinals, so callers must pass CollectionSchemaType, BlockType or
 * ReferenceType ordinals. Any code that matches nothing falls through to a generic holder.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.view.ViewGroup

import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.message.ui.viewholder.block.MessageBookmarkViewHolder
import com.next.space.cflow.message.ui.viewholder.block.MessageCodeViewHolder
import com.next.space.cflow.message.ui.viewholder.block.MessageFileViewHolder
import com.next.space.cflow.message.ui.viewholder.block.MessageImageViewHolder
import com.next.space.cflow.message.ui.viewholder.block.MessageTextViewHolder

/**
 * Several schema types share one holder: URL, PHONE and EMAIL use MessageUrlPropertyViewHolder;
 * the four date and timestamp types use MessageDatePropertyViewHolder; CREATED_BY, UPDATED_BY and
 * PERSON use MessagePagePropertyPersonViewHolder. Any type not listed here gets
 * MessageUnknownPropertyViewHolder.
 */
fun getPropertyViewHolder(pptType: Int, parent: ViewGroup): ViewBindingHolder<*> {
    return if (pptType == CollectionSchemaType.TEXT.ordinal) MessageTextPropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.NUMBER.ordinal) MessageNumberPropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.SELECT.ordinal) MessageSingleViewHolder(parent)
    else if (pptType == CollectionSchemaType.MULTI_SELECT.ordinal) MessageMultipleViewHolder(parent)
    else if (pptType == CollectionSchemaType.CHECKBOX.ordinal) MessageCheckboxPropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.URL.ordinal) MessageUrlPropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.PHONE.ordinal) MessageUrlPropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.EMAIL.ordinal) MessageUrlPropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.FILE.ordinal) MessageFilePropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.DATE.ordinal) MessageDatePropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.DATETIME.ordinal) MessageDatePropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.CREATED_AT.ordinal) MessageDatePropertyViewHolder(parent)
    else if (pptType == CollectionSchemaType.UPDATED_AT.ordinal) MessageDatePropertyViewHolder(parent)

    else if (pptType == CollectionSchemaType.CREATED_BY.ordinal) MessagePagePropertyPersonViewHolder(parent)
    else if (pptType == CollectionSchemaType.UPDATED_BY.ordinal) MessagePagePropertyPersonViewHolder(parent)

    else if (pptType == CollectionSchemaType.PERSON.ordinal) MessagePagePropertyPersonViewHolder(parent)
    else MessageUnknownPropertyViewHolder(parent)
}

/**
 * fileType matters only for FILE and EXTERNAL_FILE blocks, where an Image reference type picks the
 * image holder and anything else picks the file holder; for example, blockType FILE with fileType
 * ReferenceType.Image gives MessageImageViewHolder. BOOKMARK and EMBED share one holder, CODE has
 * its own, and every remaining block type renders as text.
 */
fun getBlockViewHolder(blockType: Int, fileType: Int, parent: ViewGroup): ViewBindingHolder<*> {
    return if (blockType == BlockType.FILE.ordinal || blockType == BlockType.EXTERNAL_FILE.ordinal) {
        if (fileType == ReferenceType.Image.ordinal) MessageImageViewHolder(parent)
        else MessageFileViewHolder(parent)
    }
    else if (blockType == BlockType.BOOKMARK.ordinal || blockType == BlockType.EMBED.ordinal) {
        MessageBookmarkViewHolder(parent)
    }
    else if (blockType == BlockType.CODE.ordinal) MessageCodeViewHolder(parent)
    else MessageTextViewHolder(parent)
}
