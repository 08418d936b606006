package com.next.space.cflow.user.ui.compose

import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromIcon
import com.next.space.kmm.base.launchWithCatchError
import kotlinx.coroutines.CoroutineScope

// 选择图标并上传，成功后更新预览并回调
internal class SettingsIconNameEditSelectIconClick(
    private val pageScope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
    private val onlySelectImage: Boolean,
    private val onTakePhoto: (IconDTO) -> Unit,
    private val newDrawable: MutableState<Drawable?>,
) : () -> Unit {
    override fun invoke() {
        // Errors from picking or uploading are caught by launchWithCatchError, so a failure leaves
        // both the preview and the callback untouched.
        pageScope.launchWithCatchError {
            // A null result ends the coroutine here, with no preview change and no callback.
            val iconDTO = selectIconAndUpload(lifecycleOwner, onlySelectImage) ?: return@launchWithCatchError
            // The preview is set before onTakePhoto runs.
            newDrawable.value = MixedIconDrawable.fromIcon(iconDTO).applyToPainter()
            onTakePhoto(iconDTO)
        }
    }
}
