/*
 * Lets the user choose a workspace and a target block for the local file at filePath, then imports
 * that file into the chosen block and opens the result. filePath and type come from the arguments
 * written by newInstance. loadData seeds selectWorkspace from the user provider's stream, and the
 * two buttons push pickers whose results land in selectWorkspace or, through checkSelectPage, in
 * selectPage. The title bar's right button checks both selections before importFile runs.
 * importFile picks a repository call by type, shows a progress HUD when a top activity exists, and
 * on success launches a "flowus" deep link and pops navigation.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.updateNavigationState
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.cloud.ui.operation.FileUploadHelper
import com.next.space.cflow.editor.databinding.FragmentImportFileToTargetBinding
import com.next.space.cflow.editor.ui.fragment.BlockSelectFragment
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.FileUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.io.File

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asObservable

/**
 * The hosting screen and the two button listeners share this single onClick, which tells the
 * buttons apart by view identity.
 */
class ImportFileSelectTargetFragment : BaseFragment<Boolean>(com.next.space.cflow.editor.R.layout.fragment_import_file_to_target),
    View.OnClickListener {

    internal val binding by viewBinding(FragmentImportFileToTargetBinding::bind);
    /**
     * Read from the arguments written by newInstance. It is used for the file label in initView
     * and as the source path in importFile.
     */
    private val filePath by bindExtra(KEY_FILE_PATH, "");
    /**
     * Decides both which target block types checkSelectPage accepts and which repository call
     * importFile makes.
     */
    private val type by bindExtra(KEY_ACTION_TYPE, TYPE_FILE);

    companion object {
        private const val KEY_FILE_PATH = "file_path";
        private const val KEY_ACTION_TYPE = "action_type";
        /**
         * Writes both extras through putExtra so that the bindExtra delegates above can read them
         * once the fragment is created.
         */
        fun newInstance(filePath: String, type: Int): ImportFileSelectTargetFragment {
            return ImportFileSelectTargetFragment().apply {
                putExtra(KEY_FILE_PATH, filePath)
                putExtra(KEY_ACTION_TYPE, type)
            }
        }

        const val TYPE_FILE = 0;
        const val TYPE_CONTENT = 1;
    }


    /**
     * Assignments go through WorkspaceChangeObserver, which is given this fragment. The value
     * stays null until loadData's stream or the workspace picker supplies one, and both
     * onRightClick and the page button refuse to continue while it is null.
     */
    internal var selectWorkspace: BlockDTO? by WorkspaceChangeObserver(null, this)
    /**
     * Only checkSelectPage assigns this, and only after the block type passes validation.
     * importFile relies on it being non-null.
     */
    internal var selectPage: BlockDTO? by PageChangeObserver(null, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView();
        loadData();
    }

    private fun initView() {
        binding.titleBar.title = getString(com.next.space.cflow.resources.R.string.import_into_flowUs_stream, getString(com.next.space.cflow.resources.R.string.flowus_app_name))
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                super.onLeftClick(titleBar)
                // Back pops the navigation stack only when hosted in a nav controller. Otherwise
                // it just shows a toast and does not close anything.
                if (isInNavController()) {
                    findNavController().navigationUp()
                } else {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.realize_the_business_by_yourself))
                }
            }

            override fun onRightClick(titleBar: TitleBar?) {
                // The workspace is checked before the page, so when both are missing only the
                // workspace message is shown.
                if (selectWorkspace == null) {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_0))
                    return;
                }

                if (selectPage == null) {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_1))
                    return;
                }
                importFile();
            }
        })

        // The label shows either the file name or a "does not exist" message. The import is still
        // allowed either way, because nothing here blocks onRightClick.
        if (!FileUtils.isFileExists(requireContext(), filePath)) {
            binding.fileNameTv.text = applicationContext.getString(com.next.space.cflow.resources.R.string.file_does_not_exist)
        } else {
            val name = FileUtils.getFileName(filePath)
            binding.fileNameTv.text = name
        }
        binding.selectWorkspaceBtn.setOnClickListener(this)
        binding.selectPageBtn.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Title bar navigation state is refreshed on every resume, but only when a nav controller
        // hosts this fragment.
        if (isInNavController()) {
            binding.titleBar.updateNavigationState(findNavController())
        }
    }

    private fun loadData() {
        // Every emission from the provider's workspace stream replaces selectWorkspace, so a later
        // emission also overwrites a workspace picked through the button. Errors are shown
        // centered by UIErrorTransformer, and the subscription ends with this fragment's
        // lifecycle.
        UserProvider.getInstance().selectWorkspace
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer<BlockDTO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                selectWorkspace = it
            }
    }

    override fun onClick(v: View?) {
        if (v == binding.selectWorkspaceBtn) {
            val controller = findNavController()
            // The picker's result stream is subscribed on the main thread before the picker is
            // pushed. WorkspaceSelectConsumer receives both the picker and this fragment.
            ImportFileSelectWorkspaceFragment().run {
                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(WorkspaceSelectConsumer<Unit>(this, this@ImportFileSelectTargetFragment))
                controller.navigation(this)
            }

        } else if (v == binding.selectPageBtn) {
            // Page selection is scoped to the chosen workspace's uuid, so a workspace is required
            // first.
            if (selectWorkspace == null) {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_0))
                return
            }
            val controller = findNavController()
            BlockSelectFragment.newInstance(selectWorkspace?.uuid ?: "")
                .run {
                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe {
                            // Only the first component of the result's second element is used. A
                            // null there ends the callback without any change.
                            val targetBlock = it.second.component1() ?: return@subscribe
                            checkSelectPage(targetBlock);
                        }
                controller.navigation(this)
            }
        }
    }

    /**
     * Accepted pairs are TYPE_FILE into Page or Folder, and TYPE_CONTENT into Page only.
     * Collection view targets, and Folder for TYPE_CONTENT, get a notice dialog. Any other block
     * type, or an unknown type, gets a toast and returns early. Only accepted pairs reach the pop
     * and the assignment at the end. For example, TYPE_CONTENT with a Folder shows the dialog, and
     * selectPage keeps its previous value.
     */
    private fun checkSelectPage(targetBlock: BlockDTO) {
        when (type) {
            TYPE_FILE -> {
                when (targetBlock.type) {
                    BlockType.Page -> {}
                    BlockType.Folder -> {}
                    BlockType.COLLECTION_VIEW_PAGE -> {
                        showNoticeDialog(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_2), applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_3))
                        return
                    }

                    BlockType.COLLECTION_VIEW -> {
                        showNoticeDialog(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_2), applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_3))
                        return
                    }

                    else -> {
                        ToastUtils.showToast("不支持 $type to ${targetBlock.type}")
                        return
                    }
                }
            }

            TYPE_CONTENT -> {
                when (targetBlock.type) {
                    BlockType.Page -> {}
                    BlockType.Folder -> {
                        showNoticeDialog(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_2), applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_4))
                        return
                    }

                    BlockType.COLLECTION_VIEW_PAGE -> {
                        showNoticeDialog(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_2), applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_5))
                        return
                    }

                    BlockType.COLLECTION_VIEW -> {
                        showNoticeDialog(applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_2), applicationContext.getString(com.next.space.cflow.resources.R.string.importfileselecttargetfragment_kt_str_5))
                        return
                    }

                    else -> {
                        ToastUtils.showToast("不支持 $type to ${targetBlock.type}")
                        return
                    }
                }
            }

            else -> {
                ToastUtils.showToast("业务未实现 $type")
                return;
            }
        }

        // The picker screen is popped before the selection is stored. Rejected blocks leave the
        // picker open so the user can choose again.
        findNavController().navigationUp();
        selectPage = targetBlock;
    }

    private fun uploadFile(destination: DiskProvider.Destination = DiskProvider.Destination.FILE): Observable<UploadProgressTask> {
        return FileUploadHelper.uploadFile(childFragmentManager, this, selectWorkspace?.uuid ?: "", filePath, destination);
    }

    /**
     * Only the left button text is set. Both click listeners simply dismiss the dialog, so it is
     * purely informational.
     */
    private fun showNoticeDialog(title: String, content: String) {
        showDialog(childFragmentManager)
        { _: AppCommonDialog ->
            this.title = title;
            this.content = content;
            leftButtonText = applicationContext.getString(com.next.space.cflow.resources.R.string.got_it);
            leftClickListener = {
                dismiss();
            }
            rightClickListener = {
                dismiss();
            }
        }
    }

    private fun importFile() {
        // The non-null assertion depends on onRightClick having already returned when selectPage
        // was null.
        val targetPage = selectPage!!
        val file = File(filePath)
        // TYPE_FILE uses an Observable returned directly by the repository. TYPE_CONTENT wraps a
        // suspend call in a flow that emits once and adapts it to an Observable. Any other type
        // shows a toast and returns before anything is subscribed.
        val observable: Observable<BlockDTO> = when (type) {
            TYPE_FILE -> {
                CloudRepository.importFileAsBlock(file, targetPage)
            }

            TYPE_CONTENT -> {
                flow {
                    emit(CloudRepository.importFileContent(file, targetPage))
                }.asObservable()
            }

            else -> {
                ToastUtils.showToast("业务未实现 $type")
                return
            }
        }

        // Results are delivered on the main thread with delayError set to true, unlike the false
        // used in loadData and the picker subscriptions.
        var mainObservable = observable.observeOn(AndroidSchedulers.mainThread(), true)
        val loadingNotice = applicationContext.getString(com.next.space.cflow.resources.R.string.importing)
        // The progress HUD is only attached when a foreground activity is available
        topFragmentActivity?.let { activity ->
            val progressHUD = ProgressHUDTransformerImpl<BlockDTO>(activity)
            // These notices configure the HUD only. User-facing errors are still routed through
            // the UIErrorTransformer composed below.
            progressHUD.loadingNotice = loadingNotice
            progressHUD.successNotice = ""
            progressHUD.errorNotice = null
            mainObservable = mainObservable.compose(progressHUD)
        }

        // The error transformer is composed after the optional HUD, and the subscription is bound
        // to this fragment's lifecycle.
        mainObservable
            .compose(UIErrorTransformer<BlockDTO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this).subscribe {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.imported_successfully));
                val intent = Intent(Intent.ACTION_VIEW)
                // The deep link is built from the imported block: spaceId, the block type's value
                // as a string, and uuid. If the block type is null, the safe call yields null and
                // toString turns it into the literal text "null".
                val dataUri = Uri.Builder()
                    .scheme("flowus")
                    .appendPath("NoteActivity")
                    .appendQueryParameter("spaceId", it.spaceId)
                    .appendQueryParameter("type", it.type?.value.toString())
                    .appendQueryParameter("uuid", it.uuid)
                    .build()
                intent.setData(dataUri)
                startActivity(intent)
                // The navigation stack is popped after the note activity has been launched, with a
                // flag value passed to navigationUp.
                findNavController().navigationUp(32768);
            }
    }
}
