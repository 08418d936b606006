/*
 * Declares the editor service contract, which callers get at runtime through DRouter rather than
 * by building an implementation. A caller takes the one registered implementation from getInstance
 * or instance, then uses it for block and page lookups, conversion between text and SegmentDTO
 * lists, copying and pasting blocks through the clipboard, activity tracking, and fragments or
 * screens to show. The asynchronous calls return RxJava Observables. The Blocking variants return
 * their value directly.
 */
package android.project.com.editor_provider

import android.content.Context
import android.content.Intent
import android.project.com.editor_provider.fragment.AbsClipperDestinationFragment
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.request.SaveDTO
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import retrofit2.CacheType

interface EditorProvider {
    companion object {
        fun getInstance(): EditorProvider{
            // The !! turns a missing DRouter registration into a NullPointerException here, so
            // callers never get a null service. Each call goes through DRouter again.
            return DRouter.build(EditorProvider::class.java).getService()!!
        }

        /** Same as [getInstance], for the callers that read it as a property. */
        @get:JvmName("instanceProperty")
        val instance: EditorProvider
            get() = getInstance()
    }
    fun init()

    fun cleanDownloadDir(): Observable<Unit>

    fun getDownloadDirSize(): Observable<Long>

    fun setActivityViewed(uuid: String): Observable<Boolean>
    fun setActivityCompleted(uuid: String): Observable<Boolean>
    fun getActivityCompletedStatus(uuid: String): Observable<ActivityDetailDTO>
    fun checkUserTaskComplete(): Observable<Boolean>

    fun showOptionDialog(blockResponseBaseReq: BlockResponse) : XXFBottomSheetDialogFragment<BlockSheetOption>

    /**
     * The plain String overload; EditorProviderKt calls it for text that is not a Spannable.
     */
    fun getSpanText(text: String): MutableList<SegmentDTO>

    /**
     * The Spannable overload, used when the input may already carry spans.
     */
    fun getSpanText(inputText: Spannable): MutableList<SegmentDTO>

    /**
     * spanClick defaults to null, so callers without click handling can leave it out; the result
     * is a SpannableStringBuilder made for the given TextView.
     */
    fun parseSpanData(blockId: String?, segments: List<SegmentDTO>?, textView: TextView, spanClick: SpanClickListener? = null): SpannableStringBuilder

    fun parseSpanData(segments: List<SegmentDTO>): String

    /**
     * Unlike the parseSpanData String overload, this takes a nullable list.
     */
    fun parseSegments(segments: List<SegmentDTO>?): String

    fun getBlock(blockId: String?): Observable<BlockDTO?>

    /**
     * Returns the block or null directly instead of through an Observable, unlike getBlock.
     */
    fun getBlockBlocking(blockId: String?): BlockDTO?

    fun spaceCapacity(spaceId: String, cacheType: CacheType = CacheType.firstCache, cacheTime: Long = TimeUnit.DAYS.toMillis(1)): Observable<BaseResultDto<WorkspaceCapacity>>

    fun getPage(blockId: String?): Observable<BlockDTO?>

    fun selectHomepage(spaceId: String): Observable<BlockDTO?>

    fun spaceFileManagerFragment(spaceId: String): Fragment

    fun spaceSharePageFragment(spaceId: String): Fragment

    fun getSubscriptionFragment(): Fragment

    fun startCommonPageDisplay(context: Context, pageId: String)

    /**
     * host is optional and defaults to null.
     */
    fun startSharePageDisplay(context: Context, pageId: String, host: String? = null)
    /**
     * sheetStyle is optional and defaults to null.
     */
    fun startReleasePageDisplay(context: Context, pageId: String, sheetStyle: SheetStyle? = null)
    fun showWorkspaceShareHome(context: Context, space: BlockDTO)

    fun jumpHelp(fragmentManager: FragmentManager)

    fun jumpTrash(fragmentManager: FragmentManager)

    fun addClipFromClipboard()

    fun createClipDestinationFragment(): AbsClipperDestinationFragment

    fun createGuestPageListFragment(user: String, spaceId: String?): Fragment

    fun getPageTitleSpannable(textView: TextView, block: BlockDTO): CharSequence

    /**
     * Returns a nullable mutable list directly rather than through an Observable.
     */
    fun getPathNavBlocking(blockId: String?): MutableList<BlockDTO>?

    fun save(saveDTO: SaveDTO, changeDb: Boolean = false): Observable<Boolean>

    fun showWebViewDialog(fragmentManager: FragmentManager, url: String)

    /**
     * Builds and returns an Intent for the caller to use; showUrl below takes the same arguments
     * and returns nothing.
     */
    fun showUrlIntent(context: Context, url: String?): Intent
    fun showUrl(context: Context, url: String?)

    /**
     * Takes the parent and a candidate list and returns a Pair of two Ints.
     */
    fun selectParent(parentBlock: BlockResponse?, list: List<BlockResponse>): Pair<Int, Int>

    fun getPageStyleSettingFragment(pageId: String): BaseFragment<Any>
    /**
     * action defaults to BlockPasteAction.Undefine and copyText to null, so a plain copy passes
     * only context and list; getBlockListFromClipboard is the matching read.
     */
    fun copyBlockListToClipboard(context: Context?, list: List<BlockDTO>?, action: BlockPasteAction = BlockPasteAction.Undefine, copyText: String? = null)

    fun getBlockListFromClipboard(context: Context?): List<BlockDTO>?

    fun getAllActivityList(
        status: ActivityDetailDTO.ActivityState? = null,
        type: ActivityDetailDTO.ActivityType? = null
    ): Observable<ActivityDataResultDTO>

    fun observeNewActivityEvent(): Observable<Boolean>
    fun exportLogRecord()
    fun guideComplete(uuid: String)
}
