package com.next.space.cflow.editor.ui.operation

import androidx.fragment.app.Fragment
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.fragment.BackListener
import io.reactivex.rxjava3.functions.Consumer

/**
 * Navigates back once the page has been deleted forever.
 */
class MenuMoreDialogDeleteForeverNavigator(
    private val fragment: Fragment
) : Consumer<TransactionResult<Unit>> {
    
    /**
     * The result value is ignored; any delivered result counts as success. The navigation only
     * runs when the hosting activity implements BackListener.
     */
    override fun accept(it: TransactionResult<Unit>) {
        val activity = fragment.activity
        if (activity is BackListener){
            activity.navPreOrDefaultPage()
        }
    }
}
