package com.next.space.cflow.table.ui.dialog

import android.content.Context
import android.view.Gravity
import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.subitem.SubitemDisplayDirection
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

/**
 * Handles a pick from the subitem display direction menu by saving it on the table view, then
 * updating the dialog.
 */
internal class SubitemSettingsDialogDisplayDirectionPickHandler(
    private val dialog: SubitemSettingsDialog,
    private val context: Context
) : Consumer<Pair<BottomSheetDialogFragment, Any>> {

    override fun accept(it: Pair<BottomSheetDialogFragment, Any>) {
        // A selection that is not a SubitemDisplayDirection is ignored, with nothing saved and the
        // menus left as they are.
        val direction = it.second as? SubitemDisplayDirection ?: return

        TableRepository.updateTableViewFormat(
            dialog.tableVo.collectionView.uuid ?: "",
            "subItemDisplayDirection",
            direction.wireValue
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter as Predicate<Throwable?>
                )
            )
            .subscribe(
                {
                    // Local state changes only after the save succeeds, so the dialog never shows
                    // a direction the server did not accept.
                    dialog.displayDirection = direction
                    with(dialog) { this@SubitemSettingsDialogDisplayDirectionPickHandler.context.updateMenus() }
                },
                {
                    // refresh the menus so the previous selection is shown again
                    with(dialog) { this@SubitemSettingsDialogDisplayDirectionPickHandler.context.updateMenus() }
                }
            )
    }
}
