package com.zenrorel.media.album

import android.Manifest
import android.os.Build
import android.view.View
import androidx.annotation.StyleRes
import com.zenrorel.media.album.engine.ImageEngine
import com.zenrorel.media.album.internal.entity.CaptureStrategy
import com.zenrorel.media.album.internal.entity.SelectionSpec
import com.zenrorel.media.album.internal.ui.AlbumFragment
import com.zenrorel.permission.RxPermissions
import com.zenrorel.permission.transformer.RxPermissionTransformer
import com.zenrorel.utils.UriUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Settings of one album session (see [AlbumLauncher]); [forResult] shows the album.
 */
class SelectionCreator internal constructor(
    private val launcher: AlbumLauncher,
    mimeTypes: Set<MimeType>,
    mediaTypeExclusive: Boolean
) {
    private val spec = SelectionSpec().apply {
        mimeTypeSet = mimeTypes
        this.mediaTypeExclusive = mediaTypeExclusive
    }

    fun showSingleMediaType(showSingleMediaType: Boolean) = apply { spec.showSingleMediaType = showSingleMediaType }

    fun theme(@StyleRes themeId: Int) = apply { spec.themeId = themeId }

    fun countable(countable: Boolean) = apply { spec.countable = countable }

    fun maxSelectable(maxSelectable: Int) = apply {
        require(maxSelectable >= 1) { "maxSelectable must be greater than or equal to one" }
        spec.maxSelectable = maxSelectable
    }

    fun spanCount(spanCount: Int) = apply {
        require(spanCount >= 1) { "spanCount cannot be less than 1" }
        spec.spanCount = spanCount
    }

    fun gridExpectedSize(size: Int) = apply { spec.gridExpectedSize = size }

    fun capture(enable: Boolean) = apply { spec.capture = enable }

    fun captureStrategy(captureStrategy: CaptureStrategy) = apply { spec.captureStrategy = captureStrategy }

    fun imageEngine(imageEngine: ImageEngine) = apply { spec.imageEngine = imageEngine }

    fun originalEnable(enable: Boolean) = apply { spec.originalable = enable }

    fun restrictOrientation(orientation: Int) = apply { spec.orientation = orientation }

    /**
     * On a large screen the album opens as a window by this view instead of full screen.
     */
    fun setAnchorView(anchorView: View?) = apply { spec.anchorView = anchorView }

    /**
     * Asks for the media permissions, shows the album and emits the pick once (with local paths
     * of the picked items), then completes; nothing is emitted when the user closes the album.
     * Refused permissions end the stream with PermissionDeniedException.
     */
    fun forResult(requestCode: Int): Observable<AlbumResult> {
        val activity = launcher.activity
        val permissions = readPermissions()
        return Observable.defer { RxPermissions(activity).request(*permissions) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(RxPermissionTransformer(activity, *permissions))
            .flatMap { AlbumFragment.show(activity, spec, requestCode) }
            .observeOn(Schedulers.io())
            .map { pick ->
                AlbumResult(pick.uris, pick.paths ?: pick.uris.map { UriUtils.getPath(activity, it).orEmpty() }, pick.original)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun readPermissions(): Array<String> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        val list = ArrayList<String>()
        if (spec.mimeTypeSet.any { MimeType.isImage(it.toString()) }) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
        }
        if (spec.mimeTypeSet.any { MimeType.isVideo(it.toString()) }) {
            list.add(Manifest.permission.READ_MEDIA_VIDEO)
        }
        return list.toTypedArray()
    }
}
