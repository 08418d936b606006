/*
 * Shows the all-completed guide dialog with top window gravity and a message that places the
 * earned score between two string resources. The score is passed as a fragment extra: newInstance
 * stores it under KEY_SCORE, and the bindExtra delegate reads it back, falling back to 0 when it
 * is absent.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogGuideAllCompletedBinding
import com.next.space.cflow.resources.R as RR
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra

class GuideDialogAllCompleted :AbsGuideDialog(R.layout.dialog_guide_all_completed){
    private val binding: DialogGuideAllCompletedBinding by viewBinding()
    private val score by bindExtra(KEY_SCORE, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowGravity(Gravity.TOP)
        // For a score of 5, the middle part reads "+5". The span is attached only to that appended
        // text, so only the score is tinted main_color_B1.
        binding.content.text= SpannableStringBuilder(applicationContext.getString(RR.string.guidedialogs_kt_str_2))
            .append("+$score", ForegroundColorSpan(resources.getColor(RR.color.main_color_B1,null)),0)
            .append(applicationContext.getString(RR.string.guidedialogs_kt_str_3))
    }

    companion object{
        private const val KEY_SCORE = "score"
        fun newInstance(score:Int):GuideDialogAllCompleted{
            return GuideDialogAllCompleted().apply {
                putExtra(KEY_SCORE,score)
            }
        }
    }
}
