/*
 * Shows an about screen whose rows open document links, display the version, check for updates and
 * export a log record. Click streams are throttled, and most are bound to the fragment lifecycle.
 * Every document link goes through openUrl, which prefers in-app navigation and falls back to a
 * router route.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentAboutBinding
import com.next.space.cflow.user.update.UpdateAgent
import com.next.space.kmm.common.KmmApp
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle

class AboutFragment:BaseFragment<Unit>(R.layout.user_fragment_about) {
    /**
     * Usable only while the view exists, which is why setup runs from onViewCreated rather than
     * earlier.
     */
    private val binding: UserFragmentAboutBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the layout is inflated before the binding is read.
        initView()
    }

    private fun initView() {
        bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        binding.termsOfService.clicksThrottle().bindLifecycle(this).subscribe {
            openUrl("https://share.example/share/51171168-3fcb-4b14-b359-53a58380da4c")
        }
        binding.privatePolicy.clicksThrottle().bindLifecycle(this).subscribe {
            openUrl("https://share.example/share/29651bee-1323-4f0a-a9ba-535832469fe0")
        }

        // Set visible in code, whatever the layout's default visibility is.
        binding.aiGenerateAlgorithmicServiceDescription.isVisible = true
        binding.aiGenerateAlgorithmicServiceDescription.clicksThrottle().bindLifecycle(this).subscribe {
            openUrl("https://share.example/share/00f09d2b-8a4c-483f-bb92-c8f2d87452c4?code=28EE9F")
        }
        binding.versionName.text = "v2.8.6${applicationContext.getString(com.next.space.cflow.resources.R.string.aboutfragment_kt_str_1)}"

        // The update row is hidden whenever KmmApp.isPrepare() returns true.
        binding.checkForUpdates.isVisible = !KmmApp.isPrepare()
        binding.checkForUpdates.clicksThrottle().bindLifecycle(this).subscribe {
            checkForUpdates()
        }
        binding.titleBar.leftButton.clicksThrottle().bindLifecycle(this).subscribe {
            // If no nav controller is found, the safe call makes the tap do nothing.
            findSafeNavController()?.navigationUp()
        }
        binding.exportData.clicksThrottle().subscribe {
            EditorProvider.getInstance().exportLogRecord()
        }
    }

    /**
     * With a controller, the web view fragment is pushed onto the current stack; without one, the
     * router route is started with the URL passed as the "url" extra.
     */
    private fun openUrl(url:String){
        findSafeNavController()?.let { controller ->
            //内嵌
            controller.navigation(WebViewFragment.newInstance(url))
        } ?:
        DRouter.build("/common/webView")
            .putExtra("url", url)
            .start()
    }

    private fun checkForUpdates(){
        // Needs an attached activity, since requireActivity throws when the fragment is detached.
        UpdateAgent.checkUpdate(requireActivity(),true)
    }
}
