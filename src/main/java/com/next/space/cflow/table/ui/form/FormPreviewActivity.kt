/*
 * Shows a web preview of one form and lets the user share it. The form UUID comes from the
 * launching intent and feeds two paths: it is appended to the API host to build the preview URL
 * loaded into a web fragment, and it is the key for looking up the collection view that the share
 * dialog needs.
 */
package com.next.space.cflow.table.ui.form

import android.net.Uri
import android.os.Bundle

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.ActivityFormPreviewBinding
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.utils.FragmentUtils

class FormPreviewActivity : BaseActivity(R.layout.activity_form_preview) {
    companion object {
        const val KEY_FORM_UUID = "form_uuid"
    }

    private val binding: ActivityFormPreviewBinding by viewBinding(ActivityFormPreviewBinding::bind)
    /**
     * Filled from the intent extra under KEY_FORM_UUID; both the preview URL and the share lookup
     * depend on it.
     */
    private var formUuid: String? by bindExtra(KEY_FORM_UUID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        val webUrl = Uri.parse(HostConfig.baseApiURL).buildUpon()
            .path("form/preview/$formUuid")
            .build().toString()
        FragmentUtils.replaceFragment(supportFragmentManager,binding.fragmentContainer.id, WebViewFragment.newInstance(webUrl, true), WebViewFragment::class.java.name)
    }

    private fun initView() {
        binding.btnBack.clicksThrottle().subscribe {
            onBackPressed()
        }
        binding.shareBtn.clicksThrottle().subscribe {
            // A new lookup is subscribed on every share tap, and the dialog opens only after it
            // emits a collection view.
            TableRepository.getCollectionViewFromDb(formUuid.orEmpty())
                .subscribe { collectionView ->
                    FormShareDialog(collectionView).show(supportFragmentManager, null)
                }
        }
    }
}
