/*
 * Shows a list of file attachments in a ViewPager, one child fragment per entry, each built from
 * the shared blockId and that entry's property, storage name, file name and size. newInstance
 * validates and stores the arguments with putExtra, and the bindExtra properties read them back
 * from the fragment's arguments. Selecting a page passes its entry to setComponentResult.
 * Screenshot and share requests both fail with a "not supported" error.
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
import com.next.space.cflow.file.model.DisplayFileArgs
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable
import java.io.File

class FileAttachmentViewPagerWrapperFragment : BaseFragment<DisplayFileArgs>(R.layout.fragment_file_view_pager), IPageChild,
    ViewPager.OnPageChangeListener {

    private val binding by viewBinding(FragmentFileViewPagerBinding::bind)

    private val blockId: String? by bindExtra(KEY_blockId, "")
    private val blockList: ArrayList<DisplayFileArgs> by bindExtra(KEY_BLOCK_LIST, arrayListOf())
    private val currentIndex: Int by bindExtra(KEY_CURRENT_INDEX, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // With this behavior only the visible page is resumed and the others stay merely started;
        // getItem runs only for positions that have no fragment yet in childFragmentManager.
        val adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return blockList.size
            }

            override fun getItem(position: Int): Fragment {
                val fileDisplay = blockList[position]
                return FileBaseFragment.fromFileAttachment(
                    blockId!!, fileDisplay.propertyId, fileDisplay.ossName, fileDisplay.fileName, fileDisplay.fileSize
                )
            }
        }
        binding.viewPager.adapter = adapter
        // The listener is registered before the jump below, so moving to the initial page also
        // fires onPageSelected and reports that entry.
        binding.viewPager.addOnPageChangeListener(this)
        // Index 0 is already the pager's default page, and out-of-range values are ignored; with 3
        // entries, index 2 jumps without animation to the last page, while 0 or 3 leaves page 0
        // showing and reports nothing.
        if (currentIndex > 0 && currentIndex < blockList.size) {
            binding.viewPager.setCurrentItem(currentIndex, false)
        }
    }

    override fun subscribeToLocalChange() {

    }

    override fun loadData() {

    }

    override fun linkToSocket() {

    }

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        return Observable.error(RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.not_supported)))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The selected entry becomes this fragment's result, so the caller knows which attachment
        // is on screen.
        setComponentResult(blockList[position])
    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
    }

    override fun dispatchShareFile(flag: Int): Observable<File> {
        return Observable.error(RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.not_supported)))
    }


    companion object {
        private const val KEY_blockId = "blockId"
        private const val KEY_BLOCK_LIST = "KEY_BLOCK_LIST"
        private const val KEY_CURRENT_INDEX = "KEY_CURRENT_INDEX"

        fun newInstance(blockId: String, blockList: ArrayList<DisplayFileArgs>, currentIndex: Int): FileAttachmentViewPagerWrapperFragment {
            // An empty list or a negative index throws at once, using a localized message, before
            // any fragment is created.
            if (blockList.isEmpty() || currentIndex < 0 || currentIndex > blockList.size) {
                throw RuntimeException(applicationContext.getString(com.next.space.cflow.resources.R.string.fileviewpagerwrapperfragment_kt_str_0))
            }
            val fragment = FileAttachmentViewPagerWrapperFragment()
            fragment.putExtra(KEY_blockId, blockId)
            fragment.putExtra(KEY_BLOCK_LIST, blockList)
            fragment.putExtra(KEY_CURRENT_INDEX, currentIndex)
            return fragment
        }
    }
}
