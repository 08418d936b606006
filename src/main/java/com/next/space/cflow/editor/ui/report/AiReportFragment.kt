package com.next.space.cflow.editor.ui.report

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.JsonElement
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.PictureEntity
import com.next.space.cflow.editor.bean.UploadFile
import com.next.space.cflow.editor.databinding.FragmentAiReportBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.activity.helper.SelectFileUtils
import com.next.space.cflow.editor.ui.adapter.PictureUploadAdapter
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.media.album.MimeType
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * AI 内容举报：选择举报类型、填写说明、最多附三张截图，提交到 shares/{block}/complainContent。
 * 提交成功后以 (blockId, true) 作为结果返回并关闭页面。
 */
class AiReportFragment : BaseFragment<Pair<String, Boolean>>(R.layout.fragment_ai_report) {

    private val binding by viewBinding(FragmentAiReportBinding::bind)

    /** The page the reported AI content belongs to. */
    private val blockId: String by bindExtra(KEY_BLOCK_ID, "")

    /** The reported content, sent as the complaint's content. */
    private val content: String by bindExtra(KEY_CONTENT, "")

    /** Three empty slots: at most three screenshots are attached. */
    private val adapter by lazy<PictureUploadAdapter> {
        PictureUploadAdapter().apply {
            bindData(true, listOf(PictureEntity(), PictureEntity(), PictureEntity()))
            // An empty slot opens the picker; a filled one is cleared.
            setOnItemClickListener { _, _, _, position: Int, item: PictureEntity ->
                if (item.ossName.isNullOrEmpty()) {
                    showImageSelectDialog(position)
                } else {
                    item.localPath = null
                    item.ossName = null
                    notifyItemChanged(position)
                }
            }
        }
    }

    /** Complaint types in the order of the radio buttons; the index + 1 is sent as complainType. */
    private val typeButtons: List<RadioButton>
        get() = listOf(
            binding.radioButtonIllegalContent,
            binding.radioButtonAdultContent,
            binding.radioButtonAbusiveContent,
            binding.radioButtonHarmfulInfo,
            binding.radioButtonDisturbingContent,
            binding.radioButtonInfringingContent,
            binding.radioButtonOther,
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        val typeNames = listOf(
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_0,
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_1,
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_2,
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_3,
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_4,
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_5,
            com.next.space.cflow.resources.R.string.aireportfragment_kt_type_6,
        )
        typeButtons.forEachIndexed { index, button ->
            button.setText(typeNames[index])
            // The buttons do not share a RadioGroup, so checking one unchecks the others here.
            button.setOnClickListener { typeButtons.forEach { other -> other.isChecked = other === button } }
        }
        binding.pictureList.adapter = adapter
        binding.next.clicksThrottle().subscribe { submit() }
    }

    private fun submit() {
        val typeIndex = typeButtons.indexOfFirst { it.isChecked }
        if (typeIndex < 0) {
            ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.aireportfragment_kt_str_0))
            return
        }
        val description = binding.editText.text?.toString().orEmpty()
        if (description.isBlank()) {
            ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.aireportfragment_kt_str_1))
            return
        }
        var observable = apiService(BlockApiService::class.java).aiComplain(
            blockId,
            ComplainRequest(
                complainType = typeIndex + 1,
                description = description,
                pictureLinks = adapter.data.mapNotNull { it.ossName },
                content = content,
            )
        ).map(HttpResultFunction<JsonElement>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        activity?.let {
            observable = observable.compose(ProgressHUDTransformerImpl<JsonElement>(it).apply {
                loadingNotice = ""
                successNotice = applicationContext.getString(com.next.space.cflow.resources.R.string.aireportfragment_kt_str_2)
                errorNotice = null
            })
        }
        observable.bindLifecycle(this).subscribe {
            setComponentResult(blockId to true)
            findSafeNavController()?.navigationUp()
        }
    }

    private fun showImageSelectDialog(position: Int) {
        val menus: List<List<ItemMenu<String>>> = listOf(
            listOf(FileBlockHelper.menuTakePhoto, FileBlockHelper.menuPhoto, FileBlockHelper.menuSelectFile)
        )
        val dialog = ActionSheetDialogFragment(null, menus)
        dialog.componentObservable.subscribe {
            it.first.dismissAllowingStateLoss()
            pickAndUpload(position, it.second)
        }
        dialog.show(childFragmentManager, ActionSheetDialogFragment::class.java.name)
    }

    /** Picks one image, compresses, checks and uploads it, and puts it into slot [position]. */
    private fun pickAndUpload(position: Int, itemMenu: ItemMenu<String>) {
        val activity: FragmentActivity = activity ?: return
        (when (itemMenu) {
            FileBlockHelper.menuTakePhoto -> SelectFileUtils.takePhoto(activity, false).map { it.first().toUploadFile() }
            FileBlockHelper.menuPhoto -> SelectFileUtils.selectImage(activity, MimeType.ofImage(), maxSelect = 1)
                .map { it.first().toUploadFile() }

            FileBlockHelper.menuSelectFile -> SystemUtils.selectFileUri(activity, arrayOf("image/*")).map { uri: Uri ->
                val documentFile = DocumentFile.fromSingleUri(activity, uri)!!
                UploadFile(null, uri, null, documentFile.type, documentFile.name, documentFile.length())
            }

            else -> Observable.never<UploadFile>()
        })
            .map { FileBlockHelper.getFile(applicationContext, it, true) }
            .flatMap { FileBlockHelper.checkFile(it) }
            .zipWith(UserProvider.getInstance().selectWorkspace) { checked, workspace ->
                checked.first.sourceUrl = checked.second
                checked.first.uploadTag = FileBlockHelper.getUploadTag(workspace.uuid, System.currentTimeMillis())
                checked
            }
            .flatMap { checked ->
                FileBlockHelper.uploadPrePareUrl(activity, checked.first)
                    .flatMap { prepared -> FileBlockHelper.uploadRealUrl2(activity, prepared) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                val entity = adapter.getItem(position) ?: return@subscribe
                entity.localPath = it.first.uri ?: it.first.file?.let { file -> Uri.fromFile(file) }
                entity.ossName = it.second
                adapter.notifyItemChanged(position)
            }
    }

    private fun DocumentFile.toUploadFile(): UploadFile = UploadFile(null, uri, null, type, name, length())

    companion object {
        private const val KEY_BLOCK_ID = "blockId"
        private const val KEY_CONTENT = "content"

        fun newInstance(blockId: String, content: String): AiReportFragment =
            AiReportFragment()
                .putExtra(KEY_BLOCK_ID, blockId)
                .putExtra(KEY_CONTENT, content)
    }
}
