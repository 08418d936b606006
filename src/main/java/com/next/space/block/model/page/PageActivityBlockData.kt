package com.next.space.block.model.page

import com.next.space.block.model.BlockDTO
import java.io.Serializable

/**
 * 页面动态中某一时刻的块
 */
class PageActivityBlockData : Serializable {
    var blockValue: BlockDTO? = null
}
