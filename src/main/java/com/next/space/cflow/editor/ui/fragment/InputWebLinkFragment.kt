/*
 * Takes a typed web link and returns it as the fragment result when the submit button is tapped.
 * Text accepted by RegexUtils.isURL becomes an OssFileDTO whose two fields both hold that text;
 * anything else shows a toast and returns nothing.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentInputWebLinkBinding
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils

class InputWebLinkFragment : BaseFragment<OssFileDTO>(R.layout.fragment_input_web_link) {
    private val binding by viewBinding(FragmentInputWebLinkBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps are throttled, so rapid repeats do not send the result more than once.
        binding.submit.clicksThrottle()
            .subscribe {
                // The input is read at tap time, so the latest edit is checked.
                val text = binding.editInput.text.toString()
                if (RegexUtils.isURL(text)) {
                    setComponentResult(OssFileDTO(text, text))
                } else {
                    ToastUtils.showToast(getApplicationContext().getString(com.next.space.cflow.resources.R.string.inputweblinkfragment_kt_str_0))
                }
            }
    }
}
