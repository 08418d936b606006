/*
 * Request body naming a space, channel, notification and timestamp; data class equality compares
 * all four.
 */
package com.next.space.block.model.push

import java.io.Serializable

data class MsgReadReqDTO(var spaceId:String? =null,
                         var timestamp:Long? =null,
                         var channel:String? =null,
                         var notificationId:String? =null
                        ):Serializable
