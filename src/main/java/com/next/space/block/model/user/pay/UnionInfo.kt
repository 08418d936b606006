/*
 * Carries a title, jump link, dark and light body resources and a prefix, passable as a
 * Parcelable.
 */
package com.next.space.block.model.user.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnionInfo(
    val title: String,
    val jumpLink: String,
    val darkMobileBodyRes: String,
    val lightMobileBodyRes: String,
    val prefix: String
) : Parcelable
