/*
 * Shows one FeatureList as a guided tour: a title, a pager of the current resource's attachments,
 * its description and a page indicator. `onViewCreated` calls `initView`, which binds the first
 * resource and wires the next and previous buttons. The buttons move `index` through
 * `resourcesList` via `gotoIndex`, which rebinds everything for the new position. On the last
 * resource, next finishes the navigation.
 */
package com.next.space.cflow.featurelist.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.editor.databinding.FragmentFeatureListBinding
import com.next.space.cflow.featurelist.adater.FeatureResourcesAdapter
import com.next.space.cflow.featurelist.model.FeatureList
import com.next.space.cflow.featurelist.model.FeatureResources
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.utils.dp

import kotlin.Unit

class FeatureListFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_feature_list) {

    companion object {
        const val KEY_FEATURE_LIST = "featureList"

        /**
         * The list is stored as an extra under `KEY_FEATURE_LIST`, and `featureList` reads it back
         * through `bindExtra`.
         */
        fun newInstance(list: FeatureList): FeatureListFragment {
            return FeatureListFragment().apply {
                putExtra(KEY_FEATURE_LIST, list)
            }
        }
    }

    private val binding by viewBinding(FragmentFeatureListBinding::bind)

    /**
     * Position in `resourcesList` that is shown now; it starts at 0 to match the first resource
     * bound in `initView`.
     */
    private var index: Int = 0

    private val adapter: FeatureResourcesAdapter = FeatureResourcesAdapter()

    private val featureList by bindExtra<FeatureList>(KEY_FEATURE_LIST)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val binding = binding
        // Without a list the view keeps its layout defaults and no click handlers are attached.
        val featureList = featureList ?: return
        binding.title.text = featureList.title

        binding.viewPager.apply {
            offscreenPageLimit = 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Forwards every page change to the adapter.
                    this@FeatureListFragment.adapter.onPageSelected(position)
                }
            })

            val isPad = isPad()
            if (isPad) {
                // Cap the pager height at its width whenever the width changes
                addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    val offset = right - left
                    // Setting layout params requests another layout, so returning early when the
                    // width is unchanged keeps each pass from setting them again. For example, a
                    // width of 600 px caps the height at 600 px.
                    if ((oldRight - oldLeft) == offset) {
                        return@addOnLayoutChangeListener
                    }
                    this.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        matchConstraintMaxHeight = offset
                    }
                }
            } else {
                // 根据宽度产生宽高
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // On other devices a 1:1 ratio keeps the pager square.
                    dimensionRatio = "W,1:1"
                }
            }
        }
        binding.next.clicks().subscribe {
            // With 3 resources `indices.last` is 2, so next finishes at index 2 and otherwise
            // advances. An empty list gives -1, so it finishes at once.
            if (index >= featureList.resourcesList.indices.last) {
                findSafeNavController()?.finishNavigation()
            } else {
                gotoIndex(index + 1)
            }
        }
        binding.previous.clicks().subscribe {
            // At the first resource previous does nothing.
            if (index > 0) {
                gotoIndex(index - 1)
            }
        }
        // Only the first resource is bound here, so previous visibility and the next label keep
        // their layout defaults until the first `gotoIndex`.
        bindResources(featureList.resourcesList.firstOrNull() ?: return)
    }

    private fun gotoIndex(index: Int) {
        val binding = binding
        val featureList = featureList ?: return
        // The index is stored before binding so later clicks compare against the new position.
        this.index = index
        bindResources(featureList.resourcesList[index])

        binding.previous.isVisible = index != 0
        // The last resource shows the complete label and all others show the forward label.
        binding.next.text = if (index == featureList.resourcesList.indices.last) {
            applicationContext.getString(com.next.space.cflow.resources.R.string.complete)
        } else {
            applicationContext.getString(com.next.space.cflow.resources.R.string.fragment_feature_list_text_1)
        }
    }

    private fun bindResources(resources: FeatureResources) {
        val binding = binding
        // Every call reattaches the same adapter and replaces its data with this resource's
        // attachments.
        binding.viewPager.setUpOverScroll(0)
        binding.viewPager.adapter = adapter
        binding.description.setSpanText(null, resources.description, null)
        adapter.bindData(true, resources.attachments)

        binding.indicatorView.apply {
            // The indicator is reattached after the new attachments are bound, so it follows the
            // current pager content.
            setupWithViewPager(binding.viewPager)
            setSliderWidth(16f.dp)
            setSliderHeight(2f.dp)
        }
    }
}
