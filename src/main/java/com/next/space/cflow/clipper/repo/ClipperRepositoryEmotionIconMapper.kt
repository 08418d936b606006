/*
 * Maps an emotion to its emoji font string, using an empty string when none is set.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.model.Emotion

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryEmotionIconMapper : Function<Emotion, String> {
    override fun apply(it: Emotion): String {
        return it.emoji_font ?: ""
    }
}
