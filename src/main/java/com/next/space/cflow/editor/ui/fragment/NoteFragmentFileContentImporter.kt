package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asObservable

/**
 * Imports the file at filePath into the given block and emits the updated block.
 */
internal class NoteFragmentFileContentImporter(private val filePath: String) : Function<BlockDTO, ObservableSource<out BlockDTO>> {

    override fun apply(it: BlockDTO): ObservableSource<out BlockDTO> {

        // The import runs inside a flow and emits exactly one value, the result of
        // importFileContent.
        return flow<BlockDTO> {
            emit(
                CloudRepository.importFileContent(
                    File(filePath),
                    it,
                    false
                )
            )

        }.asObservable().observeOn(AndroidSchedulers.mainThread(), true).run {
            val (loadingNotice, successNotice) = applicationContext
                .getString(R.string.importing) to applicationContext.getString(
                R.string.imported_successfully
            )
            // The progress HUD is only shown when a host activity is available
            val activity = topFragmentActivity
            // Without a host activity, the plain observable is returned and no progress or success
            // notice is shown.
            if (activity != null) {
                compose(ProgressHUDTransformerImpl<BlockDTO>(activity).apply {
                    setLoadingNotice(
                        loadingNotice
                    )
                    setSuccessNotice(successNotice)
                    // A null error notice means failures show no message here.
                    setErrorNotice(null)
                })
            } else {
                this
            }
        }
    }
}
