/*
 * Builds FeatureList items from the rows of one document table loaded through EditorRepository,
 * and records whether the app is running a version for the first time. getAllFeatureList takes the
 * table id and column ids from featureTable and maps each row's collection properties onto
 * FeatureList fields. It gathers up to three description/attachment column pairs into
 * FeatureResources through getFeatureResource. toResourcePair turns attachment segments into
 * authenticated URL and file-type pairs.
 */
package com.next.space.cflow.featurelist.repo

import android.project.com.editor_provider.model.filterValidFileSequence
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.featurelist.model.FeatureList
import com.next.space.cflow.featurelist.model.FeatureResources
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.core.Single

object FeatureRepository {

    // 首次以此版本启动时返回 true，并记录该版本
    fun isNewVersion(): Boolean {
        val currentVersion = getApplicationContext().let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
        // The check also stores the current version, so a second call in the same launch returns
        // false; callers should query it once.
        val result = UserSpService.lastLaunchVersion != currentVersion
        if (result) {
            UserSpService.lastLaunchVersion = currentVersion ?: ""
        }
        return result
    }

    fun getAllFeatureList(): Single<List<FeatureList>> {
        val id = featureTable
        // firstOrError keeps only the first emission of the document stream and signals an error
        // if the stream completes without one.
        return EditorRepository.getDocInfo(id.id)
            .map<List<FeatureList>> { doc ->
                val (_, rows) = doc

                val list = mutableListOf<FeatureList>()
                for (row in rows) {
                    var item:  FeatureList? = null
                    // Rows without collectionProperties produce no item and are skipped.
                    val properties = row.data?.collectionProperties
                    if (properties != null) {
                        item = FeatureList(
                            title = row.getDisplayTitle(),
                            client = properties[id.client]?.toTablePropertyOptions() ?: emptyList(),
                            version = properties[id.version].toTitle(),
                            resourcesList = listOfNotNull(
                                getFeatureResource(row, id.description1, id.attachment1),
                                getFeatureResource(row, id.description2, id.attachment2),
                                getFeatureResource(row, id.description3, id.attachment3)
                            ),
                            released = properties[id.released].toCheckboxState(),
                            comment = properties[id.comment].toTitle()
                        )
                    }
                    if (item != null) {
                        list.add(item)
                    }
                }

                // The returned list keeps the row order and may be empty if no row has properties.
                return@map list
            }.firstOrError()
    }

    private fun getFeatureResource(
        row: BlockDTO,
        descriptionCode: String,
        attachmentCode: String
    ): FeatureResources? {
        val properties = row.data?.collectionProperties ?: return null
        val description = properties[descriptionCode]
        // Invalid file segments are filtered out first, then segments without a url are dropped by
        // mapNotNull.
        val attachment = properties[attachmentCode]
            ?.filterValidFileSequence()
            ?.mapNotNull { it.toResourcePair(row) }
            ?.toList()

        // A pair is skipped only when both sides are null or empty; for example, an empty
        // description with one file still yields a resource, with the description kept as given.
        if (description.isNullOrEmpty() && attachment.isNullOrEmpty()) {
            return null
        }

        return FeatureResources(description, attachment ?: emptyList())
    }

    private fun SegmentDTO.toResourcePair(dto: BlockDTO): Pair<String, Int>? {
        val path = this.url ?: return null
        val suffix = FileUtils.getFileExtension(path)
        // The row's uuid is passed to getAuthenticationUrl together with the path, and the file
        // type comes from the path's extension.
        return getAuthenticationUrl(dto.uuid ?: "", path) to FileTypeUtils.getFileType(suffix, null)
    }
}
