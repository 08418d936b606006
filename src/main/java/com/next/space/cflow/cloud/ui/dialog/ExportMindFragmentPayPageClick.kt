/*
 * Click handler that opens the pay page for the currently selected workspace and tags the visit as
 * coming from the export watermark prompt.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.view.View

import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.activity.getTopFragmentActivity

import io.reactivex.rxjava3.functions.Consumer

internal object ExportMindFragmentPayPageClick : Consumer<View>
{
    override fun accept(it: View) {
        // Each click starts a new subscription and ignores the result. A null spaceId is passed as
        // an empty string. The top fragment activity must exist when the workspace arrives,
        // because the non-null assertion throws otherwise.
        UserProvider.getInstance().selectWorkspace.flatMap { block ->
            UserWidgetProvider.getInstance().jumpPayPage(getTopFragmentActivity()!!, block.spaceId.orEmpty(), PayFrom.EXPORT_WATERMARK)
        }.subscribe()
    }
}
