/*
 * Bottom-sheet dialog that asks BlockRepository.unsubscribe to remove one user from one page. The
 * page id, user id and display name go into the arguments bundle in newInstance and are read back
 * by the bindExtra properties under the same keys. A throttled click on the delete button starts
 * the request and wraps it in a progress HUD when a top activity exists. When the request emits on
 * the main thread, the dialog dismisses itself and publishes the user id as its component result.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.applyStyleDelete2
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.EditorDialogSetSubscriptionBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SetSubscriptionDialog :
    BaseBottomDialogFragment<String>(com.next.space.cflow.editor.R.layout.editor_dialog_set_subscription) {

    private val binding: EditorDialogSetSubscriptionBinding
            by viewBinding(EditorDialogSetSubscriptionBinding::bind)

    companion object {

        /**传递一些参数*/
        private const val KEY_name = "name"

        //userId 要授权的用户id
        private const val KEY_userId = "userId"

        //pageId 当前页面的id
        private const val KEY_pageId = "pageId"

        // Build the dialog through this method; without these arguments the extras fall back to
        // their empty-string defaults.
        fun newInstance(
            name: String,
            userId: String,
            pageId: String
        ): SetSubscriptionDialog {
            val args = Bundle()
            val fragment = SetSubscriptionDialog()
            args.putString(
                KEY_name, name
            )
            args.putString(
                KEY_pageId, pageId
            )
            args.putString(
                KEY_userId, userId
            )
            fragment.arguments = args
            return fragment
        }
    }

    private val name by bindExtra(KEY_name, "")
    private val pageId by bindExtra(KEY_pageId, "")
    private val userId by bindExtra(KEY_userId, "")


    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dim amount of 0 leaves the content behind the sheet undimmed.
        setWindowDimAmount(0f)

        // An empty name, e.g. newInstance("", ...), hides the title rather than formatting
        // set_target_permission with a blank value.
        if (name.isEmpty()) {
            binding.title.makeGone()
        } else {
            binding.title.text =
                getApplicationContext().getString(R.string.set_target_permission, name)
        }


        binding.deleteBtn.applyStyleDelete2();

        binding.deleteBtn.clicksThrottle()
            .subscribe {
                // Held in a var so the HUD transformer can wrap it below; with no top activity the
                // request runs without a HUD.
                var unsubscribe = BlockRepository.unsubscribe(pageId, userId)
                // show a progress HUD on the top activity while the request runs
                topFragmentActivity?.let { activity ->
                    val progressHud = ProgressHUDTransformerImpl<Boolean>(activity)
                    progressHud.loadingNotice = ""
                    progressHud.successNotice = ""
                    progressHud.errorNotice = null
                    unsubscribe = unsubscribe.compose(progressHud)
                }
                // The false argument is delayError, so an error is delivered without waiting for
                // queued items.
                unsubscribe.observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        // The result is the id of the user that was unsubscribed, delivered after
                        // the dismiss call.
                        dismiss()
                        setComponentResult(userId)
                    }
            }
    }
}
