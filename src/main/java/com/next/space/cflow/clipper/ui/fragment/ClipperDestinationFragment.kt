package com.next.space.cflow.clipper.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.Observable

/**
 * An explicit spaceId wins; with none, initWithCurrentSpace false reads the user's saved clipper
 * location, true uses the selected workspace.
 */
internal fun getClipLocation(
    spaceId: String? = null,
    initWithCurrentSpace: Boolean = true,
    item: ClipItem?,
): Observable<Pair<BlockDTO?, BlockDTO?>> {
    return when {
        spaceId != null -> {
            UserProvider.getInstance().getWorkspace(spaceId)
                .flatMap { getClipLocationInSpace(it, item) }
        }
        !initWithCurrentSpace -> {
            getWechatClipLocation()
        }
        else -> {
            UserProvider.getInstance().selectWorkspace
                .flatMap { getClipLocationInSpace(it, item) }
        }
    }
}


/**
 * Emits (space, page) from the login user's saved clipper location, or (null, null) when it is
 * missing, not NORMAL, or its workspace does not emit.
 */
private fun getWechatClipLocation(): Observable<Pair<BlockDTO?, BlockDTO?>> {
    return UserProvider.getInstance().loginUser
        .flatMap { user ->
            user.clipperLocation?.let { location ->
                BlockRepository
                    .getNoteInfo(location)
                    .map { OptionalX.of(it) }
            } ?: run { Observable.just(OptionalX.empty<BlockDTO>()) }
        }
        .flatMap { optionalPage ->
            if (optionalPage.isPresent) {
                // Only present values reach this branch, so the value is non-null here.
                optionalPage.value!!.let { page ->
                    if (page.status == BlockStatus.NORMAL) {
                        // A page without spaceId asks for the workspace with an empty id;
                        // defaultIfEmpty keeps one emission when nothing comes back.
                        UserProvider.getInstance().getWorkspace(page.spaceId ?: "")
                            .filter { page.status == BlockStatus.NORMAL }
                            .map<Pair<BlockDTO?, BlockDTO?>> { it to page }
                            .defaultIfEmpty(null to null)
                    } else {
                        Observable.just(null to null)
                    }
                }
            } else {
                Observable.just(null to null)
            }
        }
}

/**
 * Reads the clipper page from the first space view; a space without uuid gives (null, null), a
 * missing setting gives (space, null).
 */
private fun getClipLocationInSpace(
    space: BlockDTO,
    item: ClipItem?,
): Observable<Pair<BlockDTO?, BlockDTO?>> = space.uuid?.let { uuid ->
    BlockRepository
        .getSpaceViews(uuid)
        .flatMap<Pair<BlockDTO?, BlockDTO?>> { spaceView ->
            spaceView.firstOrNull()?.setting?.clipperPage?.let { clipperPage ->
                BlockRepository.getNoteInfo(clipperPage)
                    .filter { it.status == BlockStatus.NORMAL }
                    .map<Pair<BlockDTO?, BlockDTO?>> { page -> space to page }
            } ?: run { Observable.just(space to null) }
        }
        .flatMap<Pair<BlockDTO?, BlockDTO?>> {
            // A page filtered out as not NORMAL emits nothing on this path.
            if (it.second?.type == BlockType.Folder) {
                // a folder page is only kept as destination for file clips
                if (item?.content is ClipContent.File) {
                    Observable.just(it.first to it.second)
                } else {
                    Observable.just(it.first to null)
                }
            } else {
                Observable.just(it.first to it.second)
            }
        }
} ?: Observable.just(null to null)


/**
 * Fire-and-forget: the result and any error of the store call are not observed.
 */
internal fun saveDestination(spaceId: String?, pageId: String?) {
    UserProvider.getInstance().setLastClipperLocation(spaceId, pageId).subscribe()
}
