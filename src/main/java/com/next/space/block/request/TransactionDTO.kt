package com.next.space.block.request

import java.io.Serializable

/**
 * 一个事务：同一空间内一起提交、一起成功或失败的一组操作
 */
class TransactionDTO(
    /**
     * 空间 id
     */
    var spaceId: String? = null,
    /**
     * 操作列表，按顺序执行
     */
    var operations: MutableList<OperationDTO> = mutableListOf(),
    /**
     * 发起事务的客户端 id，用来识别自己发出的推送
     */
    var clientId: String? = null,
    /**
     * 事务所属的页面 id
     */
    var pageId: String? = null,
) : Serializable {

    override fun toString(): String {
        return "TransactionDTO(spaceId=$spaceId, pageId=$pageId, clientId=$clientId, operations=$operations)"
    }
}
