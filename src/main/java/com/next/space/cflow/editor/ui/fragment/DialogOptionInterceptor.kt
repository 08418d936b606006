/*
 * Hook that receives a BlockSheetOptionDialog with its mutable option list to change.
 */
package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockOptionEntry

interface DialogOptionInterceptor {
    fun onInterceptOptions(dialog: BlockSheetOptionDialog, options: MutableList<BlockOptionEntry>)
}
