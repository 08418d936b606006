/*
 * Holds one emoji repository and one icons repository, each with its own database and asset, and
 * combines their reads.
 */
package com.next.space.repo

import com.next.space.model.Emotion

import io.reactivex.rxjava3.core.Observable

object EmotionRepository {

    val emojiRepo by lazy {
        CustomizeIconsRepo("emoji_2", "emoji.json")
    }

    val iconsRepo by lazy {
        CustomizeIconsRepo("icons_2", "icons.json")
    }

    /**
     * pair.first =emoji ,pair.second=icon
     */
     fun getAllEmotion(limit: Long = Long.MAX_VALUE): Observable<Pair<List<Emotion>, List<Emotion>>> {
        // Emits a pair only once both repositories have emitted, and an error in either one fails
        // the pair.
        return Observable.zip(
            emojiRepo.getAllEmotion(limit),
            iconsRepo.getAllEmotion(limit)
        ) { emoji, icon ->
            (emoji to icon)
        }
    }

    /**
     * Rows are eight wide. Count 20 gives remainder 4 and threshold 16, so indices 16 to 19
     * qualify. Count 16 gives threshold 8.
     */
    fun isAInLastRow(index: Int,count :Int): Boolean {
        val remainder = count% 8
        return index >= if (remainder==0) count - 8 else count - remainder
    }

    fun onUpgrade() {
        iconsRepo.updateDrawableIdsByUpgrade()
    }
}
