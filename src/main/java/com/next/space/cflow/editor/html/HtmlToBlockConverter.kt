/*
 * Turns HTML into editor content. htmlToBlock only renders HTML as an Android Spanned for display.
 * pauseHtml runs the pasted HTML through convert and convertToBlock, which walk the Jsoup tree
 * into a flat list of BlockDTOs; it then merges the first block into the current block when their
 * types match and chains creation operations for the rest after it. Each img tag creates a FILE
 * block and starts upload during conversion: the image is downloaded into the cache directory and
 * then handed to UploadFlatMap and UploadConsumer. The recursion passes the current block and
 * segment down as arguments, and a Boolean result tells the caller that a block boundary was
 * produced.
 */
package com.next.space.cflow.editor.html

import com.zenrorel.arch.json.datastructure.ListOrEmpty

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import androidx.documentfile.provider.DocumentFile
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

object HtmlToBlockConverter {

    /**
     * 显示html
     */
    @SuppressLint("DeprecatedAPI", "WrongConstant")
    fun htmlToBlock(html: String): android.text.Spanned {
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices fall back to the
        // deprecated one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return android.text.Html.fromHtml(
                html,
                android.text.Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            return android.text.Html.fromHtml(html)
        }

    }


    /**
     * 粘贴html
     */
    fun pauseHtml(html: String, currentBlock: BlockDTO): Observable<OpListResult<BlockDTO>> {
        // Parsing inside fromCallable runs on the io scheduler chosen by subscribeOn below, and a
        // parse exception reaches subscribers as onError.
        return Observable.fromCallable {
            convert(html)
        }
            .map {
                // Keeps FILE blocks and blocks with at least one segment, so empty paragraphs or
                // lists are dropped. The result is copied into an ArrayList because the next step
                // removes from it, and every block takes the current block's parent and space so
                // they become its siblings.
                ArrayList(it.filter { blockDTO ->
                    blockDTO.type == BlockType.FILE || (blockDTO.data?.segments?.isNotEmpty() ?: false)
                }).onEach { blockDTO ->
                    blockDTO.parentId = currentBlock.parentId
                    blockDTO.spaceId = currentBlock.spaceId
                }
            }.flatMap { list: MutableList<BlockDTO>? ->
                val first = list?.firstOrNull()
                // A same-typed first block is merged rather than created: pasting
                // "<p>a</p><p>b</p>" into a TEXT block appends "a" to the current block and
                // creates only one new block for "b".
                if (first?.type == currentBlock.type) {
                    currentBlock.data?.segments?.addAll(first?.data?.segments ?: listOf())
                    list?.removeFirst()
                }
                // preId holds the uuid of the block each new block is placed after. It starts at
                // the current block.
                var preId = currentBlock.uuid
                // The segment change for the current block comes first; the lambda supplies the
                // creation results that are combined after it. changeSegments receives a copy of
                // the merged segment list.
                concatOpResult(
                    toOpListResult(
                        BlockSubmit.changeSegments(
                            currentBlock.uuid ?: "",
                            (currentBlock.data?.segments ?: emptyList()).toMutableList()
                        )
                    )
                ) {
                    // True only when the list exists and is empty. It yields a result with no
                    // operations that still carries currentBlock.
                    if (list?.isNotEmpty() == false) {
                        Observable.just<OpListResult<BlockDTO>>(
                            OpListResult<BlockDTO>(
                                ArrayList<OperationDTO>(),
                                currentBlock
                            )
                        )
                    } else {
                        // For a list [A, B], A is created after the current block and B after A.
                        // childsId must be read before preId is overwritten, and reduce folds the
                        // per-block observables pairwise with concatOpResult.
                        list!!.map {
                            val childsId = preId
                            preId = it.uuid
                            val observable: Observable<OpListResult<BlockDTO>> = BlockSubmit
                                .createBlockOp(it, true, childsId)
                            observable
                        }.reduce(
                            { acc, opResult ->
                                concatOpResult(acc, opResult)
                            }
                        )
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }

    private fun downloadFile(
        fileUrl: String,
        saveFilePath: String,
        extensionName: String
    ): Observable<String> {
        // Performs a blocking HTTP GET and returns the saved path with an extension added.
        // retry(3) resubscribes up to three times after an error, so there can be four attempts,
        // each opening a new connection.
        return Observable.fromCallable<String> {
            val url = URL(fileUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connect()
            var realPath = saveFilePath
            var inputStream: InputStream = BufferedInputStream(conn.inputStream)
            // An extension taken from the URL wins. Otherwise the Content-Type is matched exactly:
            // "image/png" gives ".../uuid.png", while "image/png; charset=x" or any other type
            // gives ".jpg".
            if (extensionName.isNotEmpty()) {
                realPath += ".${extensionName}"
            } else {
                var extension = "jpg"
                when (conn.contentType) {
                    "image/gif" -> extension = "gif"
                    "image/png" -> extension = "png"
                    else -> {}
                }
                realPath += ".${extension}"
            }
            // The finally block closes the stream and disconnects even if writing fails; the
            // output file is closed separately by use.
            try {
                FileOutputStream(realPath).use { fileOutputStream ->
                    val buffer = ByteArray(1024)
                    var byteRead = -1
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while (inputStream.read(buffer).also { byteRead = it } != -1) {
                        fileOutputStream.write(buffer, 0, byteRead)
                    }
                    fileOutputStream.flush()
                }
            } finally {
                inputStream.close()
                conn.disconnect()
            }
            realPath
        }
            .retry(3) //发生异常,重试3次
            .subscribeOn(Schedulers.io())
    }

    private fun convert(html: String): List<BlockDTO> {
        // The whole document is parsed, but only body is walked. Blocks are appended in the order
        // their opening tags are met.
        val jsoup = Jsoup.parse(html)
        val blocks = ArrayList<BlockDTO>()
        val body = jsoup
            .body()
        convertToBlock(body, blocks)
        return blocks
    }

    /**
     * Returns true when this element or a descendant opened a block or hit a br. The caller then
     * starts a fresh block for the following siblings. upBlock and upSegment are the caller's
     * current block and formatting.
     */
    private fun convertToBlock(
        element: Element,
        operations: MutableList<BlockDTO>,
        upBlock: BlockDTO? = null,
        upSegment: SegmentDTO? = null
    ): Boolean {
        val children = element.childNodes()
        var currentBlock = upBlock
        var currentSegment = upSegment
        var hasChange = false
        // 换行,生成新的bloc
        fun newBlock(blockType: BlockType): BlockDTO {
            // Opening a block counts as a change. It also resets the segment so inline formatting
            // does not leak into the new block, and appends the block to the shared list.
            hasChange = true
            currentSegment = null
            currentBlock = BlockDTO().apply {
                uuid = UUID.randomUUID().toString()
                this.type = blockType
                data = BlockDataDTO().apply {
                    segments = ListOrEmpty<SegmentDTO>()
                }
            }
            operations.add(currentBlock!!)
            return currentBlock!!
        }

        fun getSegment(): SegmentDTO {
            var segment = currentSegment
            // A new segment is made when none exists or when the current one is the parent's,
            // copying its bold, italic, underline and url. For "<b><i>x</i></b>", b creates a bold
            // S1 and i derives a bold-italic S2 without changing S1.
            if (segment == null || segment === upSegment) {
                val parent = segment
                segment = SegmentDTO()
                if (parent != null) {
                    segment.enhancer.bold = parent.enhancer.bold
                    segment.enhancer.italic = parent.enhancer.italic
                    segment.enhancer.underline = parent.enhancer.underline
                    segment.url = parent.url
                }
                currentSegment = segment
            }
            return segment
        }

        // Tags are handled before their children, so block-level tags open the block that the
        // children's text then fills.
        when (element.tagName()) {
            "script" -> {
                // Returning before the child loop discards all script and noscript content.
                return hasChange
            }

            "noscript" -> {
                return hasChange
            }

            "strong", "b" -> {
                getSegment().enhancer.bold = true
            }

            "i", "em" -> {
                getSegment().enhancer.italic = true
            }

            "u" -> {
                getSegment().enhancer.underline = true
            }

            "a" -> {
                getSegment().url = element.attr("href")
            }

            "br" -> {
                // br has no children, so it opens no block; it only makes the caller start a new
                // block for what follows.
                hasChange = true
            }

            "p" -> {
                newBlock(BlockType.TEXT)
            }

            "ol" -> {
                newBlock(BlockType.NumList)
            }

            "ul" -> {
                newBlock(BlockType.BulletList)
            }

            "img" -> {
                // The image download and upload start at once, without waiting for the paste to be
                // submitted, and target this block.
                newBlock(BlockType.FILE).let {
                    it.data?.display = ReferenceType.Image;
                    upload(
                        element.attr("src"),
                        it
                    )
                }
                hasChange = true
            }

            "h1" -> {
                newBlock(BlockType.Title).apply {
                    data?.level = BlockTitleLevel.H1
                }
            }

            "h2" -> {
                newBlock(BlockType.Title).apply {
                    data?.level = BlockTitleLevel.H2
                }
            }

            "h3" -> {
                newBlock(BlockType.Title).apply {
                    data?.level = BlockTitleLevel.H3
                }
            }

            "h4", "h5", "h6" -> {
                // h5 and h6 share the H4 level.
                newBlock(BlockType.Title).apply {
                    data?.level = BlockTitleLevel.H4
                }
            }
        }
        children.forEach {
            // Text at body level, or text after a sibling that ended a block, gets a new TEXT
            // block.
            if (currentBlock == null) {
                currentBlock = newBlock(BlockType.TEXT)
            }
            when (it) {
                is TextNode -> {
                    // The new segment shares the current segment's enhancer object rather than
                    // copying it. A non-empty url turns it into a link segment.
                    currentBlock?.data?.segments?.add(
                        SegmentDTO().apply {
                            text = it.text()
                            enhancer = currentSegment?.enhancer ?: enhancer
                            url = currentSegment?.url
                            if (!url.isNullOrEmpty()) {
                                type = TextType.Url
                            }
                        }
                    )
                }

                is Element -> {
                    // The child continues in this block with this formatting. If it reports a
                    // boundary, "<p>a</p>tail" puts "tail" into a new block, and the boundary is
                    // reported upward as well.
                    if (convertToBlock(
                            it,
                            operations,
                            currentBlock,
                            currentSegment
                        )
                    ) {
                        currentBlock = null
                        currentSegment = null
                        hasChange = true
                    }
                }
            }
        }
        return hasChange
    }

    fun upload(imageUrl: String, currentBlock: BlockDTO) {
        // Derives the extension from the URL path and downloads into cacheDir/<uuid>.<ext>. The
        // DocumentFile goes to UploadFlatMap, subscription is delayed by one second, and results
        // are delivered to UploadConsumer on the main thread.
        Observable.defer {
            return@defer Observable.fromCallable {
                return@fromCallable Uri.parse(imageUrl)
            }
        }.map {
            // A URI with no path yields "", which makes downloadFile pick the extension from
            // Content-Type.
            return@map it.path ?: ""
        }.map {
            return@map it.substringAfterLast('/').substringAfterLast(".", "")
        }.flatMap {
            // The file name is the block uuid inside the cache dir.
            val saveFile =
                applicationContext.cacheDir.absolutePath + File.separator + currentBlock.uuid
            downloadFile(imageUrl, saveFile, it)
        }.map {
            return@map File(it)
        }.map {
            val fromFile = DocumentFile.fromFile(it)
            return@map fromFile
        }
            .flatMap(UploadFlatMap(currentBlock))
            .delaySubscription(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false).subscribe(
                UploadConsumer(currentBlock)
            )
    }

}
