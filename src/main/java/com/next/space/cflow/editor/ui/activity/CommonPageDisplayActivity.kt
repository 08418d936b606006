/*
 * Shows a page or subscription screen inside a bottom-sheet dialog hosted by an activity with no
 * layout of its own. launch() packs the uuid, optional first page id, sheet style, show type and
 * recommend object into extras. onCreate reads them back, picks the fragment by show type and
 * wraps it in BaseBottomSheetNavigationDialogFragment. When that dialog is destroyed, the activity
 * finishes with no transition, so closing the sheet closes the screen.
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
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.ui.fragment.CommonPageDisplayFragment
import com.next.space.cflow.template.ui.fragment.TemplatePageFragment
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.zenrorel.application.activity.bindExtra

import java.io.Serializable

class CommonPageDisplayActivity : BaseActivity() {

    /**
     * Serializable lets the show type travel as an intent extra and be read back by bindExtra.
     */
    enum class ShowType : Serializable {
        Default,
        Subscription,
        Recommend,
    }

    companion object {
        const val KEY_FIRST_PAGE = "KEY_FIRST_PAGE"

        private const val KEY_uuid = "uuid"

        private const val KEY_SHEET_STYLE = "sheet_style"
        const val KEY_SHOW_TYPE = "show_type"

        fun launch(
            context: Context,
            uuid: String,
            firstPageId: String? = null,
            sheetStyle: SheetStyle? = null,
            showType: ShowType = ShowType.Default,
            recommend: SubscriptionRecommend? = null
        ) {
            val intent = Intent(context, CommonPageDisplayActivity::class.java)
            intent.putExtra(KEY_uuid, uuid)
            // Optional extras are only put when non-null, so the reader's defaults apply: an empty
            // firstPageId and a null sheet style.
            if (firstPageId != null) {
                intent.putExtra(KEY_FIRST_PAGE, firstPageId)
            }
            if (sheetStyle != null) {
                intent.putExtra(KEY_SHEET_STYLE, sheetStyle)
            }
            intent.putExtra(KEY_SHOW_TYPE, showType)
            // The recommend extra is put even when null.
            intent.putExtra("key_subscription_recommend", recommend)
            context.startActivity(intent)
        }

    }

    private val firstPageId by bindExtra(
        key = KEY_FIRST_PAGE,
        defaultValue = ""
    )
    private val uuid by bindExtra(
        key = KEY_uuid,
        defaultValue = ""
    )
    private val sheetStyle by bindExtra<SheetStyle?>(
        key = KEY_SHEET_STYLE,
        defaultValue = null
    )
    private val showType by bindExtra(
        key = KEY_SHOW_TYPE,
        defaultValue = ShowType.Default
    )
    private val recommend by bindExtra<SubscriptionRecommend?>("key_subscription_recommend")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // var so the subscription branches can override it. A missing style means CONTENT_SHEET.
        var sheetStyle = sheetStyle ?: SheetStyle.CONTENT_SHEET
        val fragment: BaseFragment<*> = when (showType) {
            ShowType.Subscription,
            ShowType.Recommend -> {
                // Subscription and Recommend always use FULL_PAGE, whatever style was passed, and
                // they ignore firstPageId and recommend.
                sheetStyle = SheetStyle.FULL_PAGE
                SubscriptionWebFragment.newInstance(uuid)
            }
            else -> {
                CommonPageDisplayFragment.newInstance(
                    uuid = uuid, firstPageId = firstPageId,
                    showType = showType, recommend = recommend
                )
            }
        }
        // The builder lambda returns the fragment created above.
        val dialog = BaseBottomSheetNavigationDialogFragment(sheetStyle) { fragment }
            .apply {
                // Destroying the dialog, for example on dismiss, finishes this otherwise empty
                // activity. overridePendingTransition(0, 0) suppresses the exit animation.
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        finish()
                        overridePendingTransition(0, 0)
                    }
                })
            }
        dialog.show(supportFragmentManager, TemplatePageFragment::class.java.name)
    }
}
