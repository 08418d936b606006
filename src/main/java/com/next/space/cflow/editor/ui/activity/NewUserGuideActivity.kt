/*
 * Shows a five-page onboarding guide in a ViewPager with a dot indicator, where each page is a
 * looping video above a description whose key phrases are recolored. On creation the activity
 * builds the pages, binds them to the adapter and requests the space guide activity event, whose
 * result it ignores. onPageSelected reveals the finish button only on the last page. Pressing it
 * reads the cached event, completes it by its uuid and requests the event again; when that chain
 * completes, the activity returns RESULT_OK with its launching intent and closes. Each
 * GuideFragment gets its text and video URL as extras set in newInstance.
 */
package com.next.space.cflow.editor.ui.activity

import android.net.Uri
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.MediaController
import androidx.viewpager.widget.ViewPager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.editor.databinding.ActivityNewUserGuideBinding
import com.next.space.cflow.editor.databinding.FragmentNewUserGuideBinding
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.widget.BaseFragmentAdapter
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zhpan.indicator.enums.IndicatorStyle
import retrofit2.CacheType
import skin.support.content.res.SkinCompatResources
import java.util.concurrent.TimeUnit

class NewUserGuideActivity : BaseActivity(com.next.space.cflow.editor.R.layout.activity_new_user_guide), ViewPager.OnPageChangeListener {
    private val binding by viewBinding(ActivityNewUserGuideBinding::bind)
    /**
     * The adapter's page count decides which page shows the finish button in onPageSelected.
     */
    private val adapter by lazy { BaseFragmentAdapter(supportFragmentManager) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        loadData()
    }

    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
    }

    private fun loadData() {
        // The day is passed as milliseconds: TimeUnit.DAYS.toMillis(1) gives 86,400,000. The
        // emitted event is not used here, and the finish flow later reads the event with
        // CacheType.ifCache.
        EditorRepository.getSpaceGuideActivityEvent(CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
            .bindLifecycle(this)
            .subscribe()
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener { onBackPressed() }
        val act = this
        with(binding.titleBar.rightButton) {
            setTextColor(SkinCompatResources.getColor(act, R.color.text_color_1))
            setOnClickListener {
                EditorProvider.getInstance().startCommonPageDisplay(
                    act,
                    "c7e03855-8742-4453-abea-ab0625209955"
                )
            }
        }

        binding.viewPager.offscreenPageLimit = 0
        binding.viewPager.setUpOverScroll()
        binding.viewPager.adapter = adapter
        // Index i of the list holds file i+1, so page three (index 2) plays guide_new_user_3.mp4.
        // Pads get a separate path.
        val videoUrls: List<String> = if (isPad()) {
            (1..5).map { "https://assets.example/android/guide/pad/guide_new_user_$it.mp4" }
        } else {
            (1..5).map { "https://assets.example/android/guide/guide_new_user_$it.mp4" }
        }
        val desc1 = applicationContext.getString(R.string.newuserguideactivity_kt_str_1)
        val desc2 = applicationContext.getString(R.string.newuserguideactivity_kt_str_3)
        val desc3 = applicationContext.getString(R.string.newuserguideactivity_kt_text_0)
        val desc4 = applicationContext.getString(R.string.newuserguideactivity_kt_text_1)
        val desc5 = applicationContext.getString(R.string.newuserguideactivity_kt_text_2)
        // Each description is paired with the phrases to recolor inside it. The fifth page
        // highlights three phrases, the others one each.
        val fragmentList = listOf(
            GuideFragment.newInstance(buildSpan(desc1, listOf(applicationContext.getString(R.string.newuserguideactivity_kt_str_2))), videoUrls[0]),
            GuideFragment.newInstance(buildSpan(desc2, listOf(applicationContext.getString(R.string.newuserguideactivity_kt_str_4))), videoUrls[1]),
            GuideFragment.newInstance(buildSpan(desc3, listOf(applicationContext.getString(R.string.newuserguideactivity_kt_str_5))), videoUrls[2]),
            GuideFragment.newInstance(buildSpan(desc4, listOf(applicationContext.getString(R.string.newuserguideactivity_kt_str_6))), videoUrls[3]),
            GuideFragment.newInstance(buildSpan(desc5, listOf(applicationContext.getString(R.string.newuserguideactivity_kt_str_7), applicationContext.getString(R.string.newuserguideactivity_kt_str_8), applicationContext.getString(R.string.newuserguideactivity_kt_str_9))), videoUrls[4]),
        )
        adapter.bindData(notify = true, fragmentList)
        with(binding.indicatorView) {
            val context = this@NewUserGuideActivity
            setSliderColor(
                SkinCompatResources.getColor(context, R.color.text_color_5),
                SkinCompatResources.getColor(context, R.color.text_color_4)
            )
            setSliderWidth(8.dp)
            setSliderHeight(8.dp)
            setSlideMode(3)
            setIndicatorStyle(IndicatorStyle.CIRCLE)
            setupWithViewPager(binding.viewPager)
        }

        // ViewPager does not call onPageSelected for the starting page, so the finish button keeps
        // its layout visibility until the user first changes page.
        binding.viewPager.addOnPageChangeListener(this)
        binding.finishBtn.setOnClickListener {
            // The steps run in order: cached event, then completion, then a fresh request with a
            // one-day cache. A null event or uuid still reaches the completion call through
            // orEmpty.
            EditorRepository.getSpaceGuideActivityEvent(CacheType.ifCache)
                .flatMap { EditorRepository.completeActivityEvent(it?.uuid.orEmpty(), true) }
                .flatMap { EditorRepository.getSpaceGuideActivityEvent(CacheType.firstCache, TimeUnit.DAYS.toMillis(1)) }
                .let { observable ->
                    // show a progress HUD on the top activity while the event is being completed
                    getTopFragmentActivity()?.let { context ->
                        observable.compose(ProgressHUDTransformerImpl<ActivityDetailDTO>(context).apply {
                            loadingNotice = ""
                            successNotice = ""
                            errorNotice = null
                        })
                    } ?: observable
                }
                .doOnComplete {
                    // This runs only when every step completes. On error the activity stays open
                    // and the user can press the button again.
                    setResult(RESULT_OK, intent)
                    finish()
                }
                .bindLifecycle(this@NewUserGuideActivity)
                .subscribe()
        }
    }

    /**
     * Only the first occurrence of each phrase is colored. Empty phrases and phrases not found in
     * str are skipped. Example: in "Tap here to start", "here" is found at index 4, so the span
     * covers [4, 8).
     */
    private fun buildSpan(str: String, colorSpan: List<String>): SpannableStringBuilder {
        val sb = SpannableStringBuilder(str)
        colorSpan.forEach {
            if (it.isNotEmpty()) {
                val startIndex = str.indexOf(it)
                if (startIndex >= 0) {
                    val span = ForegroundColorSpan(SkinCompatResources.getColor(this@NewUserGuideActivity, R.color.text_color_1))
                    // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the color
                    // and text appended at its end does not.
                    sb.setSpan(span, startIndex, startIndex + it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return sb
    }

    private fun getUrl(id: Int): String = "android.resource://${this.packageName}/$id"

    override fun onPageScrollStateChanged(state: Int) {
        //nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // With five pages, count - 1 is 4, so only the last page shows the button. INVISIBLE keeps
        // its layout space so the page content does not shift.
        binding.finishBtn.visibility =
            if (position >= adapter.count - 1) View.VISIBLE else View.INVISIBLE
    }

    class GuideFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_new_user_guide) {

        private val binding by viewBinding(FragmentNewUserGuideBinding::bind)
        /**
         * Both extras default to an empty value when the fragment is created without newInstance.
         */
        private val desc: CharSequence by bindExtra(KEY_DESC, "")
        private val url by bindExtra(KEY_URL, "")

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            initView()
        }

        private fun initView() {
            binding.descTv.text = desc
            val ctr = MediaController(requireContext())
            // The controller is attached but hidden, so no playback controls appear over the guide
            // video.
            ctr.visibility = View.INVISIBLE
            binding.videoView.setMediaController(ctr)
            // A failure here is only logged, and the page still shows its description.
            try {
                binding.videoView.setVideoURI(Uri.parse(url))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Playback starts once the media is prepared and then loops, so the clip repeats for
            // as long as the page is shown.
            binding.videoView.setOnPreparedListener { mp ->
                mp.start()
                mp.isLooping = true
            }
        }

        companion object {
            const val KEY_DESC = "desc"
            const val KEY_URL = "url"
            /**
             * The keys match the bindExtra delegates above, which read desc and url back in
             * onViewCreated.
             */
            fun newInstance(desc: CharSequence, url: String): GuideFragment {
                val fragment = GuideFragment()
                fragment.putExtra(KEY_DESC, desc)
                fragment.putExtra(KEY_URL, url)
                return fragment
            }
        }
    }
}
