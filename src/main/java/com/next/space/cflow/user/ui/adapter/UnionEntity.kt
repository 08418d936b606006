/*
 * Row data for UnionPayAdapter: display strings and a drawable resource id.
 */
package com.next.space.cflow.user.ui.adapter

import androidx.annotation.DrawableRes

data class UnionEntity(
    val title: String,
    @DrawableRes val icon: Int,
    val time: String,
    val price: String
)
