package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment

/**
 * Returns the fragment itself as the default owner producer for viewModels.
 */
class AIWritingDialogSelfOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
