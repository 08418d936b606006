/*
 * Shows a guided run of sub-tasks from a serialized NewUserActivityEntity argument: a ViewPager2
 * holds one page per sub-activity, and a horizontal strip of titles above it scrolls and restyles
 * in step with paging. initData builds the strip and installs the adapter. The page-change
 * callback then moves the strip, highlights titles, lays out the two bottom buttons through
 * updateButtonStyle and marks some tasks completed. The action button reads the current page's
 * activity and either saves an image to the album or opens a link. The callback is registered in
 * setListener and removed in onDestroyView, and it shares pageScrollState, currentItem and the two
 * colors with initData.
 */
package com.next.space.cflow.user.ui.fragment

import android.animation.ArgbEvaluator
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.setFont
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentTyroWorkoutDetailsBinding
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import com.next.space.cflow.user.ui.adapter.NewUserTaskDetailsAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import skin.support.content.res.SkinCompatResources

class TyroWorkoutDetailsFragment : BaseFragment<Unit>(R.layout.fragment_tyro_workout_details) {
    /**
     * Created by the view-binding delegate from the fragment's view, so it is usable only between
     * onViewCreated and onDestroyView.
     */
    internal val binding: FragmentTyroWorkoutDetailsBinding by viewBinding(
        TyroWorkoutDetailsFragmentBindingFactory(),
        emptyVbCallback()
    )

    /**
     * Reused on every drag frame to blend a title from textColor toward currentTextColor.
     */
    private val argbEvaluator = ArgbEvaluator()

    /**
     * Last state reported to onPageScrollStateChanged, one of the ViewPager2 SCROLL_STATE_*
     * values; onPageScrolled reads it to tell a finger drag from settling.
     */
    private var pageScrollState = 0

    /**
     * Color for titles that are not selected; it stays 0 until initData loads it from the skin.
     */
    private var textColor = 0

    /**
     * Color for the highlighted title, also loaded in initData.
     */
    private var currentTextColor = 0

    /**
     * Page index captured when a drag starts; onPageScrolled compares against it to tell forward
     * scrolling from backward scrolling.
     */
    private var currentItem = 0
    /**
     * initData runs last, so the page callback and button listeners are already attached when the
     * indicator views and adapter are created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        val titleBar = binding.titleBar
        bindTitleBarLeftBtn(titleBar)
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // 禁止手动滑动指示器
        binding.indicatorScrollView.setOnTouchListener { _, _ -> true }
    }

    private fun setListener() {
        binding.viewPagerRoot.setOnClickListener {
            // 消费点击事件
        }

        // Both title-bar buttons go back; if findSafeNavController returns null the click does
        // nothing.
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        binding.titleBar.rightButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        binding.viewPager.registerOnPageChangeCallback(onPageChangeCallback)

        // Advances one page and disables itself instead of wrapping. Example: with 3 pages at
        // index 2, childIndex 3 is not below 3, so the button is disabled. A missing adapter
        // counts as 0 items.
        binding.btnNext.setOnClickListener {
            val childIndex = binding.viewPager.currentItem + 1
            val adapter = binding.viewPager.adapter
            if (childIndex < (adapter?.itemCount ?: 0)) {
                binding.viewPager.setCurrentItem(childIndex)
            } else {
                binding.btnNext.isEnabled = false
            }
        }

        // The cast assumes the pager always holds a NewUserTaskDetailsAdapter. The first special
        // uuid only saves the image, and only when its first resource has a non-blank imgUrl. It
        // then returns and never opens a link. For other activities a non-empty link wins over the
        // two uuid fallbacks. Any other activity with no link does nothing.
        binding.btnAction.setOnClickListener {
            binding.viewPager.adapter?.let {
                val adapter = it as NewUserTaskDetailsAdapter
                val activity = adapter.getItemActivity(binding.viewPager.currentItem)
                if (activity.uuid == "be5f2ab7-6ab2-4c41-a7ac-04dbb028e1b1") {
                    if (activity.resourceList?.firstOrNull()
                            ?.imgUrl?.isNotBlank() == true
                    ) {
                        // 保存固定的联系人图片,而非资源自身的 imgUrl
                        downloadImage("https://work.weixin.qq.com/ct/CONTACT_ID_PLACEHOLDER")
                    }
                    return@setOnClickListener
                }
                if (activity.link?.isNotEmpty() == true) {
                    showLink(activity.link!!)
                } else if (activity.uuid == "f1b4c928-e762-469c-9e90-8ffcf723a120") {
                    showLink("https://workspace.example/download")
                } else if (activity.uuid == "7c01f540-49ce-40bd-bdc4-6f02a5a6ed5f") {
                    //展示首页
                    showLink("https://workspace.example/")
                }
            }
        }
    }


    override fun onDestroyView() {
        binding.viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        super.onDestroyView()
    }

    /**
     * A link counts as a share page only when the host is inner and the path has exactly two
     * segments, the first being "share". Example: path /share/abc gives segments [share, abc] and
     * opens page "abc". Path /share/abc/x has three segments and falls through to the web view.
     */
    private fun showLink(url: String) {
        val uri = url.toUri()
        if (GlobalHostConfig.isInnerHost(uri.host)
            && uri.pathSegments?.size == 2
            && uri.pathSegments?.get(0) == "share"
        ) {
            val pageId = uri.pathSegments!![1]
            showSharePage(pageId)
        } else {
            showWebPage(url)
        }
    }


    private fun showSharePage(pageId: String) {
        // Opens the page by id through the EditorProvider singleton instead of loading the URL.
        EditorProvider.getInstance().startCommonPageDisplay(requireContext(), pageId)
    }

    private fun showWebPage(url: String) {
        // Prefers in-app navigation to a WebViewFragment. When no nav controller is found, it
        // falls back to the DRouter web-view route with the URL passed as the "url" extra.
        val navController = findSafeNavController()
        if (navController != null) {
            navController.navigation(WebViewFragment.newInstance(url))
        } else {
            DRouter.build("/common/webView").putExtra("url", url).start()
        }
    }

    /**
     * Sets the bottom row for one page. isNext is true on the last page: there Next is hidden and
     * the action button, if shown, gets a 5:1 dimension ratio. On other pages the ratio is cleared
     * on both buttons and they share the row with equal horizontal weights. Activities with no
     * action leave Next alone.
     */
    private fun updateButtonStyle(activity: ActivityDetailDTO, isNext: Boolean) {

        // Pair of (button label, explanation text) for the three known uuids; an empty second
        // value hides the explanation line. Any other uuid yields null and falls through to the
        // link-based rules below.
        val textInfo = when (activity.uuid) {
            "f1b4c928-e762-469c-9e90-8ffcf723a120" ->
                Pair(
                    applicationContext.getString(com.next.space.cflow.resources.R.string.activityevents_kt_str_3),
                    applicationContext.getString(com.next.space.cflow.resources.R.string.tyroworkoutdetailsfragment_kt_str_0)
                )

            "7c01f540-49ce-40bd-bdc4-6f02a5a6ed5f" ->
                Pair(
                    applicationContext.getString(com.next.space.cflow.resources.R.string.activityevents_kt_str_3),
                    applicationContext.getString(com.next.space.cflow.resources.R.string.tyroworkoutdetailsfragment_kt_str_1)
                )

            "be5f2ab7-6ab2-4c41-a7ac-04dbb028e1b1" ->
                Pair(applicationContext.getString(com.next.space.cflow.resources.R.string.tyroworkoutdetailsfragment_kt_str_2), "")

            else -> {
                null
            }
        }

        if (textInfo != null) {
            binding.btnAction.text = textInfo.first
            binding.btnAction.isVisible = true
            if (textInfo.second.isEmpty()) {
                binding.tvActionExplain.isVisible = false
            } else {
                binding.tvActionExplain.isVisible = true
                binding.tvActionExplain.text = textInfo.second
            }

            if (isNext) {
                var params = binding.btnAction.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "w,5:1"
                binding.btnAction.layoutParams = params

                binding.btnNext.isVisible = false
            } else {
                var params = binding.btnAction.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = null
                params.horizontalWeight = 1f
                binding.btnAction.layoutParams = params

                params = binding.btnNext.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = null
                params.horizontalWeight = 1f
                binding.btnNext.layoutParams = params

                binding.btnNext.isVisible = true
            }
            // Returns so the generic link rules below don't overwrite the special label.
            return
        }
        // Generic activities never show the explanation line.
        binding.tvActionExplain.isVisible = false
        // An activity with a link gets the generic label, except for one excluded uuid, which is
        // treated as having no action.
        if (activity.link?.isNotEmpty() == true && activity.uuid != "b7c58a5f-b2ab-4379-8171-979e979a50e5") {
            binding.btnAction.text =
                applicationContext.getString(com.next.space.cflow.resources.R.string.fragment_tyro_workout_details_text_1)
            binding.btnAction.isVisible = true

            if (isNext) {
                var params = binding.btnAction.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "w,5:1"
                binding.btnAction.layoutParams = params

                binding.btnNext.isVisible = false
            } else {
                var params = binding.btnAction.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = null
                params.horizontalWeight = 1f
                binding.btnAction.layoutParams = params

                params = binding.btnNext.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = null
                params.horizontalWeight = 1f
                binding.btnNext.layoutParams = params

                binding.btnNext.isVisible = true
            }
        } else {
            // No action button: Next carries the 5:1 ratio alone, and on the last page it is
            // hidden too, leaving no button at all.
            var params = binding.btnNext.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "w,5:1"
            binding.btnNext.layoutParams = params

            binding.btnAction.isVisible = false
            if (isNext) {
                binding.btnNext.isVisible = false
            } else {
                binding.btnNext.isVisible = true
            }
        }
    }

    /**
     * Restores the plain style (scale 1, textColor, normal font) on every title after selectIndex;
     * titles up to and including it are left as they are. Example: selectIndex 1 with 4 children
     * resets indices 2 and 3. The trailing Space has no title view, so the null check skips it.
     */
    private fun resetIndicatorStyle(selectIndex: Int) {
        val childCount = binding.indicatorLayout.childCount
        for (index in 0..<childCount) {
            if (index <= selectIndex) continue
            val indicatorItemView = binding.indicatorLayout.getChildAt(index)
            val textView = indicatorItemView.findViewById<TextView>(R.id.tvIndicatorTitle)
            if (textView != null) {
                textView.scaleX = 1f
                textView.scaleY = 1f
                textView.setTextColor(textColor)
                textView.setFont(FontType.NORMAL)
            }
        }
    }

    private fun initData() {
        // Both colors are read before any indicator is built, because the page callback and
        // resetIndicatorStyle depend on them.
        textColor = SkinCompatResources.getColor(context, com.next.space.cflow.resources.R.color.text_color_5)
        currentTextColor = SkinCompatResources.getColor(context, com.next.space.cflow.resources.R.color.text_color_1)
        // A missing argument, or one of the wrong type, gives null: the title is empty, no
        // indicator items are built and no adapter is set.
        val baseActivity = arguments?.getSerializable(ACTIVITY_KEY) as? NewUserActivityEntity
        binding.titleBar.title.text = baseActivity?.activityDetail?.name ?: ""
        baseActivity?.subActivityList?.forEachIndexed { index, dto ->
            val indicatorView = LayoutInflater.from(requireContext())
                .inflate(R.layout.indicator_tyro_workout, null)
            indicatorView.findViewById<View>(R.id.pointView).let {
                // Completed sub-activities get a colored point; others keep the layout's default.
                if (dto.status == ActivityDetailDTO.ActivityState.COMPLETED) {
                    it.setBackgroundColor(
                        SkinCompatResources.getColor(
                            context,
                            com.next.space.cflow.resources.R.color.main_color_B1
                        )
                    )
                }
            }
            indicatorView.findViewById<TextView>(R.id.tvIndicatorTitle).let {
                it.text = dto.name
                // Pivot at the top-left corner makes the 1.2 scaling grow right and down, so the
                // title's left edge stays where the scroll math expects it.
                it.pivotX = 0F
                it.pivotY = 0F
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The first title starts highlighted (bold, scaled, selected color) to match page
                // 0 before any scroll callback runs. Only the first item gets the 24dp left inset.
                if (index == 0) {
                    layoutParams.leftMargin = 24.dp
                    it.setTextColor(
                        SkinCompatResources.getColor(
                            context,
                            com.next.space.cflow.resources.R.color.text_color_1
                        )
                    )
                    it.setFont(FontType.BOLD)

                    it.scaleX = 1.2F
                    it.scaleY = 1.2F
                }
                binding.indicatorLayout.addView(indicatorView, layoutParams)
            }
        }
        // The 500dp trailing Space lets the scroll view move far enough for the last titles to
        // reach the left edge. It also makes the child count one more than the page count, which
        // is why the callbacks treat childCount - 2 as the last page.
        binding.indicatorLayout.addView(
            Space(requireContext()),
            LinearLayout.LayoutParams(500.dp, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        // The adapter is installed only for a non-empty list, and the buttons are first styled for
        // page 0 with isNext false.
        baseActivity?.subActivityList?.let {
            if (it.isNotEmpty()) {
                updateButtonStyle(it.first(), false)
                val adapter = NewUserTaskDetailsAdapter(childFragmentManager, lifecycle)
                adapter.setActivityList(it.toMutableList())
                binding.viewPager.adapter = adapter
            }
        }
    }

    /**
     * description：监听页面滚动与切换
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Keeps the strip aligned with the pager and animates the title being scrolled toward.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Scroll offset is the summed width of all titles before position plus the fraction of
            // the current title's width. Example: widths 100 and 120 at position 1, offset 0.5
            // give 100 + 60 = 160. It uses measured widths, so it reads 0 before layout.
            var leftViewWidth = 0
            if (position >= 1) {
                for (index in 0..position - 1) {
                    leftViewWidth += binding.indicatorLayout.getChildAt(index).measuredWidth
                }
            }
            val offsetX = positionOffset * binding.indicatorLayout.getChildAt(position).measuredWidth
            binding.indicatorScrollView.scrollTo((leftViewWidth + offsetX).toInt(), 0)
            // Scrolling back below the page where the drag began only clears the titles ahead of
            // position; no title is re-highlighted here.
            if (position < currentItem) {
                resetIndicatorStyle(position)
                return
            }
            // Frame 2 of the current thread's stack names the log tag; the entry is written only
            // when saveLogForTag allows that tag.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(
                    LogLevel.D,
                    tag,
                    "position=$position positionOffset=$positionOffset pageScrollState=$pageScrollState currentItem=$currentItem"
                )
            }
            // Picks which title to restyle. While dragging forward from currentItem, position
            // still equals currentItem with a non-zero offset, so the next title is chosen, unless
            // it would be the trailing Space. Example: currentItem 0, dragging, position 0, offset
            // 0.3 gives realPosition 1.
            val realPosition =
                if ((position == currentItem && positionOffset == 0f) || position > currentItem) {
                    position
                } else if (position + 1 < binding.indicatorLayout.childCount - 1 && pageScrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                    position + 1
                } else {
                    position
                }
            val indicatorItemView = binding.indicatorLayout.getChildAt(realPosition)
            val textView = indicatorItemView.findViewById<TextView>(R.id.tvIndicatorTitle)
            textView?.let {
                // Once the drag ends or the offset reaches 0, the title snaps to the full
                // highlight with no blending.
                if (positionOffset == 0f || pageScrollState != ViewPager2.SCROLL_STATE_DRAGGING) {
                    it.scaleX = 1.2F
                    it.scaleY = 1.2F
                    it.setTextColor(currentTextColor)
                    it.setFont(FontType.BOLD)
                    return
                }
                // During a drag the color blends linearly with the offset, and the font turns bold
                // past the halfway point.
                val evaluator =
                    argbEvaluator.evaluate(positionOffset, textColor, currentTextColor) as Int
                it.setTextColor(evaluator)
                if (positionOffset > 0.5F) {
                    it.setFont(FontType.BOLD)
                }
                // The scale gain is offset × 0.2 rounded to two places. Example: offset 0.37 gives
                // 0.074, which rounds to 0.07, so the scale is 1.07. The gain approaches 0.2,
                // matching the 1.2 used for a selected title.
                val bigDecimal =
                    BigDecimal(positionOffset * 0.2).setScale(2, RoundingMode.HALF_UP).toFloat()
                val scaleElement = Thread.currentThread().stackTrace[2]
                val scaleTag = "${scaleElement.fileName}-${scaleElement.methodName}"
                if (saveLogForTag(scaleTag)) {
                    enqueueLog(LogLevel.D, scaleTag, "bigDecimal=$bigDecimal")
                }
                it.scaleX = 1F + bigDecimal
                it.scaleY = 1F + bigDecimal
            }
        }

        // Restyles the buttons for the newly selected page. The page is treated as last when
        // position equals childCount - 2, one less than the children because of the trailing
        // Space.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.viewPager.adapter?.let {
                val activity =
                    (it as NewUserTaskDetailsAdapter).getItemActivity(position)
                val element = Thread.currentThread().stackTrace[2]
                val tag = "${element.fileName}-${element.methodName}"
                if (saveLogForTag(tag)) {
                    enqueueLog(
                        LogLevel.D,
                        tag,
                        "onPageSelected position=$position childCount =${binding.indicatorLayout.childCount - 2}"
                    )
                }
                updateButtonStyle(activity, position == binding.indicatorLayout.childCount - 2)
                // 进入登录类任务时,将其标记为已完成
                activity.uuid?.let {
                    // isLoginTask is true for every uuid except two, so most pages are marked
                    // completed on selection. The call runs on the io scheduler, and its result is
                    // handled on the main thread by the highlighter for this position. Errors are
                    // passed to an ignorer.
                    if (it.isNotEmpty() && isLoginTask(it)) {
                        EditorProvider.getInstance()
                            .setActivityCompleted(it)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                TyroWorkoutDetailsFragmentIndicatorHighlighter(
                                    this@TyroWorkoutDetailsFragment,
                                    position
                                ),
                                TyroWorkoutDetailsFragmentIndicatorErrorIgnorer
                            )
                    }
                }

            }

        }

        // currentItem is captured only when a drag begins, so page changes from the Next button
        // don't update it.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            pageScrollState = state
            if (pageScrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                currentItem = binding.viewPager.currentItem
            }
        }
    }

    /**
     * Turns the URL into a bitmap through the mapper built from it and this fragment, then saves
     * the bitmap to the album under a random name. The work runs on io, and the result is
     * delivered on the main thread to the saved-to-album handler. Errors go to an ignorer.
     */
    private fun downloadImage(imageUrl: String) {
        Observable.just(imageUrl)
            .flatMap(TyroWorkoutDetailsFragmentQrCodeBuilder(imageUrl, this))
            .flatMap { bitmap ->
                val fileName = UUID.randomUUID().toString() + ".jpg"
                // A random file name keeps repeated saves from overwriting each other in the
                // album.
                // Emits the saved image's location in the album.
                SystemUtils.saveImageToAlbum(requireActivity(), fileName, bitmap)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                TyroWorkoutDetailsFragmentSavedToAlbumToast,
                TyroWorkoutDetailsFragmentSaveErrorIgnorer
            )
    }

    companion object {
        /**
         * Argument key under which the serialized NewUserActivityEntity is read in initData.
         */
        private const val ACTIVITY_KEY = "activity"

    }

    /**
     * Excludes exactly the two uuids that get link fallbacks in the action button and custom
     * labels in updateButtonStyle.
     */
    private fun isLoginTask(uuid: String): Boolean {
        return uuid != "f1b4c928-e762-469c-9e90-8ffcf723a120" && uuid != "7c01f540-49ce-40bd-bdc4-6f02a5a6ed5f"
    }

}
