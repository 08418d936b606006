package com.next.space.cflow.table.ui.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.zenrorel.application.activity.findActivity
import com.zenrorel.application.activity.getTopFragmentActivity

/**
 * Holds a dialog until it is shown: the context it is shown from and whether the user may close
 * it by tapping outside or pressing back. Without a context, or with one that is not inside a
 * FragmentActivity, the top activity shows it.
 */
class PrepareDialog(private val dialog: DialogFragment) {
    private var context: Context? = null
    private var closable: Boolean = true

    fun setContext(context: Context?): PrepareDialog {
        this.context = context
        return this
    }

    fun setClosable(closable: Boolean): PrepareDialog {
        this.closable = closable
        return this
    }

    /**
     * Returns the dialog shown, or null when there is no activity to show it in.
     */
    fun show(): DialogFragment? {
        val activity = context?.findActivity() as? FragmentActivity ?: getTopFragmentActivity() ?: return null
        dialog.isCancelable = closable
        dialog.show(activity.supportFragmentManager, dialog.javaClass.simpleName)
        return dialog
    }
}
