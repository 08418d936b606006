/*
 * Creates the clip table with the given icon and a title from string resources, filling in a blank
 * space or parent first.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class ClipperRepositoryClipTableCreator(
    private val spaceId: String,
    private val parentId: String,
) : Function<String, ObservableSource<out BlockDTO>> {
    override fun apply(icon: String): ObservableSource<out BlockDTO> {
        // An empty space id falls back to the selected workspace's id, or to an empty string when
        // none is selected; an empty parent then becomes that space.
        val space = spaceId.ifEmpty {
            UserProvider.instance.getSelectedWorkspaceSync()?.uuid ?: ""
        }
        return ClipperRepository.createClipTable(
            space,
            parentId.ifEmpty { space },
            applicationContext.getString(com.next.space.cflow.resources.R.string.clipperrepository_kt_str_0),
            icon
        )
    }
}
