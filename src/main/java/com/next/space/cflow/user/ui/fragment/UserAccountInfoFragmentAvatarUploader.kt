package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider

import io.reactivex.rxjava3.core.ObservableSource

internal class UserAccountInfoFragmentAvatarUploader(
    private val provider: ImageUploadProvider)
    : io.reactivex.rxjava3.functions.Function<String, ObservableSource<out String>> {
    /**
     * Uploads the local path as a public image and emits what the provider returns.
     */
    @Throws(Throwable::class)
    override fun apply(path: String): ObservableSource<out String> {
        return provider.uploadPhoto(path, ImageType.PUBLIC)
    }
}
