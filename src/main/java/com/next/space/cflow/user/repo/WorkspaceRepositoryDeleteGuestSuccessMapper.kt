package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import io.reactivex.rxjava3.functions.Function

/**
 * Maps any server reply to success; the content is not inspected.
 */
internal object WorkspaceRepositoryDeleteGuestSuccessMapper : Function<JsonElement, Boolean> {
    override fun apply(it: JsonElement): Boolean {
        return true
    }
}
