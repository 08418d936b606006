/*
 * Takes the agreement dialog's result, a pair of the dialog and whether the user accepted. It
 * closes the dialog and stores the choice, and on acceptance starts the app's deferred
 * initialization.
 */
package com.next.space.cflow.user.ui.activity

import kotlin.Pair

import androidx.fragment.app.DialogFragment

import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.utils.UserSpService
import com.zenrorel.arch.XXF

import io.reactivex.rxjava3.functions.Consumer

internal object LoginActivityAgreementResultHandler : Consumer<Pair<DialogFragment, Boolean>> {
    override fun accept(it: Pair<DialogFragment, Boolean>) {
        // Closing with state loss allowed lets the dialog close even after the host has saved its
        // state.
        it.first.dismissAllowingStateLoss()
        try {
            UserSpService.displayedAgreementDialog = it.second
            if (it.second) {
                val app = XXF.getApplication()
                if (app is BaseApp) {
                    app.delayInit()
                }
            }
        } catch (e: Throwable) {
            // Failures while storing the choice or initializing are printed and not passed on.
            e.printStackTrace()
        }
    }

}
