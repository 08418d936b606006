/*
 * Loads a page together with its child pages and blocks, checks workspace storage capacity before
 * uploads, works out default capacities per plan, and imports files as blocks or page content.
 * Most methods build RxJava chains whose steps are separate function objects. Network results are
 * unwrapped by HttpResultFunction, and failures fall back to local database reads or to default
 * capacity values. The upload checks subscribe on the io scheduler and deliver on the main thread.
 * importFileContent is a suspend function that awaits the block-limit check before running the
 * import on Dispatchers.RxIO.
 */
package com.next.space.cflow.cloud.repo

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.api.CloudApiService
import com.next.space.cflow.cloud.model.ZipResp
import com.next.space.cflow.cloud.ui.operation.FileUploadHelper
import com.next.space.cflow.editor.common.BlockFindDirectSubsetDbFunction
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.api.HistoryApiService
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.checkBlockLimit
import com.next.space.cflow.user.provider.model.isFree
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.awaitLast

import retrofit2.CacheType

object CloudRepository {
    /**
     * Sizes use binary units, so one GB here is 1,073,741,824 bytes.
     */
    private const val BYTES_PER_GB = 1024L * 1024L * 1024L
    private const val BYTES_PER_MB = 1024L * 1024L
    private const val BYTES_PER_KB = 1024L
    /**
     * Per-file limit used only when the capacity request fails: 5 × 1,073,741,824 = 5,368,709,120
     * bytes.
     */
    private const val DEFAULT_MAX_FILE_LENGTH_BYTES = 5L * BYTES_PER_GB

    const val perPage = 20

    /**
     * 获取历史版本的块数据, 历史版本ID为空时获取当前版本
     *
     * @return <Page块信息 List<子页面> List<块>>
     */
    fun getFolderInfo(doc: String, snapshotId: String = ""): Observable<Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
        // 请求开始的时间, 合并块时用来判断本地是否更新, 在各处理步骤之间共享
        val pageInfo = AtomicReference<Long?>(null)

        // An empty snapshotId means the current version, which comes from BlockApiService; any
        // other value asks HistoryApiService for that snapshot.
        val rxPageInfo = if (snapshotId.isNotEmpty()) {
            val page = apiService<HistoryApiService>().getHistoryDetails(doc, snapshotId)
            page
        } else {
            val page = apiService<BlockApiService>().getPageInfo(doc)
            page
        }

        // Order matters here. doOnSubscribe stores the start time in pageInfo before the request
        // runs, and the saver reads it later. The first onErrorResumeNext only covers the request
        // and the HttpResultFunction unwrap. The second also covers saving and the database read.
        // doOnError therefore sees only errors that the second fallback lets through.
        val rxResult = rxPageInfo.doOnSubscribe(CloudRepositoryGetFolderInfoStartTimeRecorder(pageInfo))
            .map(HttpResultFunction())
            .onErrorResumeNext(CloudRepositoryGetFolderInfoLocalFallback(doc))
            .flatMap(CloudRepositoryGetFolderInfoDocInfoSaver(pageInfo))
            .flatMap(CloudRepositoryGetFolderInfoDbReader(doc))
            .onErrorResumeNext(CloudRepositoryGetFolderInfoErrorDbFallback(doc))
            .doAfterNext(CloudRepositoryGetFolderInfoPageEnterTracker)
            .doOnError(CloudRepositoryGetFolderInfoPageEnterFailureTracker(doc))

        return rxResult
    }

    /**
     * 获取数据库中的块和所有子数据
     */
    fun getFolderInfoInDb(doc: String): Observable<Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> =
        Observable.zip(BlockRepository.getNoteInDb(doc),
            BlockRepository.getNoteNavsInDb(doc),
            BlockRepository.getBox().map(BlockFindDirectSubsetDbFunction(doc)),
            CloudRepositoryGetFolderInfoInDbTripleZipper
        )

    /**
     * Emits the same file when it fits. Errors from the workspace lookup, the capacity load or the
     * fit check resume into the handler built with fragmentManager and spaceId.
     */
    fun checkFile(
        file: File,
        fragmentManager: FragmentManager,
        spaceId: String = "",
    ): Observable<File> {
        // An empty spaceId means the currently selected workspace; otherwise the workspace is
        // picked from the list of all workspaces.
        return (if (spaceId.isEmpty()) {
            UserProvider.getInstance().selectWorkspace
        } else {
            UserProvider.getInstance().allWorkspace.map(CloudRepositoryCheckFileWorkspacePicker(spaceId))
        }).flatMap(CloudRepositoryCheckFileCapacityLoader)
            .flatMap(CloudRepositorySingleFileFitCheck(file))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorResumeNext(CloudRepositoryCheckFileNoSpaceDialog(fragmentManager, spaceId))
    }

    /**
     * 格式化文件大小显示
     */
    private fun formatFileSize(bytes: Long): String {
        return when {
            bytes < BYTES_PER_GB -> "${bytes / BYTES_PER_MB}M"
            else -> "${bytes / BYTES_PER_GB}G"
        }
    }

    /**
     * Unlike checkFile, errors here go to doOnError only, so they still reach the subscriber after
     * the handler runs.
     */
    fun checkDocumentFile(
        files: List<DocumentFile>,
        fragmentManager: FragmentManager,
        //是否在云文件tab页上传
        tabUploadFile: Boolean = false,
        spaceId: String? = null
    ): Observable<List<DocumentFile>> {
        // 在io线程中执行后续的操作
        return (spaceId?.let { UserProvider.getInstance().getWorkspace(it) }
            ?: UserProvider.getInstance().selectWorkspace)
            .flatMap(CloudRepositoryCheckDocumentFileCapacityLoader)
            .flatMap(CloudRepositoryDocumentFilesFitCheck(files, tabUploadFile))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnError(CloudRepositoryCheckDocumentFileNoSpaceDialog(files, fragmentManager, tabUploadFile))
    }


    /**
     * CacheType.firstRemote is passed for the capacity request. On any error, a capacity is built
     * from the plan's default size with zero usage and the 5 GB per-file limit. For example, a
     * PERSONAL workspace falls back to a maxCapacity of 214,748,364,800 bytes. take(1) ends the
     * stream after the first value.
     */
    fun capacity(workspace: BlockDTO): Observable<WorkspaceCapacity> {
        // A null uuid is sent as an empty string.
        return apiService<CloudApiService>().capacity(workspace.uuid ?: "", CacheType.firstRemote)
            .map(HttpResultFunction())
            .onErrorResumeNext { _: Throwable ->
                getDefaultWorkspaceSize(workspace.uuid ?: "", workspace.planType).map {
                    WorkspaceCapacity(
                        currentCapacity = 0L,
                        maxCapacity = it,
                        singleFileMaxSize = DEFAULT_MAX_FILE_LENGTH_BYTES,
                        collectionViewSingleFileMaxSize = DEFAULT_MAX_FILE_LENGTH_BYTES,
                        isNovice = false,
                    )
                }
            }.take(1)
    }

    /**
     * Fire-and-forget: it returns nothing and keeps no Disposable. Paid plans skip the request
     * entirely.
     */
    fun checkBlockCount(workspace: BlockDTO) {
        if (workspace.planType.isFree()) {
            // This uses spaceId with CacheType.ifCache, while capacity() uses uuid with
            // firstRemote.
            apiService<CloudApiService>().capacity(workspace.spaceId ?: "", CacheType.ifCache)
                .map(HttpResultFunction())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(CloudRepositoryFullCapacityDialog)
        }
    }

    /**
     * 获取默认工作空间的大小, 由于需要获取成员数量, 所以使用了Observable
     */
    internal fun getDefaultWorkspaceSize(spaceId: String, planType: PlanType?): Observable<Long> {
        // A null or unlisted plan falls to the else branch, which is 2 GB (2,147,483,648 bytes).
        return when (planType) {
            PlanType.PERSONAL -> Observable.just(200L * BYTES_PER_GB)
            // Only TEAM depends on remote data: its size is derived from the member list, and
            // errors in that lookup resume through a separate fallback.
            PlanType.TEAM ->
                UserProvider.getInstance().getWorkspaceMembers(spaceId)
                    .flatMap(CloudRepositoryTeamWorkspaceSizeByMembers)
                    .onErrorResumeNext(CloudRepositoryTeamWorkspaceSizeFallback)

            PlanType.SMALL_TEAM ->
                Observable.just(300L * BYTES_PER_GB)

            PlanType.APPSUMO_TIER1 -> Observable.just(100L * BYTES_PER_GB)
            PlanType.APPSUMO_TIER2 -> Observable.just(250L * BYTES_PER_GB)
            PlanType.APPSUMO_TIER3 -> Observable.just(500L * BYTES_PER_GB)
            PlanType.APPSUMO_TIER4 -> Observable.just(750L * BYTES_PER_GB)
            else -> Observable.just(2L * BYTES_PER_GB)
        }
    }

    /**
     * 下载Zip
     */
    @Deprecated(message = "参见 https://docs.example/page")
    fun downloadZip(blockIds: List<String>): Observable<ZipResp> {
        // zip pairs the selected workspace with the login user id by index, so the request waits
        // until both have emitted.
        val pair = UserProvider.getInstance()
        return Observable.zip(
            pair.selectWorkspace,
            pair.loginUserId,
            CloudRepositoryDownloadZipUserPairer
        ).flatMap(CloudRepositoryDownloadZipRequester(blockIds))
    }

    /**
     * Type validation runs when the method is called, not on subscribe. An unsupported target
     * throws IllegalArgumentException directly to the caller instead of producing an error in the
     * stream.
     */
    fun importFileAsBlock(file: File, targetBlock: BlockDTO): Observable<BlockDTO> {
        val path = file.absolutePath
        // Only Page, Folder and COLLECTION_VIEW are accepted targets.
        when (targetBlock.type) {
            BlockType.Page,
            BlockType.Folder,
            BlockType.COLLECTION_VIEW,
                -> {

            }

            else -> {
                val throwable = IllegalArgumentException("不支持导入文件到该类型的页面：${targetBlock.type}")
                throw throwable
            }
        }
        // Upload first, then move to the io scheduler, then check the block limit for the target
        // space, and only then create the block.
        return FileUploadHelper.uploadFile(
            spaceId = targetBlock.spaceId ?: "",
            filePath = path
        ).observeOn(Schedulers.io(), false)
            .checkBlockLimit(targetBlock.spaceId)
            .flatMap(CloudRepositoryImportFileBlockCreator(targetBlock, path, file))
    }

    /**
     * 导入文件内容到选中的页面
     *
     * @param file 文件
     * @param selectedBlock 选中的页面
     * @param createNewPage 需要新建页面
     */
    suspend fun importFileContent(file: File, selectedBlock: BlockDTO, createNewPage: Boolean = true): BlockDTO {
        // The limit check comes before type validation, so it runs even for targets that are then
        // rejected. awaitLast throws if the check errors or completes without emitting.
        UserProvider.getInstance().checkBlockLimit(selectedBlock.spaceId)
            .awaitLast()
        val path = file.absolutePath
        when (selectedBlock.type) {
            // The accepted set differs from importFileAsBlock: COLLECTION_VIEW_PAGE is allowed
            // here and Folder is not.
            BlockType.Page, BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW -> {
                //判断添加目标页面, 由于是添加文件, 所以内容添加仅允许添加到特定的页面

            }
            else -> {
                val throwable = IllegalArgumentException("不支持导入文件内容到该类型的页面：${selectedBlock.type}")
                throw throwable
            }
        }
        // The import work runs on Dispatchers.RxIO. The caller resumes in its own context with the
        // result.
        val result = withContext(
            Dispatchers.RxIO,
            CloudRepositoryImportFileContentTask(path, selectedBlock, createNewPage)
        )
        return result
    }

}
