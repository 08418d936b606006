package com.next.space.cflow.editor.permission

import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumes space domain and shows dialog
 */
class PermissionSettingFragmentOnViewCreatedClosure1x2(private val fragment: PermissionSettingFragment) : Consumer<String> {
    /**
     * Opens the domain edit dialog prefilled with the current domain.
     */
    override fun accept(spaceDomain: String) {
        UserProvider.instance.showEditDomainDialog(fragment, inputPrefix = spaceDomain){
            // Runs only from the dialog callback, so the shown domain refreshes after an edit.
            fragment.refreshSpaceDomain()
        }
    }
}
