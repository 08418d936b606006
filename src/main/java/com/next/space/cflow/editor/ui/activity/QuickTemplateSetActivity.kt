/*
 * Hosts a bottom sheet that holds QuickTemplateSettingDialog and has no other content of its own.
 * launch puts a page id and a source tag into the intent. onCreate reports the source once, then
 * shows the sheet. When the sheet's lifecycle is destroyed, the activity finishes without a
 * transition animation, so dismissing the sheet also closes this host.
 */
package com.next.space.cflow.editor.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.ui.dialog.QuickTemplateSettingDialog
import com.next.space.cflow.template.ui.fragment.TemplatePageFragment
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.activity.bindExtra

//快速模板设置
class QuickTemplateSetActivity : BaseActivity() {

    private val from: String? by bindExtra("from")
    private val emptyPageId: String? by bindExtra(KEY_COMPAT_PARAM)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event is only sent when "from" is present and non-empty; for example, launch(ctx,
        // id, "") tracks nothing.
        from?.let { if (it.isNotEmpty()) "template_page".trackEvent("is_from" to it) }

        BaseBottomSheetNavigationDialogFragment(SheetStyle.CONTENT_SHEET, {//设置内容
            QuickTemplateSettingDialog()
        }).apply {
            // The observer is on the sheet fragment's own lifecycle, not the activity's, so
            // dismissing the sheet is what ends the activity.
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    finish()
                    // Called right after finish() so the closing activity plays no exit animation.
                    overridePendingTransition(0, 0)
                }
            })
            show(supportFragmentManager, TemplatePageFragment::class.java.name)
        }
    }

    companion object {
        @JvmStatic
        public fun launch(context: Context, emptyPageId: String, from: String) {
            val intent = Intent(context, QuickTemplateSetActivity::class.java)
            // Stored under the key that the emptyPageId delegate reads back.
            intent.putExtra(KEY_COMPAT_PARAM, emptyPageId)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
