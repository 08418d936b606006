/*
 * An RxJava mapper that turns a user into the name part of the value that getDisplayName returns
 * for that user.
 */
package com.next.space.calendar.view

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.getDisplayName

import io.reactivex.rxjava3.functions.Function

internal object CalendarPickerDialogFragmentRemindUserNameMapper : Function<UserDTO, String> {
    override fun apply(t: UserDTO): String {
        return t.getDisplayName().name
    }

}
