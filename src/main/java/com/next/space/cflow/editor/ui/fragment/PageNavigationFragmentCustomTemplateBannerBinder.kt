package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.createdTemplateBy
import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.ui.operation.TemplateOperation
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

internal class PageNavigationFragmentCustomTemplateBannerBinder(
    private val page: BlockDTO,
    private val fragment: PageNavigationFragment
) : Consumer<BlockDTO> {
    override fun accept(t: BlockDTO) {
        // A null customTemplates list counts as not a custom template and hides the banner.
        val isCustomTemplate = t.customTemplates?.contains(page.uuid) == true
        if (isCustomTemplate) {
            fragment.binding.customTemplateBanner.makeVisible()

            // The author line is only filled when the page records a creator; the user lookup is
            // moved to the main thread before touching the view.
            page.createdTemplateBy()?.let { createdBy ->
                UserProvider.getInstance().getUser(createdBy)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe { user ->
                        fragment.binding.customTemplateAuthor.text = fragment.getString(
                            R.string.editor_custom_template_author,
                            user.displayName.name
                        )
                    }

            }

            /**
             * 如果是自定义模版，就为“Use this template”按钮添加点击事件
             */
            fragment.binding.applyCustomTemplate
                .clicksThrottle()
                .subscribe { _: View ->
                    TemplateOperation.createSpaceSubPage(page.uuid ?: "").subscribe()
                    // The tracking event fires on every throttled click, independent of whether
                    // the sub page creation succeeds.
                    DataTrackerUtils.trackEvent("page_temp_use")
                }
        } else {
            // The banner is hidden explicitly because this consumer runs again on each block
            // change and may follow a visible state.
            fragment.binding.customTemplateBanner.makeGone()
        }
    }
}
