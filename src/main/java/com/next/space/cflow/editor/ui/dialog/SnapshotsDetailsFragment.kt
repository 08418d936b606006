/*
 * Shows a read-only view of one page as it was at a given snapshot, and lets the user restore the
 * page to that snapshot. The fragment gets a page uuid and a SnapshotDTO as extras and writes the
 * snapshot's creation time into the title bar. It then loads the block from the local database and
 * picks a child fragment by block type, passing the snapshot uuid so the child shows that version.
 * The title bar's right button opens a confirm dialog whose restore action calls
 * HistoryRepository, reads the block again, and on success closes the navigation and posts an
 * OpenPageEvent.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.other.SnapshotDTO
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.ui.fragment.FileListFragment
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.databinding.FragmentSnapshotsDetailsBinding
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.fragment.TableFragment
import com.next.space.cflow.editor.ui.fragment.TreeViewFragment
import com.next.space.cflow.editor.ui.repo.HistoryRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DateUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.Calendar

class SnapshotsDetailsFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_snapshots_details) {

    companion object {

        const val KEY_UUID = "uuid"
        const val KEY_SNAPSHOT = "snapshot"

        /**
         * Each value is stored under the same key that its bindExtra delegate below reads it back
         * with.
         */
        fun newInstance(uuid: String,snapshot: SnapshotDTO): SnapshotsDetailsFragment = SnapshotsDetailsFragment().apply {
            putExtra(KEY_UUID, uuid)
            putExtra(KEY_SNAPSHOT,snapshot)
        }
    }

    private val binding by viewBinding(FragmentSnapshotsDetailsBinding::bind)

    /**
     * A missing uuid extra falls back to an empty string, and a missing snapshot extra falls back
     * to a default SnapshotDTO. The null uuid and createdAt of that default are handled with ?:
     * further down.
     */
    private val uuid by bindExtra(KEY_UUID, "")
    private val snapshot by bindExtra(KEY_SNAPSHOT, SnapshotDTO())

    /**
     * Holds a resource string until initView replaces it with the formatted snapshot date.
     * showRestoreConfirmDialog reads this field, so the dialog text shows whatever value it holds
     * when the button is tapped.
     */
    private var title = applicationContext.getString(R.string.snapshotsdetailsfragment_kt_str_0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        // The back style is used when more than one entry is on the navigation stack, and the
        // cancel style otherwise. Both styles are wired to the same navigationUp click below.
        if (findNavController().navigationCount > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        }
        binding.titleBar.leftButton.clicksThrottle().bindLifecycle(this).subscribe {
            findNavController().navigationUp()
        }
        binding.titleBar.rightButton.clicksThrottle().bindLifecycle(this).subscribe {
            showRestoreConfirmDialog()
        }
        // Start of the current year; snapshots from this year use a shorter date format
        val calendar = Calendar.getInstance()
        // Setting day one of the year and zeroing hour, minute and second gives midnight on 1
        // January of the current year. Milliseconds are not reset, so the cutoff keeps the current
        // millisecond part.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR))
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // A null createdAt becomes 0. That is earlier than any year start, so it takes the second,
        // non-current-year format.
        val date = snapshot.createdAt ?: 0L
        // If formatting throws, the title falls back to the raw milliseconds as text, for example
        // "0" for a missing createdAt. If the formatter returns null, the title is empty.
        title = try {
            DateUtils.format(
                if (date > calendar.timeInMillis) {
                    applicationContext.getString(R.string.snapshotsfragment_kt_str_1)
                } else {
                    applicationContext.getString(R.string.snapshotsfragment_kt_str_2)
                }, date
            ) ?: ""
        } catch (e: Throwable) {
            e.printStackTrace()
            date.toString()
        }
        binding.titleBar.title.text = title
    }

    private fun loadData() {
        // Results are delivered on the main thread with errors delayed until after pending items.
        // Each emission runs the dispatch again and replaces the current child fragment.
        BlockRepository.getNoteInDb(uuid).observeOn(AndroidSchedulers.mainThread(), true).bindLifecycle(this).subscribe {
            dispatchChildFragmentAttach(it)
        }
    }

    private fun dispatchChildFragmentAttach(block: BlockDTO) {
        // This local uuid shadows the field and comes from the loaded block, not from the extra.
        val uuid = block.uuid ?: ""
        // Every supported branch replaces the child in the container under the same tag, so a
        // later load swaps out the earlier child. commitAllowingStateLoss lets the commit go
        // through even after the fragment's state has been saved.
        when (block.type) {
            BlockType.Page -> {
                childFragmentManager.beginTransaction().replace(
                    binding.fragmentContainer.id,
                    NoteFragment.newInstance(
                        uuid,
                        false,
                        EditorMode.newOnlyRead(),
                        snapshot.uuid ?: ""
                    ), "SharePageContentFragment"
                ).commitAllowingStateLoss()
            }

            BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP -> {
                childFragmentManager.beginTransaction().replace(
                    com.next.space.cflow.editor.R.id.fragment_container,
                    TreeViewFragment.newInstance(uuid, editorMode = EditorMode.newOnlyRead(), snapshotId = snapshot.uuid ?: ""),
                    "SharePageContentFragment"
                ).commitAllowingStateLoss()
            }

            BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW -> {
                childFragmentManager.beginTransaction().replace(
                    binding.fragmentContainer.id,
                    TableFragment.newInstance(uuid, editorMode = EditorMode.newOnlyRead(), snapshotId = snapshot.uuid ?: ""),
                    "SharePageContentFragment"
                ).commitAllowingStateLoss()
            }

            BlockType.Folder -> {
                childFragmentManager.beginTransaction().replace(
                    com.next.space.cflow.editor.R.id.fragment_container,
                    FileListFragment.newInstance(uuid, false, EditorMode.newOnlyRead(), snapshot.uuid ?: ""),
                    "SharePageContentFragment"
                ).commitAllowingStateLoss()
            }

            else -> {
                // Block types without a snapshot viewer only get a toast, and no child fragment is
                // attached.
                ToastUtils.showToast(applicationContext.getString(R.string.snapshotsdetailsfragment_kt_str_1))
            }
        }
    }

    private fun showRestoreConfirmDialog() {
        // The left button restores and the right button cancels. Both dismiss the dialog first, so
        // it is gone before the restore request starts.
        showDialog(childFragmentManager) {
            setTitle(applicationContext.getString(R.string.snapshotsdetailsfragment_kt_str_2))
            setContent(applicationContext.getString(R.string.restore_target_version, this@SnapshotsDetailsFragment.title))
            setLeftButtonText(applicationContext.getString(R.string.restore))
            setRightButtonText(applicationContext.getString(R.string.cancel))
            setLeftClickListener {
                dismiss()
                restorePage()
            }
            setRightClickListener {
                dismiss()
            }
        }
    }

    private fun restorePage() {
        // restoreHistory emits a success flag. flatMap then reads the block again and pairs it
        // with that flag, so the event below carries the block as stored after the restore.
        HistoryRepository.restoreHistory(uuid, snapshot.uuid ?: "")
            .flatMap { result ->
                BlockRepository.getNoteInDb(uuid).map {
                    result to it
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), true).compose(ProgressHUDTransformerImpl<Pair<Boolean, BlockDTO>>(this).apply {
                setLoadingNotice("")
                setSuccessNotice("")
                setErrorNotice(null)
            }).bindLifecycle(this).subscribe {
                // On success the user gets a toast, the whole navigation is closed, and the
                // reloaded block is posted on RxBus as an OpenPageEvent. On failure only a toast
                // is shown and the screen stays open.
                if (it.first) {
                    ToastUtils.showToast(applicationContext.getString(R.string.snapshotsdetailsfragment_kt_str_3))
                    findNavController().finishNavigation()
                    RxBus.postEvent(OpenPageEvent(it.second))
                } else {
                    ToastUtils.showToast(applicationContext.getString(R.string.snapshotsdetailsfragment_kt_str_4))
                }
            }
    }
}
