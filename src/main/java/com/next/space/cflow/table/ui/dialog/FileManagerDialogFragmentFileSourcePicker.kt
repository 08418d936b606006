package com.next.space.cflow.table.ui.dialog

import kotlin.Pair

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.editor.ui.activity.helper.SelectFileUtils
import com.zenrorel.media.album.MimeType
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class FileManagerDialogFragmentFileSourcePicker(
    private val menuTakePhoto: ItemMenuImpl<String>,
    private val activity: FragmentActivity,
    private val menuPhoto: ItemMenuImpl<String>,
    private val menuSelectFile: ItemMenuImpl<String>
) : Function<Pair<BottomSheetDialogFragment, ItemMenu<String>>, ObservableSource<out List<DocumentFile>>> {
    override fun apply(t: Pair<BottomSheetDialogFragment, ItemMenu<String>>): ObservableSource<out List<DocumentFile>> {
        // The sheet is dismissed allowing state loss so this works even after the host saved its
        // state.
        t.first.dismissAllowingStateLoss()
        val itemMenu = t.second
        // Menus are matched by equality against the three known items; any other item falls back
        // to file selection.
        return when (itemMenu) {
            // Passes true positionally to takePhoto; its meaning is defined by SelectFileUtils.
            menuTakePhoto -> SelectFileUtils.takePhoto(activity, true)
            menuPhoto -> SelectFileUtils.selectImage(activity, MimeType.ofAll())
            menuSelectFile -> SelectFileUtils.selectFile(activity)
            else -> SelectFileUtils.selectFile(activity)
        }
    }
}
