/*
 * Turns the editor's current block, or a new block next to it, into an embed block of the given
 * type, then asks the user for a web link and saves it on that block. transitionItem changes the
 * current block in place, and createNextItem creates a new block under the same parent. Both
 * submit one transaction and then, on the main thread, save focus, call adapter.locationIndex()
 * and open the link dialog. The dialog turns the input into a link and checks whether the page can
 * be framed. If it cannot, the block is saved as a bookmark instead. The extension functions map
 * each EmbedType to a label and icons.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.EmbedType
import com.next.space.block.model.LinkInfoDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog
import com.next.space.cflow.editor.utils.EmbedLinkTransformer
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class EmbedWebBlockCreate(type: String) : BlockCreate() {


    /**
     * valueOf matches the exact constant name and throws for anything else, so an unknown type
     * string leaves embedType null, and that null is written into the block data.
     */
    private val embedType:EmbedType? = try {
        EmbedType.valueOf(type)
    } catch (e: Exception) {
        null
    }

    override fun transitionItem() {
        val block = currentBlock ?: return
        block.type = item.type
        // A missing data object is created and attached first, so the type change and the data
        // change below refer to the same object.
        val data = block.data ?: BlockDataDTO().also { block.data = it }
        data.embedType = embedType
        val ops = BlockSubmit.changeBlockType(block, item.type)
        val change = BlockSubmit.changeDataDTO(block.uuid ?: "", data)
        // The type change and the data change are joined into one transaction so they are applied
        // together. A null spaceId throws here before anything is submitted.
        BlockRepository.submitAsTrans(ops.concatOpResult(change.toOpListResult()), block.spaceId!!)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                saveFocus(block.uuid!!)
                adapter.locationIndex()
                // This throws if no FragmentActivity is on top when the transaction completes, and
                // the dialog is then never shown.
                val activity = getTopFragmentActivity()!!
                showInputWebLinkDialog(activity, block)
            }
    }

    override fun createNextItem() {
        val block = currentBlock ?: return
        // The new block gets the current block's parent, and the builder receives the current
        // block to place the new one relative to it.
        val callable = createBlockCallable {
            parentId = block.parentId
            type = item.type
            data = BlockDataDTO().also {
                it.embedType = embedType
            }
        }.flatMap(EmbedWebBlockCreateNextBlockOpBuilder(block))
        BlockRepository.submitAsTrans(callable, block.spaceId!!)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // it.t is the block created by the transaction, so focus and the dialog go to the
                // new block rather than the current one.
                val t = it.t
                saveFocus(t.uuid ?: "")
                adapter.locationIndex()
                val activity = getTopFragmentActivity()!!
                showInputWebLinkDialog(activity, t)
            }

    }


    companion object {

        /**
         * The block passed in is only read here. Its copy, with the new link, is what gets saved.
         */
        fun showInputWebLinkDialog(activity: FragmentActivity, block: BlockDTO) {
            val dialog = BottomTextInputDialog(R.drawable.ic_upload_web).apply {
                show(activity.supportFragmentManager, "InputWebLinkDialog")
            }
            // The second value of the emitted pair is the entered text. Blank or whitespace-only
            // input is dropped, so the dialog stays open and nothing is saved.
            dialog.componentObservable.map { it.second }
                .filter { it.trim().isNotEmpty() }
                .flatMap {
                    // The dialog closes only once non-blank text arrives. The URL found in the
                    // text is used if there is one, otherwise the raw text.
                    dialog.dismissAllowingStateLoss()

                    (EmbedLinkTransformer.findUrl(it ?: "") ?: it).let { it ->
                        val pair = EmbedLinkTransformer.transform(it)
                        // When the transformer accepts the link, its rewritten form is stored and
                        // embedding is allowed without any network check.
                        if (pair.first) {
                            Observable.just(pair.second to true)
                        } else {
                            // A failed lookup becomes an empty LinkInfoDTO instead of an error, so
                            // the link is still saved. If that yields no header value, embedding
                            // is refused.
                            BlockRepository.blockLinkInfo(it, listOf("X-Frame-Options"), true).onErrorReturn {
                                LinkInfoDTO()
                            }.map { linkInfo ->
                                if (saveLogForTag("EmbedWebBlockCreate")) {
                                    enqueueLog(LogLevel.D, "EmbedWebBlockCreate", buildString {
                                        append("bind embed data: linkInfo= $linkInfo")
                                    })
                                }
                                // Embedding is allowed when the header is empty or explicitly "allow"
                                val xFrameOptions = linkInfo.headerMap?.get("X-Frame-Options")?.toString()
                                // With header "DENY" the result is false and the block becomes a
                                // bookmark. With "ALLOW" or "" it is true, and with no header
                                // (null) it is false.
                                it to (xFrameOptions == "" || xFrameOptions?.lowercase() == "allow")
                            }
                        }
                    }
                }.flatMap {
                    val updated = it.first
                    val allow = it.second
                    val blockDTO = block
                    val gson = GsonFactory.createGson(false, false)
                    // The Gson round trip gives an independent copy, so the type change and link
                    // change never touch the caller's block object.
                    val deepCopy = gson.fromJson<BlockDTO>(
                        gson.toJson(
                            blockDTO
                        ), object : TypeToken<BlockDTO>() {}.type
                    )
                    // A page that refuses framing is kept as a bookmark block, so the link stays
                    // visible without being embedded.
                    if (!allow) {
                        deepCopy.type = BlockType.BOOKMARK
                    }
                    // If the copy has no data object, the link is not set and the block is updated
                    // without it.
                    deepCopy.data?.link = updated
                    BlockRepository.updateBlock(deepCopy)
                }.observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(activity).subscribe()
        }

        /**
         * Most names are fixed strings. Four come from string resources, read through the
         * application context on each call. Any type not listed gives an empty string.
         */
        fun EmbedType.displayName(): String {
            return when (this) {
                EmbedType.AIRTABLE -> "Airtable"
                EmbedType.FIGMA -> "Figma"
                EmbedType.SKETCH -> "Sketch"
                EmbedType.MODAO -> getApplicationContext().getString(R.string.embedwebblockcreate_kt_str_0)
                EmbedType.MOCKPLUS -> getApplicationContext().getString(R.string.embedwebblockcreate_kt_str_1)
                EmbedType.EXCALIDRAW -> "Excalidraw"
                EmbedType.PROCESSON -> "ProcessOn"
                EmbedType.CANVA -> "Canva"
                EmbedType.BILIBILI -> "Bilibili"
                EmbedType.VQQ -> getApplicationContext().getString(R.string.embedwebblockcreate_kt_str_2)
                EmbedType.MUSIC163 -> getApplicationContext().getString(R.string.embedwebblockcreate_kt_str_3)
                EmbedType.CODESANDBOX -> "CodeSandbox"
                EmbedType.CODEPEN -> "CodePen"
                else -> ""
            }
        }

        /**
         * Gives the icon for the upload dialog. Any type not listed gives 0, which is never a
         * valid Android resource id.
         */
        fun EmbedType.uploadIcon(): Int {
            return when (this) {
                EmbedType.AIRTABLE -> R.drawable.ic_upload_airtable
                EmbedType.FIGMA -> R.drawable.ic_upload_figma
                EmbedType.SKETCH -> R.drawable.ic_upload_sketch
                EmbedType.MODAO -> R.drawable.ic_upload_modao
                EmbedType.MOCKPLUS -> R.drawable.ic_upload_moke
                EmbedType.EXCALIDRAW -> R.drawable.ic_upload_excalidraw
                EmbedType.PROCESSON -> R.drawable.ic_upload_processon
                EmbedType.CANVA -> R.drawable.ic_upload_canva
                EmbedType.BILIBILI -> R.drawable.ic_upload_bilibili
                EmbedType.VQQ -> R.drawable.ic_upload_tencent
                EmbedType.MUSIC163 -> R.drawable.ic_upload_music163
                EmbedType.CODESANDBOX -> R.drawable.ic_upload_codesandbox
                EmbedType.CODEPEN -> R.drawable.ic_upload_codepen
                else -> 0
            }
        }

        /**
         * Covers the same thirteen types as uploadIcon but with the insert-menu drawables, and
         * also gives 0 for any other type.
         */
        fun EmbedType.insertIcon(): Int {
            return when (this) {
                EmbedType.AIRTABLE -> R.drawable.ic_insert_airtable
                EmbedType.FIGMA -> R.drawable.ic_insert_figma
                EmbedType.SKETCH -> R.drawable.ic_insert_sketch
                EmbedType.MODAO -> R.drawable.ic_insert_modao
                EmbedType.MOCKPLUS -> R.drawable.ic_insert_moke
                EmbedType.EXCALIDRAW -> R.drawable.ic_insert_excalidraw
                EmbedType.PROCESSON -> R.drawable.ic_insert_processon
                EmbedType.CANVA -> R.drawable.ic_insert_canva
                EmbedType.BILIBILI -> R.drawable.ic_insert_bilibili
                EmbedType.VQQ -> R.drawable.ic_insert_tencent
                EmbedType.MUSIC163 -> R.drawable.ic_insert_music163
                EmbedType.CODESANDBOX -> R.drawable.ic_insert_codesandbox
                EmbedType.CODEPEN -> R.drawable.ic_insert_codepen
                else -> 0
            }
        }


    }
}
