/*
 * Shows a full-screen dialog and reports the user's choice as a Boolean component result.
 * onViewCreated removes the parent backgrounds, dims the window and wires the click handlers.
 * onStart then makes the window match the screen with a transparent status bar. The base class's
 * size setters are redirected to the inner background view, so the window itself stays full
 * screen.
 */
package com.next.space.cflow.user.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.DialogUtils
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.DialogCaptchaLoadingFailedBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class CaptchaLoadingErrorFragment : BaseDialogFragment<Boolean?>(R.layout.dialog_captcha_loading_failed) {

    private val binding by viewBinding(DialogCaptchaLoadingFailedBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DialogUtils.removeParentsBackground(view);
        setWindowDimAmount(0.2f)
        initView()
    }

    override fun onStart() {
        super.onStart()

        window?.let {
            it.statusBarColor = Color.TRANSPARENT;
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The window is set to MATCH_PARENT on both axes in onStart, after it exists, so the
            // dialog covers the whole screen.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }


    }

    /**
     * Only the non-null dimensions are changed. For example, setWindowWidth(300) sets the
     * background width to 300 and keeps its current height.
     */
    private fun setWindowSizeInternal(width: Int?, height: Int?) {
        binding.background.let { view ->
            view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams).apply {
                if (width != null) {
                    this.width = width
                }
                if (height != null) {
                    this.height = height
                }
            }
        }
    }

    override fun setWindowSize(width: Int, height: Int) {
        setWindowSizeInternal(width, height)
    }

    override fun setWindowWidth(width: Int) {
        setWindowSizeInternal(width, null)
    }

    override fun setWindowHeight(height: Int) {
        setWindowSizeInternal(null, height)
    }

    private fun initView() : Disposable {
        return with(binding) {
            //点击背景
            background.clicksThrottle().subscribe {
                dismiss()
                setComponentResult(true)
            }


            // The root and the close button share one handler: both dismiss the dialog and report
            // false.
            Observable.merge(root.clicksThrottle(), close.clicksThrottle()).subscribe {
                dismiss()
                setComponentResult(false)
            }
        }
    }

}
