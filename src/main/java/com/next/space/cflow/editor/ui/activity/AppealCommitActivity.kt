/*
 * Collects and submits an appeal for an item identified by a uuid and an appeal type. The
 * companion's launch first asks the server whether an appeal is allowed: on false it shows an
 * explanatory dialog, and on true it starts this activity with the uuid and type as extras. On
 * screen the user enters phone, email and description and may fill three picture slots; each slot
 * is filled by picking a file, then compressing, checking and uploading it, and storing the
 * uploaded name in the slot. Submitting sends the form with the uploaded names, and on success
 * shows a dialog whose button closes the activity.
 */
package com.next.space.cflow.editor.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.gson.JsonElement
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.AppealReq
import com.next.space.cflow.editor.bean.AppealType
import com.next.space.cflow.editor.bean.CheckType
import com.next.space.cflow.editor.bean.PictureEntity
import com.next.space.cflow.editor.bean.UploadFile
import com.next.space.cflow.editor.databinding.ActivityAppealCommitBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.activity.helper.SelectFileUtils
import com.next.space.cflow.editor.ui.adapter.PictureUploadAdapter
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.media.album.MimeType
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class AppealCommitActivity :
    BaseActivity(R.layout.activity_appeal_commit) {

    private val binding by viewBinding(ActivityAppealCommitBinding::bind)


    /**
     * Read from the extra that launch writes under the same key as KEY_uuid, and used both in the
     * submit request and nowhere else.
     */
    private val uuid by bindExtra<String>("uuid", "")
    /**
     * Falls back to AppealType.BLOCK when the intent carries no type extra.
     */
    private val type by bindExtra<AppealType>("type", AppealType.BLOCK)

    companion object {
        private const val KEY_uuid = "uuid"
        private const val KEY_type = "type"

        // The form only opens after the appeal check succeeds, so callers should use this rather
        // than starting the activity directly.
        fun launch(
            context: Context,
            fragmentManager: FragmentManager,
            uuid: String,
            type: AppealType? = null
        ) {
            // The check result is read as a Boolean, fetched on the io scheduler and observed on
            // the main thread, so the dialog and startActivity below run on the UI thread.
            var observable = apiService<BlockApiService>()
                .checkAppeal(uuid, CheckType.APPEAL.value)
                .map(HttpResultFunction()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // the loading indicator is only shown when there is a top activity to host it
            val topActivity = getTopFragmentActivity()
            if (topActivity != null) {
                observable = observable.compose(ProgressHUDTransformerImpl<Boolean>(topActivity).apply {
                    setLoadingNotice("")
                    setSuccessNotice("")
                    setErrorNotice(null)
                })
            }
            // Only a true result opens the form; a false one shows the dialog and nothing is
            // started.
            observable.subscribe { isCheck ->
                if (!isCheck) {
                    showCheckFailedDialog(fragmentManager)
                } else {
                    context.startActivity(Intent(context, AppealCommitActivity::class.java).apply {
                        putExtra(KEY_uuid, uuid)
                        putExtra(KEY_type, type)
                    })
                }
            }
        }

        // Runs from the companion, so the binding inside the builder lambda is the dialog's own
        // binding, not the activity's.
        private fun showCheckFailedDialog(fragmentManager: FragmentManager) {
            showDialog(
                fragmentManager,
                TopButtonStyle.SINGLE_BUTTON
            ) { _ ->
                setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.appealcommitactivity_kt_str_0))
                setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.appealcommitactivity_kt_text_0))
                setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.got_it))
                setLeftButtonListener { dismiss() }
                // Centers the content and lifts the line limit so a long explanation is not cut
                // off.
                setOnCreateViewListener {
                    binding.tvContent.setGravity(Gravity.CENTER_HORIZONTAL)
                    binding.tvContent.setMaxLines(Int.MAX_VALUE)
                }
            }
        }
    }

    /**
     * Starts with three empty PictureEntity slots, which caps an appeal at three pictures.
     */
    private val adapter by lazy<PictureUploadAdapter> {
        PictureUploadAdapter().apply {
            bindData(
                true,
                listOf(PictureEntity(), PictureEntity(), PictureEntity())
            )
            // A slot with no uploaded name opens the picker for that position; a filled slot is
            // cleared instead, so tapping a picture removes it.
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

    /**
     * Prefills the phone field from the logged-in user; a null phone becomes empty text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        UserProvider.instance.loginUser
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.editPhone.setText(it.phone ?: "")
            }
    }

    private fun initView() {
        // Tapping the background hides the soft keyboard.
        binding.contentRoot.clicksThrottle().subscribe {
            SystemUtils.hideSoftKeyBoard(this, true)
        }
        binding.btnBack.clicksThrottle().subscribe { finish() }
        // The submit click is mapped to the email text, which is validated first, then the
        // description; the phone field is not checked.
        binding.submit.clicksThrottle().map { "${binding.editEmail.text}" }.subscribe { content ->
            if (content.isEmpty()) {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.activity_appeal_commit_hint_text_4))
                return@subscribe
            }
            val desc = "${binding.content.text}"
            if (desc.isEmpty()) {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.activity_appeal_commit_hint_text_2))
                return@subscribe
            }

            // pictureLinks keeps only slots that finished uploading, e.g. slots holding a, null, c
            // send [a, c].
            var observable = apiService<BlockApiService>().blockAppeal(
                uuid,
                AppealReq(
                    phone = "${binding.editPhone.text}",
                    email = content,
                    description = desc,
                    type = type,
                    pictureLinks = adapter.data.mapNotNull {
                        it.ossName
                    }
                )
            ).map(HttpResultFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val topActivity = getTopFragmentActivity()
            if (topActivity != null) {
                observable = observable.compose(ProgressHUDTransformerImpl<JsonElement>(topActivity).apply {
                    setLoadingNotice("")
                    setSuccessNotice("")
                    setErrorNotice(null)
                })
            }
            // Reached only when the request succeeds; the dialog is not cancelable, so its button
            // is the one way out and it finishes the activity.
            observable.subscribe {
                showDialog(
                    supportFragmentManager,
                    TopButtonStyle.SINGLE_BUTTON
                ) { _ ->
                    setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.appealcommitactivity_kt_string_1))
                    setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.appealcommitactivity_kt_string_2))
                    setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.got_it))
                    setLeftButtonListener {
                        this@AppealCommitActivity.finish()
                    }
                    isCancelable = false
                    setOnCreateViewListener {
                        // this.binding here is the dialog's binding, not the activity's view
                        // binding.
                        this.binding.tvContent.setGravity(Gravity.CENTER_HORIZONTAL)
                        this.binding.tvContent.setMaxLines(Int.MAX_VALUE)
                    }

                }
            }

        }
        // Bound to the activity lifecycle and updates a counter, e.g. 37 characters show as
        // 37/200; the counter itself does not limit input.
        binding.content.textChanges().bindLifecycle(this).subscribe {
            binding.textLength.text = "${it.length}/200"
        }

        binding.pictureList.setAdapter(adapter)
    }

    /**
     * The position is carried through to menuClick so the upload result lands in the slot that was
     * tapped.
     */
    private fun showImageSelectDialog(position: Int) {
        val menus: List<List<ItemMenu<String>>> = listOf(
            listOf(
                FileBlockHelper.menuTakePhoto,
                FileBlockHelper.menuPhoto,
                FileBlockHelper.menuSelectFile,
            )
        )

        val dialog = ActionSheetDialogFragment(
            null,
            menus,
        )
        // Each selection dismisses the sheet, allowing state loss, before handling the chosen
        // menu.
        dialog.componentObservable.subscribe {
            it.first.dismissAllowingStateLoss()
            menuClick(position, it.second)
        }
        dialog.show(
            supportFragmentManager,
            ActionSheetDialogFragment::class.java.name
        )
    }

    /**
     * Each menu branch yields an UploadFile, which then flows through compression, format and size
     * checks, workspace tagging and a two-step upload before the slot is updated on the main
     * thread.
     */
    private fun menuClick(
        position: Int,
        itemMenu: ItemMenu<String>,
    ) {
        // Returns without doing anything when there is no top activity to host the pickers.
        val activity: FragmentActivity = getTopFragmentActivity() ?: return
        (when (itemMenu) {
            // Only the first captured photo is used.
            FileBlockHelper.menuTakePhoto -> {
                SelectFileUtils.takePhoto(activity, false).map { it.first().toUploadFile() }
            }

            // Image picking is limited to one selection, and its first result is converted.
            FileBlockHelper.menuPhoto -> {
                SelectFileUtils.selectImage(
                    this,
                    MimeType.ofImage(),
                    maxSelect = 1,
                ).map { it.first().toUploadFile() }
            }

            // The system file picker is filtered to image MIME types, and the UploadFile is built
            // from the document's type, name and length.
            FileBlockHelper.menuSelectFile -> {
                SystemUtils.selectFileUri(
                    activity,
                    arrayOf("image/*"),
                ).map { uri: Uri ->
                    val documentFile = DocumentFile.fromSingleUri(activity, uri)!!
                    UploadFile(
                        null,
                        uri,
                        null,
                        documentFile.type,
                        documentFile.name,
                        documentFile.length(),
                    )
                }
            }

            else -> Observable.never<UploadFile>()
        })
            .map { uploadFile ->
                // 压缩图片
                FileBlockHelper.getFile(
                    applicationContext,
                    uploadFile,
                    true,
                )
            }
            .flatMap { uploadFile ->
                // 检查格式和大小
                FileBlockHelper.checkFile(uploadFile)
            }
            .zipWith(UserProvider.instance.selectWorkspace)
            { it, workspace ->
                it.first.sourceUrl = it.second
                // zipWith pairs the checked file with a workspace emission, and the tag combines
                // that workspace's uuid with the current time in milliseconds.
                it.first.uploadTag =
                    FileBlockHelper.getUploadTag(workspace.uuid, System.currentTimeMillis())
                it
            }.flatMap {
                // Uploading is done in two calls: the prepare step runs first and its result feeds
                // the real upload.
                FileBlockHelper.uploadPrePareUrl(this, it.first).flatMap { prepared ->
                    FileBlockHelper.uploadRealUrl2(this, prepared)
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The result's first value supplies the local uri and its second the uploaded
                // name, which later goes into pictureLinks.
                val entity = adapter.getItem(position)!!
                entity.localPath = it.first.uri
                entity.ossName = it.second
                adapter.notifyItemChanged(position)
            }

    }

    /**
     * Builds the same UploadFile shape as the file-picker branch from a DocumentFile's uri, type,
     * name and length.
     */
    private fun DocumentFile.toUploadFile(): UploadFile =
        UploadFile(null, uri, null, type, name, length())
}
