package com.zenrorel.media.preview

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.zenrorel.media.preview.model.url.ImageUrl
import com.zenrorel.media.preview.ui.PreviewActivity
import com.zenrorel.media.preview.ui.PreviewFragment

/**
 * Opens the picture previewer: `PreviewBuilder(activity).setUrls(urls).setCurrentIndex(i)
 * .start(view, name)` (the clicked view grows into the picture when a transition name is given).
 */
class PreviewBuilder(private val activity: Activity) {

    private val urls = ArrayList<ImageUrl>()
    private var currentIndex = 0
    private var fragmentClass: Class<out PreviewFragment> = PreviewFragment::class.java

    fun setUrls(urls: List<ImageUrl>): PreviewBuilder = apply {
        this.urls.clear()
        this.urls.addAll(urls)
    }

    fun setCurrentIndex(index: Int): PreviewBuilder = apply { currentIndex = index }

    /**
     * The page class: the app's PreviewFragment subclass (with a public no-argument constructor).
     */
    fun setUserFragment(fragmentClass: Class<out PreviewFragment>): PreviewBuilder = apply { this.fragmentClass = fragmentClass }

    @JvmOverloads
    fun start(sharedView: View? = null, transitionName: String? = null) {
        val intent = Intent(activity, PreviewActivity::class.java)
            .putExtra(PreviewActivity.KEY_URLS, urls)
            .putExtra(PreviewActivity.KEY_INDEX, currentIndex)
            .putExtra(PreviewActivity.KEY_FRAGMENT, fragmentClass.name)
        if (sharedView != null && transitionName != null) {
            intent.putExtra(PreviewActivity.KEY_TRANSITION_NAME, transitionName)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, transitionName)
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
        }
    }
}
