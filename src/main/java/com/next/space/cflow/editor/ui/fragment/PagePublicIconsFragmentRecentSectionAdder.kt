package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.resources.R
import com.next.space.model.Emotion
import com.next.space.repo.EmotionRepository
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Flat-maps the full emoji list into what the icon picker shows, putting a recently-used section
 * first only when no search keyword is set.
 */
internal class PagePublicIconsFragmentRecentSectionAdder(private val keyword: String?) : Function<List<Emotion>, ObservableSource<out List<Emotion>>> {

    override fun apply(all: List<Emotion>): ObservableSource<out List<Emotion>> {
        // While searching, the recent section is left out, so the list passes through unchanged.
        if (!keyword.isNullOrEmpty()) {
            return Observable.just(all)
        }

        return EmotionRepository.iconsRepo
            .getRecord()
            .map(PagePublicIconsFragmentRecordNameMapper)
            .map { allRecords ->
                if (allRecords.isEmpty()) {
                    // With no recent records, no empty section header is shown.
                    return@map all
                }

                //组装近期使用图标
                val recordGroup = Emotion(0L, 8, applicationContext.getString(R.string.emotionfragment_kt_str_0), "")
                // Maps emoji name to icon resource so each recent entry reuses the icon of its
                // match in the full list; unmatched names get null.
                val result = all.associate { it.emoji_name to it.iconRes }

                val newList = all.toMutableList()
                val total = allRecords.size
                val list = allRecords.mapIndexed { index, item ->
                    Emotion(
                        0L,
                        1,
                        recordGroup.group_name,
                        "",
                        "",
                        null,
                        item,
                        EmotionRepository.isAInLastRow(index, total),
                        result[item]
                    )
                }
                // Inserting the entries first and then the header at index 0 leaves the header
                // above them, e.g. [header, r0, r1, ...all].
                newList.addAll(0, list)
                newList.add(0, recordGroup)
                newList
            }
    }

}
