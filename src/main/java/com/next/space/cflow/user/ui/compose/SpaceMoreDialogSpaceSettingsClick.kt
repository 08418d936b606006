package com.next.space.cflow.user.ui.compose

import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The space settings entry: closes the sheet and opens the settings of the selected workspace in
 * a bottom sheet of its own.
 */
internal class SpaceMoreDialogSpaceSettingsClick(
    private val dialog: SpaceMoreDialog,
    private val lifecycleOwner: LifecycleOwner,
) : () -> Unit {
    override fun invoke() {
        UserProvider.instance.getSelectWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { space ->
                dialog.dismiss(lifecycleOwner) { fragmentManager ->
                    val fragment = UserProvider.instance.getWorkspaceSettingFragment(fragmentManager, space.uuid ?: "")
                    BaseBottomSheetNavigationDialogFragment { fragment }
                        .show(fragmentManager, fragment.javaClass.name)
                }
            }
    }
}
