/*
 * Lets the user paste a share link, checks it against one pattern, previews the matched link in an
 * embedded web page, and returns the chosen link (or an empty string) as the component result
 * before finishing navigation. The starting link comes from the arguments and is copied into
 * setUrl when the view is created. initView reads setUrl to decide whether the preview shows. The
 * submit and changeUrl buttons switch between preview and edit mode, while resetUrl and the right
 * title button report a result. The AgentWeb instance is rebuilt for each preview and destroyed
 * when editing resumes or the view is torn down.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.just.agentweb.AgentWeb
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.FragmentFormFinishPageBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils

class FormFinishPageFragment : BaseFragment<String>(com.next.space.cflow.editor.R.layout.fragment_form_finish_page) {

    companion object {
        // Group 1 captures the share link; anything after it in the pasted text is ignored
        private val urlRegex =
            "(https://([a-z\\d]*\\.|)(notesapp.example|dev.teamapp.example|alpha.teamapp.example|test.teamapp.example|notesapp-alt.example|teamapp-alt.example)(/[a-z0-9A-Z]+)?/share/[a-f\\d]{4}(?:[a-f\\d]{4}-){4}[a-f\\d]{12}) ?[\\s\\S]*".toRegex()

        private const val KEY_url = "url"

        /**
         * The starting link goes into the arguments under KEY_url, where initUrl reads it back.
         */
        fun newInstance(url: String?): FormFinishPageFragment {
            val bundle = Bundle()
            bundle.putString(KEY_url, url)
            val dialog = FormFinishPageFragment()
            dialog.arguments = bundle
            return dialog
        }
    }

    private val binding by viewBinding(FragmentFormFinishPageBinding::bind)
    /**
     * The unchanged starting link; the left title button compares the edit box with it to decide
     * whether to warn before leaving.
     */
    private val initUrl by bindExtra(KEY_url, "")
    /**
     * The accepted link that initView previews; the buttons set it only to group 1 of a match or
     * to "".
     */
    var setUrl: String? = null
    /**
     * Non-null only after a preview was built; changeUrl and onDestroyView destroy it and set it
     * to null.
     */
    private var agentWeb: AgentWeb? = null

    /**
     * Only when hosted in that bottom sheet: dragging is turned off so a swipe cannot close it
     * mid-edit, and resize mode lets the layout shrink above the keyboard.
     */
    override fun onStart() {
        super.onStart()
        val parent = parentFragment
        if (parent is XXFBottomSheetDialogFragment<*>) {
            parent.behavior?.setDraggable(false)
            parent.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Releases the web page before the fragment view is destroyed.
     */
    override fun onDestroyView() {
        agentWeb?.webLifeCycle?.onDestroy()
        agentWeb = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeding setUrl before initView means a valid starting link opens straight into preview
        // mode, and an empty or non-matching one leaves the preview hidden.
        setUrl = initUrl
        binding.editText.setText(setUrl)
        initView()
        binding.submit.clicksThrottle().subscribe {
            val text = binding.editText.text.toString()
            // Empty or non-matching text shows an error toast and leaves the user in edit mode.
            if (text.isEmpty() || !urlRegex.matches(text)) {
                ToastUtils.showToast(applicationContext.getString(R.string.formfinishpagefragment_kt_str_0));
                return@subscribe
            }
            SystemUtils.hideSoftKeyBoard(requireActivity(), binding.editText)
            // matches() already passed, so find() succeeds and group 1 is the bare link; the ""
            // branch is only a fallback.
            val matcher = urlRegex.toPattern().matcher(text)
            setUrl = if (matcher.find()) {
                matcher.group(1)
            } else {
                ""
            }
            initView()
        }

        binding.changeUrl.clicksThrottle().subscribe {
            with(binding) {
                // Going back to edit mode tears down the page and its views, then refills the box
                // with the accepted link and puts the cursor at the end.
                agentWeb?.webLifeCycle?.onDestroy()
                agentWeb = null
                webView.removeAllViews()
                preview.makeGone()
                editText.setText(setUrl)
                editText.setSelection(editText.length())
            }
        }

        binding.resetUrl.clicksThrottle().subscribe {
            // Confirming clears setUrl, reports "" and closes; cancel only dismisses the dialog.
            showDialog(
                childFragmentManager, TopButtonStyle.DELETE_2
            ) {
                setTitle(applicationContext.getString(R.string.formfinishpagefragment_kt_str_1))
                setContent(applicationContext.getString(R.string.formfinishpagefragment_kt_str_2))
                setLeftButtonText(applicationContext.getString(R.string.fragment_form_finish_page_text_3))
                setRightButtonText(applicationContext.getString(R.string.cancel))
                setLeftButtonListener {
                    setUrl = ""
                    this@FormFinishPageFragment.setComponentResult("")
                    this@FormFinishPageFragment.findNavController().finishNavigation()
                }
                setRightButtonListener {
                    dismiss()
                }
            }
        }

        binding.titleBar.rightButton.clicksThrottle().subscribe {
            val text = binding.editText.text.toString()
            // Unlike submit, empty text here is not an error: it removes the link by reporting ""
            // and closing.
            if (text.isEmpty()) {
                setComponentResult("")
                this@FormFinishPageFragment.findNavController().finishNavigation()
                return@subscribe
            }

            if (!urlRegex.matches(text)) {
                ToastUtils.showToast(applicationContext.getString(R.string.formfinishpagefragment_kt_str_0))
                return@subscribe
            }

            // Only group 1 is reported, so text typed after the link is dropped.
            val matcher = urlRegex.toPattern().matcher(text)
            setUrl = if (matcher.find()) {
                matcher.group(1)
            } else {
                ""
            }
            setComponentResult(setUrl)
            this@FormFinishPageFragment.findNavController().finishNavigation()
        }

        binding.titleBar.leftButton.clicksThrottle().subscribe {
            // This compares the raw box text, so adding words after the same link still triggers
            // the discard prompt.
            if (binding.editText.text.toString() == initUrl) {
                this@FormFinishPageFragment.findNavController().finishNavigation()
            } else {
                showDialog(
                    childFragmentManager, TopButtonStyle.DELETE_2
                ) {
                    setTitle(applicationContext.getString(R.string.formfinishpagefragment_kt_str_4))
                    setContent(applicationContext.getString(R.string.formfinishpagefragment_kt_str_5))
                    setLeftButtonText(applicationContext.getString(R.string.formfinishpagefragment_kt_str_6))
                    setRightButtonText(applicationContext.getString(R.string.cancel))
                    setLeftButtonListener {
                        this@FormFinishPageFragment.findNavController().finishNavigation()
                    }
                    setRightButtonListener {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun initView() {
        // An empty or invalid setUrl hides the preview and leaves agentWeb as it is.
        if (setUrl.isNullOrEmpty() || !urlRegex.matches(setUrl!!)) {
            binding.preview.makeGone()
            return
        }
        // setUrl set by a button is already group 1, so matching it again yields the same string;
        // only a starting link with trailing text gets cut here.
        val matcher = urlRegex.toPattern().matcher(setUrl!!)
        val text = if (matcher.find()) {
            matcher.group(1)
        } else {
            ""
        }
        binding.preview.makeVisible()
        // Each call builds a fresh AgentWeb inside webView; changeUrl destroys the previous one and
        // clears webView's children first so a later preview does not stack on an old one.
        agentWeb?.webLifeCycle?.onDestroy()
        // The new AgentWeb fills webView in both directions and loads the bare link.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                binding.webView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
            ).useDefaultIndicator().createAgentWeb().ready().go(text)
    }
}
