/*
 * Lets the user pick how to verify their identity, as a student or as a teacher. A teacher tap
 * sends a tracking event and goes straight to the teacher screen. A student tap opens a dialog
 * with two choices: the email choice is tracked and goes to the student screen, and the manual
 * choice opens the web view route. Both taps return early when RAUtils.isLegalDefault() is false.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.didi.drouter.api.DRouter
import com.next.space.block.model.user.auth.AuthType
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentUserAuthenticationSelectTypeBinding
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.utils.RAUtils

import org.json.JSONObject

import com.next.space.cflow.resources.R as ResR

class UserAuthSelectTypeFragment: BaseFragment<Unit>(R.layout.fragment_user_authentication_select_type) {
    /**
     * The binding is only valid while the fragment's view exists. onViewCreated and onResume both
     * read it after the view is created.
     */
    private val binding by viewBinding(FragmentUserAuthenticationSelectTypeBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(){
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.studentLayout.setOnClickListener {
            // When the check is false, the click does nothing: no dialog opens and nothing
            // navigates.
            if(!RAUtils.isLegalDefault()) return@setOnClickListener
            showStudentIdentificationMethod()
        }
        binding.teacherLayout.setOnClickListener {
            if(!RAUtils.isLegalDefault()) return@setOnClickListener
            // Uses the same event name as the student email choice, so only identification_type
            // tells them apart (TEACHER versus STUDENT value).
            DataTrackerUtils.trackEvent("identification_type_clk", JSONObject().apply {
                put("identification_type", AuthType.TEACHER.value)
            })
            findSafeNavController()?.navigation(UserAuthByTeacher())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after initView() has set its own back listener, so the title bar
        // binding is applied again each time the fragment comes back.
        bindTitleBarLeftBtn(binding.titleBar)
    }

    private fun showStudentIdentificationMethod(){
        val context = requireContext()
        // The dialog is shown on childFragmentManager, so it belongs to this fragment rather than
        // the activity.
        childFragmentManager.showDialog(TopButtonStyle.NORMAL_1) {
            setTitle(context.getString(ResR.string.user_student_identification_method))
            setContent(context.getString(ResR.string.user_student_identification_method_description))
            setLeftButtonText(context.getString(ResR.string.user_student_identification_by_email))
            setRightButtonText(context.getString(ResR.string.user_student_identification_manually))
            setLeftButtonListener {
                DataTrackerUtils.trackEvent("identification_type_clk", JSONObject().apply {
                    put("identification_type", AuthType.STUDENT.value)
                })
                findSafeNavController()?.navigation(UserAuthByStudent())
                dismiss()
            }
            // Manual identification is handled through a web form
            setRightButtonListener {
                // Unlike the email choice, this path sends no tracking event. The target page is
                // passed to the route as the "url" extra.
                DRouter.build("/common/webView").putExtra("url",  "https://forms.example/form/student-identification").start()
                dismiss()
            }
        }
    }

}
