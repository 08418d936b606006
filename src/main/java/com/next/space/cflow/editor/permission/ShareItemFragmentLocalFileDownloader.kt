package com.next.space.cflow.editor.permission

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * Emits the local copy of the file, downloading it first when it is not there yet (the download
 * is blocking, so this runs on the io scheduler of the caller).
 */
internal object ShareItemFragmentLocalFileDownloader : Function<Pair<String, File>, ObservableSource<out File>> {
    override fun apply(it: Pair<String, File>): ObservableSource<out File> {
        val (url, file) = it
        return Observable.fromCallable {
            if (!file.exists() || file.length() == 0L) {
                val cached = Glide.with(XXF.getApplication()).download(url)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
                cached.copyTo(file, overwrite = true)
            }
            file
        }
    }
}
