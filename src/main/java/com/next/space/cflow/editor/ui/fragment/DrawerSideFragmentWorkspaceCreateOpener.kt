package com.next.space.cflow.editor.ui.fragment

import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Consumer

/**
 * Sends the user to workspace creation only when the list is empty; the extra marks the jump as
 * coming from inside the app.
 */
internal object DrawerSideFragmentWorkspaceCreateOpener : Consumer<List<BlockDTO>> {
    override fun accept(it: List<BlockDTO>) {
        if (it.isEmpty()) {
            DRouter.build("/user/WorkspaceCreateActivity")
                .putExtra("isAppInnerJump", true)
                .start()
        }
    }
}
