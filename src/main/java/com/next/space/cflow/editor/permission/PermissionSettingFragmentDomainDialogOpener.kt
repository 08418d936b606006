package com.next.space.cflow.editor.permission

import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumes the page's space id and shows the domain dialog of that space
 */
class PermissionSettingFragmentDomainDialogOpener(private val fragment: PermissionSettingFragment) : Consumer<String> {
    /**
     * Opens the domain edit dialog of the space.
     */
    override fun accept(spaceId: String) {
        UserProvider.instance.showEditDomainDialog(fragment, spaceId){
            // Runs only from the dialog callback, so the shown domain refreshes after an edit.
            fragment.refreshSpaceDomain()
        }
    }
}
