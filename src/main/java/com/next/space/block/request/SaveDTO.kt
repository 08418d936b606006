package com.next.space.block.request

import java.io.Serializable

/**
 * 一次保存请求，含一个或多个事务
 */
class SaveDTO(
    var transactions: MutableList<TransactionDTO> = mutableListOf(),
) : Serializable {

    constructor(transaction: TransactionDTO) : this(mutableListOf(transaction))

    override fun toString(): String {
        return "SaveDTO(transactions=$transactions)"
    }
}
