package com.zenrorel.media.preview.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenrorel.media.preview.model.url.ImageUrl
import com.zenrorel.utils.DensityUtil

/**
 * The full-screen picture previewer that PreviewBuilder starts: one page (the app's
 * PreviewFragment subclass) per picture, swiped in a PhotoViewPager, with "n/total" on top.
 */
class PreviewActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val urls = (intent.getSerializableExtra(KEY_URLS) as? ArrayList<ImageUrl>).orEmpty()
        if (urls.isEmpty()) {
            finish()
            return
        }
        val startIndex = intent.getIntExtra(KEY_INDEX, 0).coerceIn(0, urls.size - 1)
        val transitionName = intent.getStringExtra(KEY_TRANSITION_NAME)
        @Suppress("UNCHECKED_CAST")
        val fragmentClass = intent.getStringExtra(KEY_FRAGMENT)
            ?.let { Class.forName(it) as Class<out PreviewFragment> } ?: PreviewFragment::class.java
        if (transitionName != null && savedInstanceState == null) {
            supportPostponeEnterTransition()
        }

        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val pager = PhotoViewPager(this).apply { id = View.generateViewId() }
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val indicator = TextView(this).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            visibility = if (urls.size > 1) View.VISIBLE else View.GONE
        }
        root.addView(indicator, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL
        ).apply { topMargin = DensityUtil.dip2px(40) })
        setContentView(root)

        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = urls.size

            override fun getItem(position: Int): Fragment {
                return fragmentClass.getDeclaredConstructor().newInstance().apply {
                    arguments = Bundle().apply {
                        putSerializable(PreviewFragment.KEY_URL, urls[position])
                        putInt(PreviewFragment.KEY_INDEX, position)
                        if (position == startIndex && transitionName != null) {
                            putString(PreviewFragment.KEY_TRANSITION_NAME, transitionName)
                        }
                    }
                }
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${urls.size}"
            }
        })
        pager.setCurrentItem(startIndex, false)
        indicator.text = "${startIndex + 1}/${urls.size}"
    }

    companion object {
        const val KEY_URLS = "preview_urls"
        const val KEY_INDEX = "preview_index"
        const val KEY_FRAGMENT = "preview_fragment"
        const val KEY_TRANSITION_NAME = "preview_transition_name"
    }
}
