package com.next.space.cflow.editor.permission

import android.view.View
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows a toast that the subscription setting cannot be turned off for a paid share.
 */
internal object PermissionSettingFragmentPaidShareSubscribeToast : Consumer<View> {
    override fun accept(it: View) {
        // The message text is fixed and not localized, and the clicked view is not used.
        ToastUtils.showToast("付费分享不可关闭订阅设置")
    }
}
