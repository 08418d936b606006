/*
 * Shows several file blocks as swipeable pages, with one preview fragment per block, all hosted in
 * a ViewPager. The block list and start index are stored as extras by newInstance and read back
 * through the bindExtra delegates. Each page selection passes that page's block to
 * setComponentResult. Sharing and screenshots are refused through error Observables, and the
 * remaining page callbacks either do nothing or defer to the base class.
 */
package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentFileViewPagerBinding
import com.next.space.cflow.editor.ui.fragment.IPageChild
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra

import io.reactivex.rxjava3.core.Observable

import java.io.File

/**
 * 多个文件预览时，使用的包装器
 */
class FileViewPagerWrapperFragment : BaseFragment<BlockDTO>(R.layout.fragment_file_view_pager),
    IPageChild, ViewPager.OnPageChangeListener {

    private val binding by viewBinding(FragmentFileViewPagerBinding::bind)

    /**
     * Read from the fragment's extras, falling back to an empty list when the key is absent.
     */
    private val blockList by bindExtra(KEY_BLOCK_LIST, arrayListOf<BlockDTO>())

    /**
     * Page to open first, defaulting to 0 when no index was stored.
     */
    private val currentIndex by bindExtra(KEY_CURRENT_INDEX, 0)

    override fun subscribeToLocalChange() {
    }

    override fun loadData() {
    }

    override fun linkToSocket() {
    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
    }

    override fun dispatchSelectAllClick(select: Boolean) {
        super.dispatchSelectAllClick(select)
    }

    override fun dispatchCompleteClick() {
        super.dispatchCompleteClick()
    }

    override fun dispatchSelectCancelClick() {
        super.dispatchSelectCancelClick()
    }

    override fun dispatchDoneClick() {
        super.dispatchDoneClick()
    }

    override fun dispatchLocationAnchor(currentBlockId: String, cancelState: Boolean?) {
        super.dispatchLocationAnchor(currentBlockId, cancelState)
    }

    /**
     * Sharing is refused by emitting an error, so subscribers receive onError carrying the
     * localized not_supported message instead of a file.
     */
    override fun dispatchShareFile(flag: Int): Observable<File> {
        return Observable.error(RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.not_supported)))
    }

    override fun dispatchScreenShot(
        flag: Int,
        filterId: List<String>,
    ): Observable<Bitmap> {
        return Observable.error(RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.not_supported)))
    }

    override fun pdfOptionActionClick(clickId: String) {
        super.pdfOptionActionClick(clickId)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * position indexes blockList directly, so the reported block always matches the visible page.
     */
    override fun onPageSelected(position: Int) {
        setComponentResult(blockList[position])
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Using childFragmentManager ties page fragments to this fragment's lifecycle, and this
        // behavior flag lets only the visible page reach RESUMED while off-screen pages stay at
        // STARTED.
        binding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return blockList.size
            }

            override fun getItem(position: Int): Fragment {
                // Each page fragment is built from its block, which chooses the preview for that
                // file.
                return FileBaseFragment.fromFileBlock(blockList[position])
            }
        }
        // The listener is added before the jump below, so a move to a later page reaches
        // onPageSelected.
        binding.viewPager.addOnPageChangeListener(this@FileViewPagerWrapperFragment)
        // For example, index 2 moves the pager to page 2, which fires onPageSelected(2); index 0
        // calls onPageSelected directly, so the first block is still reported without any page
        // change.
        if (currentIndex > 0) {
            binding.viewPager.setCurrentItem(currentIndex, false)
        } else {
            onPageSelected(currentIndex)
        }
    }

    companion object {

        private const val KEY_BLOCK_LIST = "KEY_BLOCK_LIST"

        private const val KEY_CURRENT_INDEX = "KEY_CURRENT_INDEX"

        fun newInstance(blockList: ArrayList<BlockDTO>, currentIndex: Int) = let {
            // Throws with a localized message for an empty list, a negative index, or an index
            // greater than the list size.
            if (blockList.isEmpty() || currentIndex < 0 || currentIndex > blockList.size) {
                throw RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.fileviewpagerwrapperfragment_kt_str_0))
            }
            FileViewPagerWrapperFragment().apply {
                // Both values go into extras under the keys that the bindExtra delegates read.
                putExtra(KEY_BLOCK_LIST, blockList)
                putExtra(KEY_CURRENT_INDEX, currentIndex)
            }
        }
    }
}
