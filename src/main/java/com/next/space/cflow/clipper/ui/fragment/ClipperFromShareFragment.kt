/*
 * Shows a shared clip (text, URL, a single file or a list of files) for review, then saves it to a
 * destination chosen in an embedded child fragment. The clip arrives as an argument extra.
 * initView fills the preview according to the content type, adds the destination fragment once,
 * and hides the permission error whenever the destination changes. The right button builds the
 * item to save and passes it to the destination fragment. On success the screen shows a toast,
 * posts a notification that opens the saved page, and closes navigation.
 */
package com.next.space.cflow.clipper.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toTitle
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.documentfile.provider.DocumentFile
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.exception.NoPermissionOperationException
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.clipper.ui.operation.ClipperOperation
import com.next.space.cflow.config.notification.PendingIntentIds
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentClipperFromShareBinding
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class ClipperFromShareFragment : BaseFragment<Unit>(R.layout.fragment_clipper_from_share) {

    private val binding: FragmentClipperFromShareBinding by viewBinding(FragmentClipperFromShareBinding::bind)

    /**
     * Read from the argument extra that newInstance stores; null if the fragment was created
     * without one.
     */
    private val _clipItem: ClipItem? by bindExtra(CLIP_ITEM)
    /**
     * Any access throws when the extra is missing, so every path here assumes the fragment was
     * built through newInstance.
     */
    private val clipItem get() = _clipItem!!

    /**
     * After recreation the child fragment manager already holds the restored destination fragment,
     * so that one is reused instead of building a second one for the same item.
     */
    private val destinationFragment by lazy {
        childFragmentManager.findFragmentById(R.id.clip_destination) as? ClipperDestinationFragment
            ?: ClipperDestinationFragment.newInstance(false, item = clipItem)
    }

    /**
     * Replaced in initView and disposed in onDestroyView, so it does not outlive the view whose
     * error text it hides.
     */
    private var destinationChangesDisposable: Disposable? = null

    companion object {
        const val CLIP_ITEM = "clip_item"
        /**
         * Converts raw shared text into a clip item first, so text shares follow the same path as
         * item shares.
         */
        fun newInstance(text: String) = newInstance(ClipperOperation.textToClipItem(text))
        fun newInstance(clipItem: ClipItem): ClipperFromShareFragment =
            ClipperFromShareFragment().apply { putExtra(CLIP_ITEM, clipItem) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        "collect_show".trackEvent("type" to "system")
    }

    override fun onDestroyView() {
        // Disposing here keeps the destination stream from touching errorText after the binding is
        // gone.
        destinationChangesDisposable?.dispose()
        destinationChangesDisposable = null
        super.onDestroyView()
    }

    @SuppressLint("CheckResult")
    private fun initView() = with(binding) {
        titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.finishNavigation()
        }
        titleBar.rightButton.clicksThrottle().subscribe {
            saveClip()
        }
        // Text and URL clips stay editable because their edited text is parsed again on save; file
        // clips lock the field, since it only lists names.
        when (val content = clipItem.content) {
            is ClipContent.Text -> {
                // A resource id of 0 hides the icon; see setIcon.
                setIcon(binding, 0)
                editText.setText(content.text)
                editText.setEnabled(true)
                editText.setTextIsSelectable(true)
            }

            is ClipContent.URL -> {
                setIcon(binding, com.next.space.cflow.resources.R.drawable.ic_title_url)
                // Prefers the original shared text over the bare URL when it is present.
                editText.setText(content.rawText ?: content.url)
                editText.setEnabled(true)
                editText.setTextIsSelectable(true)
            }

            else -> {
                var isImage = true
                var totalFiles = 0
                var files = listOf<String?>()
                if (content is ClipContent.File) {
                    files = listOf(FileUtils.getFileName(content.path).ellipsize())
                    totalFiles = 1
                    isImage = (content.type == FileType.IMAGE)
                } else if (content is ClipContent.FileList) {
                    // A missing URI array counts as empty: zero files, nothing listed, and isImage
                    // stays true, so the image icon is shown.
                    val uris = clipItem.uriList ?: emptyArray<Uri>()
                    totalFiles = uris.size

                    // only the first files are listed; the icon reflects those listed
                    files = uris.take(6).map { uri ->
                        val file = DocumentFile.fromSingleUri(requireContext(), uri)
                        val name = file?.name
                        // A single listed file that is not an image switches the whole preview to
                        // the generic files icon.
                        if (FileType.IMAGE != FileTypeUtils.getFileType(FileUtils.getFileExtension(name), null)) {
                            isImage = false
                        }
                        name?.ellipsize()
                    }
                }
                setIcon(
                    binding,
                    if (isImage) com.next.space.cflow.resources.R.drawable.ic_upload_image
                    else com.next.space.cflow.resources.R.drawable.ic_title_files
                )
                // Null or empty names are dropped from the text but still count in files.size
                // below.
                editText.setText(files.filterNot { it.isNullOrEmpty() }.joinToString("\n"))
                editText.setEnabled(false)
                editText.setTextIsSelectable(false)
                // Shows the total count, with a marker in front when more files exist than are
                // listed; for example, 9 URIs list 6 names, and since 9 > 6 the marker goes before
                // 9.
                fileExtension.text = buildString {
                    if (totalFiles > files.size) {
                        append("等")
                    }
                    append(totalFiles)
                    append("个文件")
                }
            }
        }

        // Adds the destination fragment only when none was restored, which avoids a duplicate
        // after recreation.
        if (childFragmentManager.findFragmentById(R.id.clip_destination) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.clip_destination, destinationFragment)
                .commit()
        }

        destinationChangesDisposable?.dispose()
        // Any destination change hides a no-permission error left over from an earlier save
        // attempt.
        destinationChangesDisposable = destinationFragment.destinationChanges.subscribe {
            errorText.visibility = View.GONE
        }
    }

    private fun FragmentClipperFromShareBinding.setIcon(binding: FragmentClipperFromShareBinding, resourceId: Int) {
        icon.setImageResource(resourceId)
        icon.visibility = if (resourceId != 0) View.VISIBLE else View.GONE
    }

    /**
     * Names of up to 35 characters pass through unchanged. Longer ones keep the first 15 and last
     * 20 characters around three dots, so a 50-character name becomes 38 characters with its
     * extension kept at the end.
     */
    private fun String.ellipsize(): String {
        if (this.length <= 35)
            return this

        val prefix = substring(0, 15)
        val suffix = substring(this.length - 20)

        return "${prefix}...${suffix}"
    }

    /**
     * Returns the item to save, or null after a toast when the edited text is not a supported
     * clip. File clips are returned unchanged and file lists as a copy, both skipping the support
     * check; other content is rebuilt from the current field text so user edits take effect.
     */
    private fun getModifiedClipItem(): ClipItem? {
        val resultText = binding.editText.text.toString()
        val modifiedClipItem = when (clipItem.content) {
            is ClipContent.File -> return clipItem
            is ClipContent.FileList -> return clipItem.copy()
            else -> ClipperOperation.textToClipItem(resultText)
        }
        val (isSupported, error) = ClipperOperation.checkItemSupported(modifiedClipItem)
        if (!isSupported) {
            error?.let { ToastUtils.showToast(it) }
            return null
        }
        return modifiedClipItem
    }

    private fun saveClip() {
        // Nothing is sent when the item is rejected.
        val modifiedClipItem = getModifiedClipItem() ?: return
        destinationFragment.saveClip(modifiedClipItem)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnError {
                // Only a permission failure gets an inline message here, and the screen stays
                // open.
                if (it is NoPermissionOperationException) {
                    binding.errorText.apply {
                        text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.clipperfromsharefragment_kt_str_0)
                        visibility = View.VISIBLE
                    }
                }
            }
            .subscribe { (space, table, row) ->
                ToastUtils.showToast(getApplicationContext().getString(com.next.space.cflow.resources.R.string.saved_successfully))

                // A notification failure is only logged, so it does not stop the screen from
                // closing below.
                try {
                    // send save clip notification
                    notifySaveSucceed(space, table, row)
                } catch (e: Exception) {
                    // The stack frame at index 2 supplies the file and method names for the log
                    // tag.
                    val element = Thread.currentThread().stackTrace[2]
                    enqueueLog(
                        LogLevel.E,
                        "${element.fileName}-${element.methodName}",
                        "send save clip notification failed!, Error:${Log.getStackTraceString(e)}"
                    )
                }

                findSafeNavController()?.finishNavigation()
            }
    }

    /**
     * send save clip notification
     */
    private fun notifySaveSucceed(space: BlockDTO, table: BlockDTO, row: BlockDTO) {
        val context = requireContext()

        // Explicit intent to this app's own package with its main action, carrying the workspace
        // and page ids so that tapping the notification opens the saved row.
        val intent = Intent()
        val pageUuid = row.uuid
        val spaceUuid = space.uuid
        intent.setPackage(context.packageName)
        intent.setAction(context.packageName + ".main")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("workspaceId", spaceUuid)
        intent.putExtra("pageId", pageUuid)
        intent.putExtra("key_action_from", "from_push_receiver")
        intent.putExtra(
            "router_start_activity_flags",
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )

        // A fresh request id on each call keeps this notification's intent from merging with an
        // earlier one; Android requires a mutability flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context,
            PendingIntentIds.nextRequestId(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Posted on the clipper channel. The title is the row's title; the text is a fixed prefix,
        // then the table's icon and a space when that icon is an emoji, then the table's display
        // title.
        val builder = NotificationCompat.Builder(context, "clipper")
            .setSmallIcon(com.next.space.cflow.resources.R.mipmap.ic_launcher)
            .setContentTitle(row.data?.segments.toTitle())
            .setContentText(
                getApplicationContext()
                    .getString(com.next.space.cflow.resources.R.string.clipperfromsharefragment_kt_str_1) + (table.data?.icon
                    ?.takeIf { icon -> icon.type == IconDTO.IconType.EMOJI }
                    ?.let { icon -> "${icon.value} " } ?: "") + table.getDisplayTitle()
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val manager = NotificationManagerCompat.from(context)

        //检查通知权限
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        )
            // Without the notification permission, the built notification is dropped silently; no
            // permission request is made here.
            return

        // Uses a fixed id, so each new save replaces the previous notification rather than
        // stacking.
        manager.notify(1000001, builder.build())
    }
}
