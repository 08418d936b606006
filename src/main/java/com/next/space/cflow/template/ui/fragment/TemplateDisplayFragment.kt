/*
 * Shows one template page under a title path, with its category, a back button, a share button, a
 * button that applies the template, and a more-options menu for custom templates. The companion
 * builds instances from template models or raw ids, stores the ids and text in the arguments, and
 * also keeps the latest non-null target id, category and title in shared fields. On view creation
 * the fragment wires the buttons, asks the repository whether the page is a custom template, shows
 * a one-time tip popup after a short delay, and listens for page-open events from its own
 * activity. Each resume checks a custom template's status again and leaves the screen once that
 * status is no longer normal.
 */
package com.next.space.cflow.template.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.toTextTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.TitlePathLayout
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.common.predicate.OpenablePagePredicate
import com.next.space.cflow.editor.databinding.ActivityTemplateDisplayBinding
import com.next.space.cflow.editor.ui.fragment.BasePageDisplayFragment
import com.next.space.cflow.template.model.TemplateCustomItem
import com.next.space.cflow.template.model.TemplateCustomKey
import com.next.space.cflow.template.model.TemplateItem
import com.next.space.cflow.template.ui.adapter.category
import com.next.space.cflow.template.ui.adapter.template
import com.next.space.cflow.template.ui.operation.TemplateOperation
import com.next.space.kmm.base.launchInWithCatchError
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.service.SpService
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow

/**
 * Passes Unit as the base class's type argument and inflates the template display layout as the
 * root view.
 */
class TemplateDisplayFragment :
    BasePageDisplayFragment<Unit>(
        R.layout.activity_template_display
    ) {
    companion object {
        /**
         * Argument keys read back through bindExtra; the page uuid is stored under the literal key
         * "uuid" instead.
         */
        private const val KEY_target_Id = "target_Id"
        private const val KEY_FIRST_PAGE = "KEY_FIRST_PAGE"
        private const val KEY_CATEGORY = "KEY_CATEGORY"
        private const val KEY_TEMPLATE_TITLE = "KEY_TEMPLATE_TITLE"

        /**
         * These fields belong to the companion, so they are shared by every instance in the
         * process, and each factory call with a non-null value overwrites them.
         */
        private var category: String? = null
        internal var templateTitle: String? = null
        internal var targetId: String? = null

        /**
         * The template's linkId serves as both the page uuid and the first page id, so both become
         * "" when linkId is null.
         */
        fun newInstance(
            item: TemplateItem,
            targetPageId: String?,
        ): TemplateDisplayFragment = newInstance(
            uuid = item.linkId ?: "",
            targetPageId,
            category = item.category1 ?: "",
            templateTitle = item.name,
            firstPageId = item.linkId ?: ""
        )

        /**
         * The category name comes from the key's string resource, and the title comes from the
         * block's text segments. A null template gives "" for both ids.
         */
        fun newInstance(
            item: Pair<TemplateCustomItem?, TemplateCustomKey?>,
            targetPageId: String?,
        ): TemplateDisplayFragment {
            val block = item.template?.block
            return newInstance(
                uuid = block?.uuid ?: "",
                targetPageId,
                category = item.category?.let { XXF.application.getString(it.nameResId) } ?: "",
                templateTitle = block?.data?.segments.toTextTitle(),
                firstPageId = block?.uuid ?: ""
            )
        }

        /**
         * The uuid is always stored, while every other value is stored only when it is non-null,
         * so a missing value makes the matching bindExtra default of "" apply.
         */
        fun newInstance(
            uuid: String,
            targetId: String? = null,
            category: String? = null,
            templateTitle: String? = null,
            firstPageId: String? = null
        ): TemplateDisplayFragment = TemplateDisplayFragment().apply {
            putExtra("uuid", uuid)
            targetId?.let { putExtra(KEY_target_Id, it) }
            firstPageId?.let { putExtra(KEY_FIRST_PAGE, it) }
            category?.let { putExtra(KEY_CATEGORY, it) }
            templateTitle?.let { putExtra(KEY_TEMPLATE_TITLE, it) }
            // A null argument leaves the previous companion value in place, so a later instance
            // can show an earlier instance's target id.
            targetId?.let {
                this@Companion.targetId = targetId
            }
            category?.let {
                this@Companion.category = category
            }
            templateTitle?.let {
                this@Companion.templateTitle = templateTitle
            }
        }
    }

    /**
     * Comes from this instance's arguments.
     */
    override val pageTitle: String?
        get() = mTemplateTitle.takeIf { it.isNotEmpty() }
    /**
     * Every repository lookup on this screen (custom check, apply, options and status) uses this
     * id.
     */
    public override val firstPageId: String
        get() = mFirstPageId
    override val titleLayout: TitlePathLayout
        get() = binding.titlePathLayout

    /**
     * Each of these reads its argument, or "" when the argument is absent.
     */
    private val mFirstPageId by bindExtra(KEY_FIRST_PAGE, "")
    private val mCategory by bindExtra(KEY_CATEGORY, "")
    internal val mTemplateTitle by bindExtra(KEY_TEMPLATE_TITLE, "")
    val binding: ActivityTemplateDisplayBinding by viewBinding(
        TemplateDisplayFragmentViewBinder(),
        emptyVbCallback()
    )

    /**
     * Stays false until the repository answers, so a resume before that answer skips the deletion
     * check.
     */
    private var isCustomTemplate: Boolean = false

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From this instance's arguments; may be empty.
        binding.category.text = mCategory

        // Each button goes back only when the fragment is hosted in a navigation controller;
        // otherwise it shows an "unrealized" toast.
        binding.btnBack.clicksThrottle().subscribe {
            if (isInNavController()) {
                findSafeNavController()?.navigationUp()
            } else {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
            }
        }
        binding.shareBtn.clicksThrottle()
            .subscribe(TemplateDisplayFragmentShareClick(this))
        binding.useTemplate.clicksThrottle().subscribe {
            // Loads the first page's note from the database, hands it to the template applier, and
            // passes the applier's result to the subscriber that closes the screen.
            BlockRepository.getNoteInDb(firstPageId).flatMap(TemplateDisplayFragmentTemplateApplier(this))
                .subscribe(TemplateDisplayFragmentAppliedScreenCloser(this))
        }
        initForCustomTemplate()

        // The tip waits 300 ms, runs on the main thread, and is bound to this fragment's
        // lifecycle.
        Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                showPopup()
            }
        registerOpenPageEvent()
    }

    private fun showPopup() {
        //是否提示过
        if (!SpService.getBoolean("is_show_template_tip", false)) {
            val contentView = LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_template_tip, binding.root,false)
            // Measuring with UNSPECIFIED fills measuredWidth before the popup is shown, because
            // the x offset below needs it.
            contentView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val popupWindow = PopupWindow(
                contentView,
                WRAP_CONTENT,
                WRAP_CONTENT
            )
            // Integer math shifts the popup left by 25/40 of its width, truncated toward zero: a
            // width of 201 gives -201*25/40 = -125 px. The popup also moves up by 20 dp relative
            // to the share button.
            popupWindow.showAsDropDown(binding.shareBtn, -contentView.measuredWidth * 25/40, (-20).dp )
            // The flag is set as soon as the tip is shown, so closing the tip early still prevents
            // it from appearing again.
            SpService.putBoolean("is_show_template_tip",true)
            // This timer is not bound to the lifecycle; it dismisses the popup after 5 seconds.
            Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread(), false).subscribe(
                TemplateDisplayFragmentPopupDismisser(popupWindow))
        }

    }

    private fun registerOpenPageEvent() {
        // Keeps only openable pages that came from an activity whose simple class name matches
        // this fragment's host activity. The flow runs only while the fragment is RESUMED, and
        // launchInWithCatchError collects it in lifecycleScope.
        RxBus.subscribeEvent(OpenPageEvent::class.java, false)
            .filter(OpenablePagePredicate())
            .filter { this.requireActivity().javaClass.simpleName == it.fromActivity }
            .asFlow()
            .onEach {
                val block = it.block
                if (isInNavController()) {
                    // The pushed instance gets an empty category and no target id, so the
                    // companion's target id stays unchanged.
                    findSafeNavController()?.navigation(
                        newInstance(
                            uuid = block.uuid ?: "",
                            category = "",
                            templateTitle = block.data?.segments.toTextTitle(),
                            firstPageId = block.uuid ?: "",
                        )
                    )
                } else {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
                }
            }.flowWithLifecycle(this.lifecycle, Lifecycle.State.RESUMED)
            .launchInWithCatchError(lifecycleScope)
    }


    private fun initForCustomTemplate() {
        // The answer arrives on the main thread and shows the more-options button only for custom
        // templates.
        BlockRepository.isCustomTemplate(firstPageId).observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                isCustomTemplate = it
                binding.moreOptions.apply {
                    isVisible = it
                    // A click listener is attached on each emission, whether or not the button is
                    // visible.
                    clicksThrottle().subscribe {
                        showMoreOptions()
                    }
                }
            }
    }

    /**
     * Each return to this screen checks again whether a custom template has been removed.
     */
    override fun onResume() {
        super.onResume()
        if (isCustomTemplate) {
            finishIfDestroyed()
        }
    }

    internal fun showMoreOptions() {
        if (isCustomTemplate) {
            // take(1) builds the menu from a single snapshot of the page, so each call opens at
            // most one dialog.
            BlockRepository.getNoteInfo(firstPageId).take(1).observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this).subscribe { page ->
                TemplateOperation.showOptionsMenuDialog(
                    childFragmentManager,
                    page,
                    onDeleted = {
                        TemplateOperation.clearTemplateActivities()
                    },
                    onEdit = {
                        if (isInNavController()) {
                            // Choosing edit leaves this screen by going up in the navigation
                            // stack.
                            findSafeNavController()?.navigationUp()
                        } else {
                            ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
                        }
                    }
                )
            }
        }
    }

    private fun finishIfDestroyed() {
        if (isCustomTemplate) {
            // Unlike showMoreOptions, this has no take(1), so every page emission is checked while
            // the subscription lives.
            BlockRepository.getNoteInfo(firstPageId).observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe(
                    { page ->
                        //判断是否已删除
                        if (page.status != BlockStatus.NORMAL) {
                            // Any status other than NORMAL leaves the screen the same way the back
                            // button does.
                            if (isInNavController()) {
                                findSafeNavController()?.navigationUp()
                            } else {
                                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
                            }
                        }
                    }
                )
        }
    }

}
