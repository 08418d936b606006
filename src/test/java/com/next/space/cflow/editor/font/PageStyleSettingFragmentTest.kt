package com.next.space.cflow.editor.font

import android.view.View
import android.widget.FrameLayout
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.editor.font.adapter.FontAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The page style sheet's font list: PageStyleSettingFragment.initConfig builds it from
 * FontDownloadManager (the built-in font ready, the others to download) and FontAdapter shows each
 * row's pro tag, download tag or progress.
 */
@RunWith(RobolectricTestRunner::class)
class PageStyleSettingFragmentTest {

    @Test
    fun theBuiltInFontIsReadyAndTheOthersAreProDownloadsShownAsSuch() {
        val fonts = FontDownloadManager.fontList.map(FontDownloadManager::getFontEntity)
        assertEquals(listOf(FontFormat.DEFAULT, FontFormat.LXGW_WEN_KAI, FontFormat.SOURCE_HAN_SERIF), fonts.map { it.fontType })
        assertEquals(listOf(false, true, true), fonts.map { it.isPro })
        assertEquals(listOf(2, 0, 0), fonts.map { it.downloadStatus })

        fonts[2].apply { downloadStatus = 1; current = 1; total = 4 }
        val adapter = FontAdapter().apply { bindData(true, fonts) }
        val rows = fonts.indices.map { i ->
            adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(i))
                .also { adapter.onBindViewHolder(it, i) }.binding!!
        }
        // Outside a pro space the pro fonts carry the pro tag; the fetched one hides the download
        // tag, the unfetched one shows it and the downloading one shows its progress instead.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), rows.map { it.proTag.visibility })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), rows.map { it.downloadTag.visibility })
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.map { it.downloadProgress.visibility })
        assertEquals(true, rows[0].selectStatus.isSelected)
    }
}
