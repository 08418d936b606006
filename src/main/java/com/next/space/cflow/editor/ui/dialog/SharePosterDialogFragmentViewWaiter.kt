package com.next.space.cflow.editor.ui.dialog

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.withResumed
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException

/**
 * 期望只截图Fragment布局部分，但fragment视图可能只是在刷新内容，所以截图是空白或不全的
 * 这时候需要等待一定时间后才截图，所以设置3秒缺省时长，超时后仍截固定布局
 */
internal class SharePosterDialogFragmentViewWaiter(
    private val emitter: ObservableEmitter<View>,
    private val fragment: Fragment,
    private val dialog: SharePosterDialog
) : suspend (CoroutineScope) -> Unit {
    /**
     * Waits 200 ms, then checks every 200 ms for about 14 tries within the 3000 ms limit. Exactly
     * one of onNext+onComplete, onComplete alone or onError reaches the emitter.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withTimeout(3000) {
                delay(200)
                while (true) {
                    // Reads the view only while the dialog is resumed, so the check pauses while
                    // the dialog is in the background.
                    val fragmentView = dialog.withResumed { fragment.view }
                    if (fragmentView != null) {
                        emitter.onNext(fragmentView)
                        emitter.onComplete()
                        break
                    }
                    delay(200)
                }
            }
        } catch (e: TimeoutCancellationException) {
            val view = fragment.view
            if (view == null) {
                emitter.onError(IllegalStateException("Fragment view is not available"))
                return
            }
            emitter.onNext(view)
            emitter.onComplete()
        } catch (e: CancellationException) {
            // Outside cancellation completes the emitter with no view, so the capture is skipped
            // rather than failed.
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
