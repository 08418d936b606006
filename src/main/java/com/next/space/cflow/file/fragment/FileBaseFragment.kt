/*
 * Base for fragments that preview a single file, with every setting read from its arguments
 * bundle. The companion factories pick a concrete subclass by file type and fill that bundle.
 * After the view is created, the fragment applies the stored top and bottom padding. It then loads
 * the app config and tells the parent navigation whether to show an editor action. iParent is set
 * in onAttach, which runs before onViewCreated, so the config callback can reach the parent when
 * one exists.
 */
package com.next.space.cflow.file.fragment

import android.content.Context
import android.os.Bundle
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.updatePadding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.commons.generalGetOssName
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.editor.ui.fragment.IPageChild
import com.next.space.cflow.editor.ui.fragment.IPageNavigation
import com.next.space.cflow.file.utils.WpsExtendUtils
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.zenrorel.rxjava.bindLifecycle
import retrofit2.CacheType

abstract class FileBaseFragment constructor(@LayoutRes contentLayoutId: Int) :
    BaseFragment<Unit>(contentLayoutId), IPageChild {

    /**
     * 文件Url
     */
    protected var path by bindExtra(KEY_URL, "")

    /**
     * 文件size
     */
    protected var fileSize by bindExtra(KEY_file_size, 0L)

    /**
     * 顶部Padding
     */
    private var topPadding by bindExtra(KEY_top_padding, 0)

    /**
     * 底部Padding
     */
    private var bottomPadding by bindExtra(KEY_bottom_padding, 0)

    /**
     * PageId
     */
    internal var pageId by bindExtra(KEY_page_id, "")

    /**
     * 锚点Id
     */
    protected var anchorId by bindExtra(KEY_anchor_id, "")

    val fileBlockId by bindExtra(KEY_block_id, "")
    val propertyId by bindExtra(KEY_property_id, "")
    val ossName by bindExtra(KEY_oss_name, "")
    /**
     * The fallback name is the part of ossName after its last slash, so "a/b/report.docx" gives
     * "report.docx". A value with no slash is kept whole.
     */
    val fileName by bindExtra(KEY_file_name, ossName.substringAfterLast("/"))

    /**
     *  父对象
     */
    var iParent: IPageNavigation? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.updatePadding(
            top = topPadding,
            bottom = bottomPadding
        )

        // Results are moved to the main thread because the callback changes parent UI. The
        // subscription is bound to the view lifecycle, so a result that arrives after the view is
        // destroyed is dropped.
        UserProvider.getInstance().getAppConfig(CacheType.firstCache)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(viewLifecycleOwner)
            .subscribe { appConfig ->
                if (appConfig.file?.wpsEnable == true && WpsExtendUtils.isOfficeFile(fileName)) {
                    // The editor action is offered only when WPS is enabled in the config and the
                    // name counts as an office file. The lambda runs only when the action is
                    // triggered, and it opens the WPS editor with this fragment's block id, OSS
                    // name and property id.
                    iParent?.setEditorVisible(true) {
                        UserProvider.getInstance()
                            .openWpsEditor(fileBlockId, ossName, propertyId)
                    }
                } else {
                    // Any other case, including a null file section in the config, hides the
                    // action.
                    iParent?.setEditorVisible(false)
                }
            }
    }

    /**
     * iParent stays null when the parent fragment is missing or does not implement
     * IPageNavigation. In that case the safe calls above skip every editor toggle.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let {
            if (it is IPageNavigation) iParent = it
        }
    }

    override fun linkToSocket() {
        if (pageId.isEmpty()) return
    }

    companion object {
        const val KEY_URL = "url"
        private const val KEY_file_size = "file_size"

        private const val KEY_top_padding = "top_padding"
        private const val KEY_bottom_padding = "bottom_padding"

        const val KEY_page_id = "page_id"
        const val KEY_anchor_id = "anchor_id"
        const val KEY_block_id = "block_id"
        const val KEY_property_id = "property_id"
        const val KEY_oss_name = "oss_name"
        const val KEY_file_name = "file_name"

        /**
         * Builds a preview for a file block. When no url is passed, the URL comes from the block
         * itself. The size defaults to 0 when the block has no data. The block uuid serves as both
         * the page id and the block id, and the property id is left null.
         */
        fun fromFileBlock(
            block: BlockDTO,
            url: String? = null,
            anchorId: String? = null,
            topPadding: Int = 0,
            bottomPadding: Int = 0,
            noWrapper: Boolean = false,
        ): FileBaseFragment {
            val authenticationUrl = url ?: block.getAuthenticationUrl()
            val fileType = block.data?.getFileTypeLocal()
            val fileSize = block.data?.size ?: 0L

            return newInstance(
                path = authenticationUrl,
                fileType = fileType,
                fileSize = fileSize,
                pageId = block.uuid,
                blockId = block.uuid,
                propertyId = null,
                ossName = block.generalGetOssName(),
                fileName = block.getDisplayTitle(false),
                anchorId = anchorId,
                topPadding = topPadding,
                bottomPadding = bottomPadding,
                noWrapper = noWrapper
            )
        }

        /**
         * Builds a preview for a file attached to a block property. The URL is built from the
         * block id and the OSS name, and the file type is worked out from that URL's extension.
         * Padding keeps its defaults of 0, and there is no anchor.
         */
        fun fromFileAttachment(
            blockId: String,
            propertyId: String,
            ossName: String,
            fileName: String,
            fileSize: Long,
            noWrapper: Boolean = false,
        ): FileBaseFragment {
            val url = getAuthenticationUrl(blockId, ossName)

            return newInstance(
                path = url,
                fileType = FileTypeUtils.getFileType(FileTypeUtils.getUrlExtension(url), null),
                fileSize = fileSize,
                pageId = blockId,
                blockId = blockId,
                propertyId = propertyId,
                ossName = ossName,
                fileName = fileName,
                anchorId = null,
                noWrapper = noWrapper
            )
        }

        fun newInstance(
            path: String,
            fileType: Int?,
            fileSize: Long,
            pageId: String?,

            anchorId: String? = null,
            topPadding: Int = 0,
            bottomPadding: Int = 0,
            blockId: String? = null,
            propertyId: String? = null,
            ossName: String? = null,
            fileName: String? = null,
            noWrapper: Boolean = false
        ): FileBaseFragment {
            // A null file type, or any type not listed here, falls through to
            // FileNonsupportFragment.
            val fragment = when (fileType) {
                FileType.IMAGE -> FileImageFragment()
                FileType.VIDEO -> VideoFragment()
                FileType.AUDIO -> AudioFragment()
                FileType.PDF -> {
                    // A PDF opens directly when noWrapper is set or the device is not a pad.
                    // Otherwise it goes inside FilePreviewFragment, which is given the PDF
                    // fragment's class name as its target.
                    if (noWrapper || !isPad())
                        FilePdfFragment()
                    else {
                        FilePreviewFragment().apply {
                            arguments = Bundle()
                            arguments?.putString(
                                "target_fragment_class",
                                FilePdfFragment::class.java.name
                            )

                        }
                    }
                }
                FileType.WORD, FileType.EXCEL, FileType.PPT -> FileCommonFragment()

                FileType.MD, FileType.TXT, FileType.HTML -> FileWebViewFragment()

                else -> FileNonsupportFragment()
            }
            // The wrapper already holds a bundle with the target class, so that bundle is reused
            // and the target entry survives.
            val argument = fragment.arguments ?: Bundle()

            argument.putString(KEY_URL, path)

            argument.putInt(
                KEY_top_padding,
                topPadding
            )

            // PDF previews, bare or wrapped, never get the bottom padding key, so their
            // bottomPadding reads the default of 0.
            if (fileType != FileType.PDF) {
                argument.putInt(
                    KEY_bottom_padding,
                    bottomPadding
                )
            }

            argument.putLong(KEY_file_size, fileSize)

            argument.putString(KEY_page_id, pageId)
            argument.putString(KEY_anchor_id, anchorId)
            argument.putString(KEY_block_id, blockId)
            argument.putString(KEY_property_id, propertyId)
            argument.putString(KEY_oss_name, ossName)
            argument.putString(KEY_file_name, fileName)

            // For the wrapped case this assigns back the same bundle, which now also holds all the
            // file keys.
            fragment.arguments = argument

            return fragment
        }
    }
}
