/*
 * Hosts a WebViewFragment in a single container and feeds it the URL and the optional special-page
 * value read from the launching intent's extras.
 */
package com.next.space.cflow.arch.activity

import android.os.Bundle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.ActivityCommonWebviewBinding
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.utils.initStatusBarColor
import com.next.space.cflow.config.RouterTable
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.utils.FragmentUtils

class WebViewActivity : BaseActivity(R.layout.activity_common_webview) {
    companion object{
        /**
         * Callers must put the page address under this key. Without it the URL defaults to an
         * empty string.
         */
        const val KYE_URL = "url"
    }

    private val binding: ActivityCommonWebviewBinding by viewBinding(ActivityCommonWebviewBinding::bind)


    private var url: String by bindExtra(KYE_URL, "")

    /**
     * Read from the "special_page" extra with no default, so it stays null when the caller omits
     * it.
     */
    private var specialPage: RouterTable.Common.WebView.WebViewSpecialPage? by bindExtra("special_page")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBarColor()
        initView()
    }

    private fun initView(){
        // Called on every onCreate, recreation included, with the fragment's class name as its
        // tag.
        FragmentUtils.replaceFragment(
            supportFragmentManager,
            binding.fragmentContainer.id,
            WebViewFragment.newInstance(url, specialPage = specialPage),
            WebViewFragment::class.java.name
        )
    }

}
