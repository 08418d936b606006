/*
 * Packs a message's type into one Int view type, adding details of the first edit for mentions and
 * reminders, and unpacks that Int to build the matching holder. matchViewHolderType is called from
 * getItemViewType, and createMessageViewHolder is called from onCreateViewHolder, so the two must
 * agree on the shift and mask layout. Bits 24 to 31 hold the MessageType ordinal and bits 22 to 23
 * the mention kind. Bits 14 to 21 hold a block or property type ordinal, and bits 10 to 13 hold a
 * file display ordinal.
 */
@file:JvmName("MessageAdapterKt")

package com.next.space.cflow.message.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.dynamic.ui.DynamicAdapter
import com.next.space.cflow.message.model.Mentioned
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.provider.model.MessageType
import com.next.space.cflow.message.ui.viewholder.CommonMessageViewHolder
import com.next.space.cflow.message.ui.viewholder.UnknownMessageViewHolder
import com.next.space.cflow.message.ui.viewholder.property.PropertyHolderGroup
import com.next.space.cflow.message.ui.viewholder.property.getBlockViewHolder
import com.next.space.cflow.message.ui.viewholder.property.getPropertyViewHolder

/**
 * Each shift is the lowest bit of its field; the fields sit side by side without overlap.
 */
private const val MESSAGE_TYPE_SHIFT = 24                //消息类型位移
private const val MENTIONED_TYPE_SHIFT = 22              //提及类型偏移
private const val BLOCK_PROPERTY_TYPE_SHIFT = 14         //块属性类型偏移
private const val FILE_TYPE_SHIFT = 10                   //文件类型偏移

/**
 * Each mask covers the bits from its shift up to the next field: 8, 2, 8 and 4 bits wide.
 */
private const val MESSAGE_TYPE_MASK = 0XFF000000.toInt()     //消息类型掩码
private const val MENTIONED_TYPE_MASK = 0X00C00000           //提及类型掩码
private const val BLOCK_PROPERTY_TYPE_MASK = 0X003FC000      //块属性类型掩码
private const val FILE_TYPE_MASK = 0X00003C00                //文件类型掩码

/**
 * createMessageViewHolder compares the mention kind with the literal 1, the same value as
 * MENTIONED_TYPE_PROPERTY; anything else is treated as a block mention.
 */
private const val MENTIONED_TYPE_BLOCK = 0               //提及@块类型
private const val MENTIONED_TYPE_PROPERTY = 1            //提及@属性类型

/**
 * Each getter masks its field and shifts it back down, inverting makeViewType for values that fit
 * the field width.
 */
private fun getMessageType(viewType : Int) : Int {
	return (viewType and MESSAGE_TYPE_MASK) shr MESSAGE_TYPE_SHIFT
}

private fun getMentionedType(viewType : Int) : Int {
	return (viewType and MENTIONED_TYPE_MASK) shr MENTIONED_TYPE_SHIFT
}

private fun getBlockPropertyType(viewType : Int) : Int {
	return (viewType and BLOCK_PROPERTY_TYPE_MASK) shr BLOCK_PROPERTY_TYPE_SHIFT
}

private fun getFileTypeType(viewType : Int) : Int {
	return (viewType and FILE_TYPE_MASK) shr FILE_TYPE_SHIFT
}

/**
 * Example: messageType 3, mentionedType 1, blockPropertyType 2 gives 0x03000000 or 0x00400000 or
 * 0x00008000 = 0x03408000, and getBlockPropertyType then returns 2. Omitted fields stay zero.
 */
private fun makeViewType(
	messageType : Int,
	mentionedType : Int = 0,
	blockPropertyType : Int = 0,
	fileType : Int = 0
) : Int {
	return (messageType shl MESSAGE_TYPE_SHIFT) or (mentionedType shl MENTIONED_TYPE_SHIFT) or (blockPropertyType shl BLOCK_PROPERTY_TYPE_SHIFT) or (fileType shl FILE_TYPE_SHIFT)
}

internal fun matchViewHolderType(
	item : MessageVO
) : Int {
	return when (item.type) {
		MessageType.USER_MENTIONED, MessageType.REMINDER -> {
			// Only the first edit is checked; an empty or null edits list falls to the plain type.
			when (val firstEditVO = item.edits?.firstOrNull()) {
				is Mentioned -> {
					when {
						// A property is checked before a block, so an edit with both is laid out
						// as a property mention.
						firstEditVO.property != null -> {
							makeViewType(
								item.type.ordinal,
								MENTIONED_TYPE_PROPERTY,
								(firstEditVO.property?.type ?: CollectionSchemaType.TEXT).ordinal
							)
						}

						firstEditVO.block != null -> {
							when (firstEditVO.block?.type) {
								// Only FILE blocks fill the file field, using the display ordinal
								// and defaulting to ReferenceType.File.
								BlockType.FILE -> {
									makeViewType(
										item.type.ordinal,
										MENTIONED_TYPE_BLOCK,
										(firstEditVO.block?.type ?: BlockType.TEXT).ordinal,
										(firstEditVO.block?.data?.display ?: ReferenceType.File).ordinal
									)
								}

								else -> {
									makeViewType(
										item.type.ordinal,
										MENTIONED_TYPE_BLOCK,
										(firstEditVO.block?.type ?: BlockType.TEXT).ordinal,
									)
								}
							}
						}

						else -> {
							//仅数据是Mentioned
							makeViewType(item.type.ordinal)
						}
					}
				}

				else -> {
					//仅类型
					makeViewType(item.type.ordinal)
				}
			}
		}

		// COMMENTED and FORM_COMMIT produce the same value as the else branch: the type ordinal
		// alone.
		MessageType.COMMENTED      -> makeViewType(item.type.ordinal)

		MessageType.FORM_COMMIT    -> makeViewType(item.type.ordinal)

		else                       -> makeViewType(item.type.ordinal)
	}
}

internal fun createMessageViewHolder(
	viewGroup : ViewGroup, viewType : Int, dynamicAdapter : DynamicAdapter
) : RecyclerView.ViewHolder {
	// Only the message field picks the branch; the other fields matter only for mentions and
	// reminders.
	return when (getMessageType(viewType)) {
		MessageType.USER_MENTIONED.ordinal, MessageType.REMINDER.ordinal -> {
			val blockPropertyType = getBlockPropertyType(viewType)
			//@类型的viewHolder，用来@属性/块
			if (getMentionedType(viewType) == 1) {
				//是属性@时..(viewType由blockPropertyType组成)
				val outerHolder = CommonMessageViewHolder(viewGroup)
				val innerHolder = PropertyHolderGroup(
					outerHolder.contentContainer as ViewGroup
				)
				val propertyViewHolder = getPropertyViewHolder(
					blockPropertyType, innerHolder.contentContainer as ViewGroup
				)
				innerHolder.addChildHolder(propertyViewHolder)
				outerHolder.addChildHolder(innerHolder)
				outerHolder
			} else {
				//是块@时..(viewType由blockPropertyType和fileType组成)
				CommonMessageViewHolder(viewGroup).apply {
					val fileType = getFileTypeType(viewType)
					val blockViewHolder = getBlockViewHolder(
						blockPropertyType, fileType, contentContainer as ViewGroup
					)
					this.addChildHolder(blockViewHolder)
				}
			}
		}

		MessageType.GROUP_INVITED.ordinal,
		MessageType.USER_INVITED.ordinal,
			-> {
			CommonMessageViewHolder(viewGroup)
		}

		// Comment cards come from the shared DynamicAdapter with type 0 and are bound through the
		// XXFViewHolder branch of onBindViewHolder.
		MessageType.COMMENTED.ordinal                            -> dynamicAdapter.onCreateViewHolder(viewGroup,0) as RecyclerView.ViewHolder
		MessageType.FORM_COMMIT.ordinal,
		MessageType.PUBLISH_PAGE.ordinal,
			-> {
			CommonMessageViewHolder(viewGroup)
		}

		MessageType.PAGE_SUBSCRIBE.ordinal -> {
			CommonMessageViewHolder(viewGroup)
		}

		MessageType.PERSONAL_EXPIRATION_BEFORE.ordinal,
		MessageType.PERSONAL_EXPIRATION.ordinal,
		MessageType.TEAM_EXPIRATION_BEFORE.ordinal,
		MessageType.TEAM_EXPIRATION.ordinal,
		MessageType.LIMIT_TIME_ACTIVITY.ordinal,
		MessageType.WECHAT_CLIP_FAILED.ordinal,
		MessageType.GIVE_SPACE_CAPACITY.ordinal,
		MessageType.WECHAT_CLIP_ERROR.ordinal,
		MessageType.UNIVERSAL.ordinal,
		MessageType.TEMPLATE.ordinal              ,
			-> {
			CommonMessageViewHolder(viewGroup)
		}

		else                      -> UnknownMessageViewHolder(viewGroup)
	}
}
