/*
 * Builds a share dialog whose poster is a Compose layout of one page: cover image, workspace icon
 * and name, page title, first text snippet, a QR code and a short instruction text. The fragment's
 * root column records each draw pass into a Picture and then replays that Picture on screen, so
 * the pixels the user sees can later be copied into a bitmap. When a poster image is requested,
 * the dialog waits 3000 ms, then on the main thread rasterises the latest recording. If no
 * fragment was created through createChildFragment, it falls back to the superclass.
 * createChildFragment must therefore run before generatePosterImage for the Picture path to be
 * taken.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.project.com.editor_provider.model.coverAuthenticationUrl
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getShareUrl
import android.project.com.editor_provider.model.toTitle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.compose.BaseComposeFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindChildrenForEditorWithFilter
import com.next.space.cflow.editor.databinding.LayoutPagePosterShareFooterBinding
import com.next.space.cflow.resources.R
import com.next.space.kmm.common.AppIconType
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.base.subscribeAsStateLazy
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.next.space.kmmui.widget.ImageIcon
import com.next.space.kmmui.widget.painterGlide
import com.next.space.kmmui.widget.shapeRoundCorner4
import com.zenrorel.application.applicationContext
import com.zenrorel.qrcode.QRCodeProviders
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Share dialog variant whose poster content and poster bitmap both come from PagePosterFragment.
 */
class SharePagePosterDialog : SharePosterDialog() {
    /**
     * Stores the new fragment in contentFragment so generatePosterImage can read its recorded
     * picture; a second call replaces the earlier reference.
     */
    override fun createChildFragment(block: BlockDTO): Fragment {
        return PagePosterFragment(block).also {
            contentFragment = it
        }
    }

    /**
     * Stays null until createChildFragment runs; while it is null, generatePosterImage uses the
     * superclass implementation.
     */
    private var contentFragment: PagePosterFragment? = null
    /**
     * Inflated with attachToParent set to false, so adding the returned view to footerContainer is
     * left to the caller; shareUrl is not used by this footer.
     */
    override fun getShareFooterView(footerContainer: ViewGroup, shareUrl: String): View {
        return LayoutPagePosterShareFooterBinding.inflate(
            LayoutInflater.from(footerContainer.context),
            footerContainer,
            false
        ).root
    }

    /**
     * Three share targets in display order: two entries carry WeChat component names, and the last
     * entry has a null component.
     */
    override fun getShareItem(): List<ItemMenuImpl<ComponentName?>> {
        return listOf(
            ItemMenuImpl(
                SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT,
                R.drawable.ic_line_share_wexin,
                applicationContext.getString(R.string.wechat_friends)
            ),
            ItemMenuImpl(
                SystemUtils.SHARE_WECHAT_CIRCLE_COMPONENT,
                R.drawable.ic_line_share_circle,
                applicationContext.getString(R.string.wechat_moments)
            ),
            ItemMenuImpl(
                null,
                R.drawable.ic_line_share_more,
                applicationContext.getString(R.string.more)
            )
        )
    }

    /**
     * Compose fragment that renders the poster for the given page and keeps a Picture of its last
     * drawn frame.
     */
    class PagePosterFragment(val page: BlockDTO) : BaseComposeFragment() {
        /** The system restores the poster without its page (a recreated dialog); the dialog puts a new one in its place once the page loads. */
        constructor() : this(BlockDTO())

        /**
         * A single Picture, created on first use and overwritten on every draw pass of the root
         * column, so it holds only the most recent frame.
         */
        private val picture: Picture by lazy { Picture() }

        /**
         * The bitmap takes the width and height of the last recording, so at least one draw pass
         * must have happened; an unrecorded Picture reports size 0, which Bitmap.createBitmap
         * rejects with an exception. The canvas is filled white first, because RGB_565 has no
         * alpha channel and any area the picture leaves undrawn would otherwise keep the bitmap's
         * initial content.
         */
        fun createBitmapFromPicture(): Bitmap {
            val bitmap = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawColor(android.graphics.Color.WHITE)
            canvas.drawPicture(picture)
            return bitmap
        }

        @Composable
        override fun composeContent() {
            // Loads the space block for the page's spaceId, keyed on that id; a null spaceId
            // queries with "". Until the block loads, the state holds an empty BlockDTO, so the
            // workspace name is blank and the QR code is null.
            val state = subscribeAsStateLazy<BlockDTO, BlockDTO>(BlockDTO(), page.spaceId) {
                BlockRepository.getNoteInDb(page.spaceId ?: "")
            }
            val density = LocalDensity.current
            // Emits the cover URL once from a flow; the initial "" keeps the cover image hidden
            // until the value arrives, and it stays hidden if the URL itself is empty.
            val head by collectAsStateLazy("", null, EmptyCoroutineContext, true) {
                flow {
                    emit(page.coverAuthenticationUrl)
                }
            }
            // wrapContentHeight(unbounded = true) lets the column measure taller than its parent
            // allows, so the whole poster is laid out and recorded even past the visible height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .wrapContentHeight(unbounded = true)
                    .drawWithContent {
                        // Pixel sizes are truncated to Int for the recording; for example, a
                        // 1079.6 px wide layout records 1079 px.
                        val w = size.width.toInt()
                        val h = size.height.toInt()
                        //开始录制picture
                        val pictureCanvas = picture.beginRecording(w, h)

                        // Sends drawContent to the Picture's canvas instead of the screen; after
                        // endRecording, the Picture is replayed onto the real canvas, and without
                        // that replay the poster would not appear on screen.
                        draw(
                            density = this,
                            layoutDirection = layoutDirection,
                            canvas = ComposeCanvas(pictureCanvas),
                            size = size
                        ) {
                            this@drawWithContent.drawContent()
                        }
                        //结束drawPicture
                        picture.endRecording()
                        //真正画到屏幕上
                        drawIntoCanvas { it.nativeCanvas.drawPicture(picture) }
                    }) {
                // The cover uses a 327:245 aspect ratio, so a 327 px wide cover is 245 px tall;
                // Crop fills that box and trims the overflow.
                if (head.isNotEmpty()) {
                    Image(
                        painter = painterGlide(model = head),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(327 / 245f),
                        contentScale = ContentScale.Crop
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(top = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The workspace icon is looked up by spaceId, with "" when spaceId is
                        // null.
                        ImageIcon(
                            id = page.spaceId ?: "",
                            iconSize = AppIconSize.Icon32,
                            iconType = AppIconType.Workspace,
                            modifier = Modifier
                        )
                        // Shows the loaded space's title, which is blank while loading or when the
                        // title is null.
                        Text(
                            text = state.value.title ?: "",
                            color = AppColors.light.text_color_1,
                            style = AppTextStyle.c4_14px_medium.noPadding
                        )
                    }
                    Text(
                        text = page.getDisplayTitle(),
                        modifier = Modifier.padding(top = 12.dp),
                        color = AppColors.light.text_color_1,
                        style = AppTextStyle.h2_20px_medium.noPadding
                    )

                    // Keyed on page.uuid, so the snippet query restarts only when the page
                    // changes; the text is "" until the Observable emits.
                    val contentValue by subscribeAsStateLazy<String, String>("", page.uuid) {
                        getFirstTextContent(page)
                    }
                    Text(
                        text = contentValue,
                        modifier = Modifier.padding(top = 8.dp),
                        color = AppColors.light.text_color_4,
                        style = AppTextStyle.c3_14px_regular.copy(
                            lineHeight = 20.sp
                        )
                    )
                    // Recomputed each time the loaded space changes. The output size is 72 dp in
                    // pixels, matching the 72 dp box; at density 3 that is 216 px.
                    val qrCodeBitmap = remember(state.value) {
                        getQrCodeBitmap(
                            page = page,
                            space = state.value,
                            with(density) { 72.dp.toPx() }.toInt()
                        )
                    }
                    Row(
                        modifier = Modifier.padding(vertical = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The same size, border and clip serve both branches below, so the poster
                        // keeps its layout whether or not a QR code exists.
                        val itemModifier = remember {
                            Modifier
                                .size(width = 72.dp, height = 72.dp)
                                .border(
                                    width = 1.dp,
                                    color = AppColors.light.divider_color_1,
                                    shape = shapeRoundCorner4
                                )
                                .clip(shapeRoundCorner4)
                        }
                        // A null bitmap means the page or the space has no uuid yet; a transparent
                        // painter fills the bordered box in its place.
                        if (qrCodeBitmap == null) {
                            Image(
                                painter = ColorPainter(color = Color.Transparent),
                                contentDescription = null,
                                modifier = itemModifier
                            )
                        } else {
                            Image(
                                bitmap = qrCodeBitmap,
                                contentDescription = null,
                                modifier = itemModifier
                            )
                        }

                        // Three lines of text, with an inline image in the middle of the second
                        // line; the id "image" must match the key in inlineContentMap, or the
                        // placeholder renders empty.
                        val text = buildAnnotatedString {
                            append("微信扫码查看专栏")
                            append('\n')
                            append("点击右下角")
                            appendInlineContent(id = "image", alternateText = "image")
                            append("订阅")
                            append('\n')
                            append("订阅后可在微信获得最新推送")
                        }
                        // The placeholder reserves a 20 sp square centred on the text line, and
                        // the 20 dp icon is drawn into it; the map is remembered once because its
                        // content never changes.
                        val inlineContentMap = remember {
                            mapOf("image" to InlineTextContent(
                                Placeholder(
                                    width = 20.sp,
                                    height = 20.sp,
                                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                                )
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.page_share_poster_plus),
                                    modifier = Modifier.size(20.dp),
                                    contentDescription = ""
                                )
                            })
                        }
                        Text(
                            text = text,
                            color = AppColors.light.text_color_1,
                            inlineContent = inlineContentMap,
                            style = AppTextStyle.c4_14px_medium.copy(
                                lineHeight = 24.sp
                            )
                        )
                    }
                }
            }
        }

        /**
         * firstText is captured by the filter and read after the walk. For text, quote and
         * colored-background blocks, the filter overwrites firstText with the block's segments
         * rendered as a title. It returns true once firstText is non-empty, and this result is
         * passed as the stop predicate. The final map ignores the walk's result and emits the
         * captured string, which is "" if no matching block had text.
         */
        private fun getFirstTextContent(page: BlockDTO): Observable<String> {
            var firstText = ""
            val fetchTextFilter: (BlockDTO, List<BlockDTO>) -> Boolean = { block, _ ->
                when (block.type) {
                    BlockType.TEXT,
                    BlockType.QuoteText,
                    BlockType.ColorBgText -> {
                        firstText = block.data?.segments?.toTitle().orEmpty()
                    }

                    else -> {}
                }
                firstText.isNotEmpty()
            }
            // Collapsed toggle children are included in the walk, so text hidden inside a closed
            // toggle can still become the snippet.
            return BlockRepository.getBox()
                .map(
                    BlockFindChildrenForEditorWithFilter(
                        uuid = page.uuid.orEmpty(),
                        queryToggleClosedChild = true,
                        stop = fetchTextFilter
                    )
                )
                .map { firstText }
        }

        /**
         * Returns null unless both the page and the space have a uuid. Otherwise it encodes the
         * page's share URL under the space's domain as a square QR image, size by size pixels,
         * with margin 4, error correction level Q, and black modules on white.
         */
        private fun getQrCodeBitmap(
            page: BlockDTO,
            space: BlockDTO,
            size: Int
        ): ImageBitmap? {
            if (page.uuid.isNullOrEmpty()) return null
            if (space.uuid.isNullOrEmpty()) return null
            val webUrl = (page.uuid ?: "").getShareUrl(
                forceShareUrl = true, domain = space.domain
            )
            return QRCodeProviders.of(webUrl)
                .setContentMargin(4)
                .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
                .apply { setContentColor(android.graphics.Color.BLACK) }
                .setBackgroundColor(android.graphics.Color.WHITE)
                .setOutputSize(Size(size, size))
                .build()
                .asImageBitmap()
        }

    }

    companion object {
        /**
         * The page id travels in the fragment arguments via packArgs, so the dialog can find it
         * again after being recreated.
         */
        fun newInstance(pageId: String): SharePagePosterDialog {
            return SharePagePosterDialog().apply {
                arguments = packArgs(pageId)
            }
        }
    }

    /**
     * The fixed 3000 ms delay gives the poster time to draw before it is copied, including images
     * that load later; anything not drawn by then is missing from the bitmap. The timer emits on a
     * background scheduler, so the result is moved to the main thread, where the Picture is
     * recorded during drawing, before it is read.
     */
    override fun generatePosterImage(block: BlockDTO, fragment: Fragment): Observable<Bitmap> {
        //延迟后再从已绘制的picture生成海报
        val frag = contentFragment
        return if (frag != null) {
            Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .map { frag.createBitmapFromPicture() }
        } else {
            super.generatePosterImage(block, fragment)
        }
    }
}
