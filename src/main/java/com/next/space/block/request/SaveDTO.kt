package com.next.space.block.request

import java.io.Serializable
import java.util.UUID

/**
 * 一次保存请求，含一个或多个事务
 */
class SaveDTO(
    var transactions: MutableList<TransactionDTO> = mutableListOf(),
) : Serializable {

    constructor(transaction: TransactionDTO) : this(mutableListOf(transaction))

    /**
     * Id of this save request; the editing queue keys pending saves by it.
     */
    var requestId: String? = UUID.randomUUID().toString()

    override fun toString(): String {
        return "SaveDTO(transactions=$transactions)"
    }
}
