/*
 * Adds a subscribeRecommend property to BlockDTO. The property is read and written through the
 * block's memory extensions under one fixed key.
 */
@file:JvmName("SubscriptionFragmentKt")

package com.next.space.cflow.subscribe.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.kmm.business.subscription.SubscriptionRecommend

private const val BLOCK_SUBSCRIBE_RECOMMEND = "BLOCK_SUBSCRIBE_RECOMMEND"

/**
 * The getter casts to a nullable type: a missing entry gives null, while a stored value of another
 * type throws ClassCastException.
 */
var BlockDTO.subscribeRecommend: SubscriptionRecommend?
    get() = getMemoryExtension(BLOCK_SUBSCRIBE_RECOMMEND) as SubscriptionRecommend?
    set(value) {
        setMemoryExtension(BLOCK_SUBSCRIBE_RECOMMEND, value)
    }
