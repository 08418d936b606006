/*
 * Shows a screen for importing a local file into the app, either as a file attachment or as parsed
 * content. When the view is created it fills in the title and file name, asks UserProvider whether
 * the user is logged in, and switches between the login layout and the action layout. Only after
 * that answer arrives does it fetch the app config, which decides whether the file's extension
 * allows content import. If the file exists and this screen is the only navigation entry, the
 * import starts without a tap, in the mode chosen by the type extra. Both modes either import
 * straight into targetPageId through importImmediate or, when no target page is given, navigate to
 * another fragment.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.widget.updateNavigationState
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.clipper.ui.fragment.ClipperFromShareFragment
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.editor.databinding.DialogFragmentImportFileBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.base.launchWithCatchError
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.ResourcesUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.awaitFirstOrNull
import retrofit2.CacheType
import java.io.File

/**
 * Reads its four arguments lazily from the bundle that newInstance writes, so both sides must use
 * the same key constants.
 */
class ImportFileFragment : BaseFragment<Boolean>(com.next.space.cflow.editor.R.layout.dialog_fragment_import_file), View.OnClickListener {

    private val binding by viewBinding(DialogFragmentImportFileBinding::bind)
    private val filePath by bindExtra(KEY_FILE_PATH, "")
    /**
     * The default -1 matches neither branch in checkFileTypes, so auto-start then runs only the
     * file import, and only when the extension is unsupported.
     */
    private val type by bindExtra(KEY_ACTION_TYPE, -1)
    /**
     * An empty value means no direct import: importFile and importContent navigate to another
     * screen instead of calling importImmediate.
     */
    private val targetPageId by bindExtra(KEY_TARGET_PAGE_ID, "")
    /**
     * When this is non-null, importFile builds a ClipContent.FileList item instead of a single
     * ClipContent.File.
     */
    private val uriList by bindExtra<Array<Uri>?>(KEY_URI_LIST, null)

    companion object {

        private const val KEY_FILE_PATH = "file_path"
        private const val KEY_ACTION_TYPE = "action_type"
        private const val KEY_TARGET_PAGE_ID = "target_page_id"
        private const val KEY_URI_LIST = "uri_list"

        // Public list of MIME types. checkFileTypes does not consult it and instead uses the
        // extension list derived from the app config.
        val SupportedImportContentTypes = arrayOf(
            "text/markdown",
            "text/html",
            "text/comma-separated-values", //CSV
            "application/zip",
            "application/rar"
        )

        fun newInstance(
            filePath: String,
            type: Int = -1,
            targetPageId: String = "",
            uriList: Array<Uri>? = null,
        ) = ImportFileFragment().apply {
            putExtra(KEY_FILE_PATH, filePath)
            putExtra(KEY_ACTION_TYPE, type)
            putExtra(KEY_TARGET_PAGE_ID, targetPageId)
            // The key is written only when a list is present, so otherwise bindExtra falls back to
            // its null default.
            uriList?.let { putExtra(KEY_URI_LIST, it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // loadData's callback calls checkFileTypes, so the support check and any auto-start always
        // follow the login check.
        loadData()
    }

    private fun initView() {
        binding.titleBar.setTitle(
            getString(R.string.dialog_fragment_import_file_text_0, getString(R.string.flowus_app_name))
        )

        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                super.onLeftClick(titleBar)
                if (isInNavController()) {
                    findNavController().navigationUp()
                } else {
                    ToastUtils.showToast(applicationContext.getString(R.string.realize_the_business_by_yourself))
                }
            }
        })

        binding.loginBtn.text = getString(R.string.dialog_fragment_import_file_text_0, getString(R.string.flowus_app_name))

        binding.loginBtn.setOnClickListener(this)
        binding.actionImportFile.setOnClickListener(this)
        binding.actionImportContent.isEnabled = false //默认不开启 然后 在检查后动更新下状态
        binding.actionImportContent.setOnClickListener(this)

        // Existence only changes the label here. The action buttons are wired either way, and
        // onClick checks existence again before importing.
        if (!FileUtils.isFileExists(requireContext(), filePath)) {
            binding.fileNameTv.text = applicationContext.getString(R.string.file_does_not_exist)
        } else {
            binding.fileNameTv.text = FileUtils.getFileName(filePath)
        }
    }

    override fun onResume() {
        super.onResume()
        // The navigation state is refreshed on every resume, because the back stack may differ
        // from when the view was created.
        if (isInNavController()) {
            binding.titleBar.updateNavigationState(findNavController())
        }
    }

    private fun loadData() {
        // A failed login check is turned into false, so errors show the login layout.
        // checkFileTypes runs whether or not the user is logged in.
        UserProvider.getInstance().isLogin().onErrorReturnItem(false).observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this).subscribe{ isLogin ->
            val flowUs = ResourcesUtil.getString(R.string.flowus_app_name)
            if (isLogin) {
                binding.titleBar.setTitle("导入到 $flowUs")
                binding.loginLayout.visibility = View.GONE
                binding.actionTypeLayout.visibility = View.VISIBLE
            } else {
                binding.titleBar.setTitle("登录 $flowUs")
                binding.loginLayout.visibility = View.VISIBLE
                binding.actionTypeLayout.visibility = View.GONE
            }
            checkFileTypes()
        }
    }

    /**
     * 检查文件上是否支持
     */
    private fun checkFileTypes() {
        // The config is requested with CacheType.firstRemote and mapped to a list of extensions.
        // Errors are delayed past pending items on the main thread. The file's extension must
        // equal an entry exactly: if it is found, content import is enabled with text_color_1,
        // otherwise it is disabled with text_color_5.
        UserProvider.getInstance().getAppConfig(CacheType.firstRemote).map(ImportFileFragmentImportableFileTypesCollector).observeOn(AndroidSchedulers.mainThread(), true).bindLifecycle(this).subscribe { list ->
            val supported = list.contains(FileUtils.getFileExtension(filePath))
            binding.actionImportContent.setColorIdInSkin(TextView::setTextColor, if (supported) R.color.text_color_1 else R.color.text_color_5)
            binding.actionImportContent.isEnabled = supported
            //如果存在 && 当前没有处理导航 以及没导航堆栈 就默认导入操作
            if (FileUtils.isFileExists(requireContext(), filePath) && findNavController().navigationCount <= 1) {
                // With the file present and navigationCount at most 1, type 0 or an unsupported
                // extension replaces this screen with the file import. Type 1 with a supported
                // extension opens the content import. Type -1 with a supported extension waits for
                // a tap.
                if (type == 0 || !supported) {
                    importFile(false)
                } else if (type == 1) {
                    importContent()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Clicks that RAUtils.isLegalDefault rejects are dropped before any button is checked.
        if (!RAUtils.isLegalDefault()) return
        if (v == binding.loginBtn) {
            DRouter.build("/user/LoginActivity").start()
        } else if (v == binding.actionImportContent) {
            if (!FileUtils.isFileExists(requireContext(), filePath)) {
                ToastUtils.showToast(applicationContext.getString(R.string.file_does_not_exist))
            } else {
                importContent()
            }
        } else if (v == binding.actionImportFile) {
            if (!FileUtils.isFileExists(requireContext(), filePath)) {
                ToastUtils.showToast(applicationContext.getString(R.string.file_does_not_exist))
            } else {
                importFile(true)
            }
        }
    }

    /**
     * 导入文件
     */
    private fun importFile(addToBackStack: Boolean) {
        if (targetPageId.isNotEmpty()) {
            // With a target page set there is no navigation. The import runs in lifecycleScope,
            // and launchWithCatchError handles its errors.
            lifecycleScope.launchWithCatchError { importImmediate(0) }
            return
        }
        val importFileFragment = ClipperFromShareFragment.newInstance(
            if (uriList == null) {
                ClipItem(
                    title = FileUtils.getFileName(filePath),
                    content = ClipContent.File(filePath),
                    uriList = uriList
                )
            } else {
                ClipItem(
                    title = FileUtils.getFileName(filePath),
                    content = ClipContent.FileList(null),
                    uriList = uriList
                )
            }
        )
        // A tap pushes the clipper screen so back returns here. The automatic path replaces this
        // fragment in the container, so back does not come back to it.
        if (addToBackStack) {
            findNavController().navigation(importFileFragment)
        } else {
            findNavController().navigationFragmentManager.beginTransaction()
                .replace(com.zenrorel.arch.R.id.navigation_fragment_container, importFileFragment)
                .setMaxLifecycle(importFileFragment, Lifecycle.State.RESUMED)
                .commit()
        }
    }

    /**
     * 导入文件的内容
     */
    private fun importContent() {
        if (targetPageId.isNotEmpty()) {
            lifecycleScope.launchWithCatchError { importImmediate(1) }
            return
        }
        // Without a target page, the user picks the destination in ImportFileSelectTargetFragment,
        // which receives the path and mode 1.
        findNavController().navigation(ImportFileSelectTargetFragment.newInstance(filePath, 1))
    }

    private suspend fun importImmediate(importType: Int) {
        // If the page is not in the local database, the method returns silently, with no toast and
        // no navigation.
        val pageBlock = BlockRepository.getNoteInDb(targetPageId).awaitFirstOrNull() ?: return
        val importFile = File(filePath)
        // Mode 0 uploads through CloudRepository.importFileAsBlock. Mode 1 wraps a coroutine flow
        // as an Observable. Any other mode returns without doing anything. Both sources deliver on
        // the main thread.
        var observable = when (importType) {
            0 -> CloudRepository.importFileAsBlock(importFile, pageBlock)
            1 -> flow(ImportFileFragmentImportImmediateEmitter(importFile, pageBlock)).asObservable()
            else -> return
        }.observeOn(AndroidSchedulers.mainThread(), true)
        val loadingNotice = applicationContext.getString(R.string.importing)
        val topActivity = getTopFragmentActivity()
        // A progress HUD is added only when a top activity exists: it shows the importing notice,
        // an empty success notice and a null error notice.
        if (topActivity != null) {
            val progressTransformer = ProgressHUDTransformerImpl<BlockDTO>(topActivity)
            progressTransformer.setLoadingNotice(loadingNotice)
            progressTransformer.setSuccessNotice("")
            progressTransformer.setErrorNotice(null)
            observable = observable.compose(progressTransformer)
        }
        // Errors are shown centered through XXF.errorHandler with ErrorNoFilter. collect suspends
        // until the stream ends, so the work lives as long as lifecycleScope.
        observable.compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .asFlow()
            .onEach {
                ToastUtils.showToast(applicationContext.getString(R.string.imported_successfully))
                // findSafeNavController may return null, and then the success toast still shows
                // but no navigation happens.
                findSafeNavController()?.navigationUp(32768)
            }
            .collect()
    }
}
