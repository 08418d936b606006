/*
 * Shows the first-completed guide dialog with the earned score and two buttons, and reports a
 * component result of 0 on either path. Cancel only dismisses, so onDismiss sees isClickOk still
 * false and reports at once. OK sets the flag before dismissing, so onDismiss skips reporting. It
 * then opens the provider's activity event fragment in a bottom sheet and defers the result until
 * that fragment stops.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogGuideFirstCompletedBinding
import com.next.space.cflow.resources.R as RR
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra

class GuideDialogFirstCompleted :AbsGuideDialog(R.layout.dialog_guide_first_completed){
    private val binding: DialogGuideFirstCompletedBinding by viewBinding()
    private val score by bindExtra(KEY_SCORE, 0)
    /**
     * Stays false for any dismissal other than the OK button, and onDismiss reads it to choose
     * between reporting now and deferring.
     */
    var isClickOk = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancel.clicksThrottle().subscribe {
            dismiss()
        }

        binding.ok.clicksThrottle().subscribe {
            isClickOk = true
            dismiss()
            UserWidgetProvider.instance.activityEventFragment.apply {
                // Report the result once the event page stops
                this.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStop(owner: LifecycleOwner) {
                        // The observer removes itself first, so the result is sent on the
                        // fragment's first stop only, not on later stops.
                        owner.lifecycle.removeObserver(this)
                        this@GuideDialogFirstCompleted.setComponentResult(0)
                    }
                })
                // The sheet wraps the provider's shared fragment instance, and the fragment's
                // class name is used as the transaction tag.
                BaseBottomSheetNavigationDialogFragment {this}.show(
                    this@GuideDialogFirstCompleted.requireActivity().supportFragmentManager,
                    this.javaClass.name
                )
            }
        }

        binding.content.text= SpannableStringBuilder(applicationContext.getString(RR.string.guidedialogs_kt_str_0))
            .append("+$score", ForegroundColorSpan(resources.getColor(RR.color.main_color_B1,null)),0)
            .append(applicationContext.getString(RR.string.guidedialogs_kt_str_1))

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(!isClickOk){
            setComponentResult(0)
        }
    }

    companion object{
        private const val KEY_SCORE = "score"
        fun newInstance(score:Int):GuideDialogFirstCompleted{
            return GuideDialogFirstCompleted().apply {
                putExtra(KEY_SCORE,score)
            }
        }
    }


}
