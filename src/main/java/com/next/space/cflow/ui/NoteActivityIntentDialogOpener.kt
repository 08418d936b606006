/*
 * Passes an open result through unchanged unless a dialog name was given, in which case the
 * activity opens that dialog with the pay source.
 */
package com.next.space.cflow.ui

import com.next.space.block.model.user.pay.statistics.PayFrom
import io.reactivex.rxjava3.functions.Function

internal class NoteActivityIntentDialogOpener(
    private val dialog: String?,
    private val activity: NoteActivity,
    private val payFrom: PayFrom?
) :
    Function<NoteActivity.OpenResult, NoteActivity.OpenResult> {
    override fun apply(result: NoteActivity.OpenResult): NoteActivity.OpenResult {
        // When openDialog returns null, the elvis fallback keeps the incoming result.
        return dialog?.let { activity.openDialog(it, payFrom) } ?: result
    }
}
