/*
 * Shows the file attachments of one block in a pager, with a title bar and a menu to download the
 * file, open it in another app or edit it. launch packs the block id, file list and start index
 * into the Intent, and the delegated properties read them back. initView hands them to
 * FileAttachmentViewPagerWrapperFragment in R.id.container. Each page the pager reports through
 * componentObservable goes to switchPage, which sets current, the title and a preview tracking
 * event. The menu and download actions act on current, so they follow the page that was reported
 * last.
 */
package com.next.space.cflow.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.commons.ItemMenuString
import com.next.space.cflow.arch.navcontroll.NavBarHost
import com.next.space.cflow.arch.navcontroll.SimpleNavController
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.ActivityFileDisplayBinding
import com.next.space.cflow.editor.databinding.AdapterMenuItemBinding
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.file.fragment.FileAttachmentViewPagerWrapperFragment
import com.next.space.cflow.file.model.DisplayFileArgs
import com.next.space.cflow.file.utils.WpsExtendUtils
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.NavigationContainer
import com.zenrorel.speed.collections.arrayListOfExpectedSize
import com.zenrorel.utils.FileUtils
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import retrofit2.CacheType

class FileDisplayActivity : BaseActivity(R.layout.activity_file_display), NavigationContainer, NavBarHost {

    private val binding: ActivityFileDisplayBinding by viewBinding(ActivityFileDisplayBinding::bind)
    private val blockId: String by bindExtra(KEY_blockId, "")
    /**
     * initView calls first() on this list, so the extra must hold at least one file or
     * NoSuchElementException is thrown.
     */
    private val files: ArrayList<DisplayFileArgs> by bindExtra(KEY_DISP_FILES, arrayListOfExpectedSize(1))
    private val currentIndex: Int by bindExtra(KEY_CURRENT_INDEX, 0)
    /**
     * The file now on display. It is null only until initView runs, and the menu and download
     * actions read it.
     */
    private var current: DisplayFileArgs? = null
    private val navController: SimpleNavController by lazy { SimpleNavController(this, R.id.container) }
    override fun getNavigationController(): SimpleNavController = navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Starts a refresh of the block's note info each time the screen comes back to the
        // foreground; nothing here uses the result.
        BlockRepository.getNoteInfo(blockId).subscribe()
    }

    private fun initView() {
        // The title starts from the first file in the list, not the one at currentIndex, until the
        // pager reports a page through componentObservable.
        val arg = files.first()
        current = arg
        switchPage(arg)
        binding.btnMore.clicksThrottle().subscribe {
            // The app config may come from cache. Its file.wpsEnable flag decides whether Edit is
            // offered, and a null file section counts as disabled.
            UserProvider.getInstance().getAppConfig(CacheType.ifCache)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    showMenuDialog(it.file?.wpsEnable == true)
                }
        }

        binding.btnBack.clicksThrottle().subscribe {
            finish()
        }
        // The pager gets the full list and the start index. The second element of each pair it
        // emits is the file now shown.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, FileAttachmentViewPagerWrapperFragment.newInstance(blockId, files, currentIndex).apply {
                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        switchPage(it.second)
                    }
            })
            .commit()
    }

    /**
     * Only the back button follows the requested visibility, and the method always returns true.
     */
    override fun setNavBarVisible(visible: Boolean): Boolean {
        binding.btnBack.isVisible = visible
        return true
    }

    private fun switchPage(data: DisplayFileArgs) {
        current = data
        // Falls back to the last path segment of ossName when fileName is empty; for example,
        // ossName "a/b/report.pdf" gives "report.pdf".
        val title = data.fileName.ifEmpty { data.ossName.substringAfterLast("/") }
        binding.titlePathLayout.text = title

        JSONObject().apply {
            // The title's extension, such as "pdf", goes with the file_preview event, so one event
            // fires on every page switch.
            put("file_format", FileUtils.getFileExtension(title))
        }.let {
            DataTrackerUtils.trackEvent("file_preview", it)
        }
    }

    internal fun showMenuDialog(wpsEnable:Boolean) {
        val editFile = ItemMenuString(
            getString(com.next.space.cflow.resources.R.string.editor_block_option_edit),
            com.next.space.cflow.resources.R.drawable.ic_edit_24
        )
        val files = mutableListOf<ItemMenuString>().apply {
            add(ActionSheetDialogFragment.MENU_DOWNLOAD)
            add(ActionSheetDialogFragment.MENU_OPEN_IN_OTHER)
            // Edit is listed only when WPS is enabled and isOfficeFile accepts the current
            // ossName; with no current file, an empty name is checked.
            if(wpsEnable && WpsExtendUtils.isOfficeFile(current?.ossName ?: "")){
                add(editFile)
            }
        }
        // all items in a single menu group
        val data = listOf(files)
        // The bind listener hides each item's select checkbox and clears its listener, so the
        // sheet acts as a plain menu.
        ActionSheetDialogFragment<String>(null, data, object : ActionSheetDialogFragment.OnBindItemListener<String> {
            override fun onBindItem(
                dialog: ActionSheetDialogFragment<String>,
                holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<String>>,
                item: ItemMenu<String>,
                index: Int
            ) {
                holder.binding!!.select.isVisible = false
                holder.binding!!.select.setOnCheckedChangeListener(null)
            }

        }).apply {
            componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // The sheet emits the chosen item and is dismissed first. The item is then
                    // compared by equality against the two shared constants and the local editFile
                    // instance.
                    dismissAllowingStateLoss()
                    val second = it
                    if (second == ActionSheetDialogFragment.MENU_DOWNLOAD) {
                        download(false)
                    } else if (second == ActionSheetDialogFragment.MENU_OPEN_IN_OTHER) {
                        download(true)
                    } else if(second == editFile){
                        UserProvider.getInstance().openWpsEditor(blockId,current?.ossName?:"",current?.propertyId)
                    }
                }
            show(supportFragmentManager, ActionSheetDialogFragment::class.java.name)
        }
    }

    private fun download(open: Boolean) {
        current?.run {
            // The URL is authenticated for ossName within this block, and the saved file is named
            // after the last path segment of ossName.
            val url = getAuthenticationUrl(this@FileDisplayActivity.blockId, this.ossName)
            val fileName = this.ossName.substringAfterLast("/")
            // The final flag is true for "open in other" and false for a plain download.
            FileDownloadManager.downloadUrlWithConfirm(url, this.fileSize, fileName, this@FileDisplayActivity.blockId, null, open)
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, blockId: String, files: ArrayList<DisplayFileArgs>, currentIndex: Int = 0) {
            val intent = Intent(context, FileDisplayActivity::class.java)
            // These keys must match the ones the bindExtra properties read, or the activity falls
            // back to their defaults.
            intent.putExtra(KEY_DISP_FILES, files)
            intent.putExtra(KEY_blockId, blockId)
            intent.putExtra(KEY_CURRENT_INDEX, currentIndex)
            context.startActivity(intent)
        }

        private const val KEY_CURRENT_INDEX = "KEY_CURRENT_INDEX"
        private const val KEY_DISP_FILES = "KEY_DISP_FILS"
        private const val KEY_blockId = "blockId"
    }
}
