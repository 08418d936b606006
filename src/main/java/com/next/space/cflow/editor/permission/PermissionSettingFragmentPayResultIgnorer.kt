package com.next.space.cflow.editor.permission

import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumes pay page result
 */
object PermissionSettingFragmentPayResultIgnorer : Consumer<Boolean> {
    /**
     * The pay page result is dropped; nothing here reacts to success or failure.
     */
    override fun accept(success: Boolean) {
        // result is ignored
    }
}
