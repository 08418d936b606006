/*
 * Turns a user check result into a Boolean that is true only for status 1 and false for every
 * other status.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.user.model.CheckUserDto
import io.reactivex.rxjava3.functions.Function

internal object LoginPhoneActivityPhoneExistMapper : Function<CheckUserDto, Boolean> {
    override fun apply(it: CheckUserDto): Boolean {
        return it.status == 1
    }
}
