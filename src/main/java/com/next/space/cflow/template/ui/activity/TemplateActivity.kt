package com.next.space.cflow.template.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.template.ui.fragment.TemplatePageFragment
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.activity.bindExtra

/**
 * 模板中心: hosts the template page in a bottom sheet. The empty page a chosen template is
 * applied to travels under KEY_COMPAT_PARAM, where the template list fragments read it from this
 * activity's intent; without it a template is copied to a new page.
 */
class TemplateActivity : BaseActivity() {

    private val from: String? by bindExtra("from")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from?.let { if (it.isNotEmpty()) "template_page".trackEvent("is_from" to it) }

        // The activity only hosts the sheet, so closing the sheet finishes it.
        val closeObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                finish()
                overridePendingTransition(0, 0)
            }
        }
        val restored = supportFragmentManager.findFragmentByTag(TemplatePageFragment::class.java.name)
        if (restored != null) {
            restored.lifecycle.addObserver(closeObserver)
            return
        }

        BaseBottomSheetNavigationDialogFragment(SheetStyle.CONTENT_SHEET, {
            TemplatePageFragment.newInstance(false)
        }).apply {
            lifecycle.addObserver(closeObserver)
            show(supportFragmentManager, TemplatePageFragment::class.java.name)
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, emptyPageId: String?, from: String) {
            val intent = Intent(context, TemplateActivity::class.java)
            intent.putExtra(KEY_COMPAT_PARAM, emptyPageId)
            intent.putExtra("from", from)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
