/*
 * Serializable holder whose single optional field nests another instance of this same type.
 */
package com.next.space.block.model.push

import java.io.Serializable

data class MessageBoardProperty(val type:MessageBoardProperty?) :Serializable{
}
