/*
 * Shows a tabbed sheet for moving around a PDF. It offers page thumbnails and a title list, plus
 * an annotation page when `padStyle` is set. Choosing an entry on any page passes that page index
 * to `originCallBack` and then navigates up, which closes the sheet. `padStyle` picks the layout:
 * `llPad` with three pages and a close button, or `llPhone` with two. As the pager scrolls, this
 * fragment switches each child's list on or off so that only the current page's list is shown
 * while idle.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.example.pdflibrary.view.PDFViewForeground
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.PdfTreeNode
import com.next.space.cflow.editor.databinding.DialogPdfLayoutBinding
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController

/**
 * The constructor arguments are kept only as fields and not in the fragment arguments. An instance
 * the system recreates through the no-arg constructor therefore has an empty path and no catalogue
 * or callback.
 */
class PdfDialogFragment(
    private val passWord: String?,
    private val pdfFilePath: String,
    private val catelogues: MutableList<PdfTreeNode>,
    originCallBack: (Int) -> Unit,
    val pageCount: Int,
    val padStyle: Boolean,
    val pdfViewForeground: PDFViewForeground? = null,
) : BaseFragment<Unit>(R.layout.dialog_pdf_layout), ViewPager.OnPageChangeListener {
    /** The system restores the sheet without its file, its PDF view and callback (a recreated activity): it closes. */
    constructor() : this(null, "", mutableListOf(), {}, 0, false)

    /**
     * The child pages are kept so that `onPageScrollStateChanged` can toggle their lists.
     */
    private var thumbnailFragment: PdfThumbnailFragment? = null
    /**
     * This stays null in the phone layout, so the `?.` calls on it do nothing there.
     */
    private var annotationFragment: PdfAnnotationFragment? = null
    private var titleFragment: PdfTitleFragment? = null
    private val binding by viewBinding(DialogPdfLayoutBinding::bind)

    /**
     * The children get wrappers `{ callBack(it) }`, so they drop the result of `navigationUp`.
     * `findSafeNavController()` may be null, and then the sheet stays open after the callback
     * runs.
     */
    private val callBack: (Int) -> Boolean? = {
        originCallBack.invoke(it)
        findSafeNavController()?.navigationUp()
    }


    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // A restored instance has only the default constructor values, so there is no file to
        // show. It closes at once instead of building its pages.
        if (savedInstanceState != null) {
            findSafeNavController()?.navigationUp()
            return
        }
        thumbnailFragment = PdfThumbnailFragment(passWord, pdfFilePath, pageCount) { callBack(it) }
        titleFragment = PdfTitleFragment(catelogues) { callBack(it) }
        if (padStyle) {
            binding.ivClose.clicksThrottle().subscribe {
                findNavController().navigationUp()
            }
            annotationFragment = PdfAnnotationFragment(pdfViewForeground) { callBack(it) }
            binding.llPad.visibility = View.VISIBLE
            binding.llPhone.visibility = View.GONE

            // The order of the pages must match the tab titles: 0 is thumbnails, 1 is titles and 2
            // is annotations. `onPageScrollStateChanged` relies on these indices.
            binding.vpPad.adapter = ViewPagerAdapter(
                childFragmentManager, listOf(
                    thumbnailFragment!!,
                    titleFragment!!,
                    annotationFragment!!
                )
            )
            binding.tabPad.setViewPager(
                binding.vpPad, arrayOf(
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.pdfdialogfragment_kt_str_0),
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.pdfdialogfragment_kt_str_1),
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.pdfdialogfragment_kt_str_2)
                )
            )
            binding.vpPad.addOnPageChangeListener(this)
            // A limit of 3 keeps all three pages attached while the user swipes. In the phone
            // branch the default limit of 1 already keeps both of its two pages.
            binding.vpPad.offscreenPageLimit = 3
        } else {
            binding.llPad.visibility = View.GONE
            binding.llPhone.visibility = View.VISIBLE
            binding.vp.adapter =
                ViewPagerAdapter(childFragmentManager, listOf(thumbnailFragment!!, titleFragment!!))

            binding.tab.setViewPager(
                binding.vp, arrayOf(
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.pdfdialogfragment_kt_str_0),
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.pdfdialogfragment_kt_str_1)
                )
            )
            binding.vp.addOnPageChangeListener(this)
        }

    }


    /**
     * A state of 0 is the ViewPager idle state. For example, with the pad layout idle on item 2,
     * the annotation list alone stays visible.
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Idle: only the list of the current page stays visible
        if (state == 0) {
            if (padStyle) {
                if (binding.vpPad.currentItem == 0) {
                    thumbnailFragment?.setRcvVisible(true)
                    titleFragment?.setRcvVisible(false)
                    annotationFragment?.setRcvVisible(false)
                } else if (binding.vpPad.currentItem == 1) {
                    thumbnailFragment?.setRcvVisible(false)
                    titleFragment?.setRcvVisible(true)
                    annotationFragment?.setRcvVisible(false)
                } else {
                    // In the pad layout, any index other than 0 or 1 means the annotation page.
                    thumbnailFragment?.setRcvVisible(false)
                    titleFragment?.setRcvVisible(false)
                    annotationFragment?.setRcvVisible(true)
                }

            } else {
                if (binding.vp.currentItem == 0) {
                    thumbnailFragment?.setRcvVisible(true)
                    titleFragment?.setRcvVisible(false)
                } else {
                    thumbnailFragment?.setRcvVisible(false)
                    titleFragment?.setRcvVisible(true)
                }
            }
        } else {
            // While dragging or settling all neighbouring lists are shown so the swipe does not
            // reveal an empty page.
            thumbnailFragment?.setRcvVisible(true)
            titleFragment?.setRcvVisible(true)
            annotationFragment?.setRcvVisible(true)
        }
    }

    /**
     * This is empty; it exists only because `ViewPager.OnPageChangeListener` requires it.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * This is empty; visibility changes wait for the idle scroll state instead.
     */
    override fun onPageSelected(position: Int) {

    }

    /**
     * The adapter hands back the same fragment instances it was given and never creates new ones.
     * `fm!!` throws if the manager is null.
     */
    inner class ViewPagerAdapter(var fm: FragmentManager?, var list: List<BaseFragment<Unit>>) :
        FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): BaseFragment<Unit> {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }
    }
}
