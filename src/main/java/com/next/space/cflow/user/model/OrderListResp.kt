/*
 * Holds a page number, pending and main order lists, and a more flag.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.user.pay.OrderDetailDTO

class OrderListResp(
    val page: Int,
    val pendingList: List<OrderDetailDTO>,
    val more: Boolean,
    val list: List<OrderDetailDTO>
)
