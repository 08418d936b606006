package com.next.space.cflow.editor.ui.dialog

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.drawToBitmap
import com.next.space.cflow.arch.widget.whenLayoutStable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object SharePosterDialogStableViewCapturer : Function<View, ObservableSource<out Bitmap>> {
    /**
     * The layout must stay unchanged for 1500 ms before capture, with 10000 ms as the upper limit.
     * RGB_565 drops alpha and uses 2 bytes per pixel.
     */
    override fun apply(view: View): ObservableSource<out Bitmap> {
        //确保整个页面布局完成后再截图。
        return view.whenLayoutStable(
            1500, 10000
        ).map { view.drawToBitmap(Bitmap.Config.RGB_565) }
    }
}
