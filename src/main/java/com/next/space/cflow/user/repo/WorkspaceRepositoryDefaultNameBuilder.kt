package com.next.space.cflow.user.repo

import com.next.space.cflow.user.provider.UserDisplayName
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the default workspace name from the user's display name.
 */
internal object WorkspaceRepositoryDefaultNameBuilder : Function<UserDisplayName, String> {
    override fun apply(it: UserDisplayName): String {
        // Names that are not general fall back to the fixed title "Untitled".
        if (!it.isGeneralName) {
            return "Untitled"
        }
        // Otherwise the who_space resource is formatted with the user's name.
        return com.zenrorel.application.getApplicationContext()
            .getString(com.next.space.cflow.resources.R.string.who_space, it.name.toString())
    }
}
