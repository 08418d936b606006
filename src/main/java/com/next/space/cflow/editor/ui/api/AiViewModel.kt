/*
 * Drives the editor's AI panel: it loads the instruction menu from the server, falling back to
 * locally built lists, starts and stops an AI writing stream, and reports progress to the UI.
 * getAIInstruction fetches the config on an IO thread and publishes the finished menu through
 * aiInstructionLiveData on the main thread. The create...Instruction builders supply local menus,
 * with submenus attached through subInstruction. sendAIWriting chains a block-position Observable
 * into an AI request and turns each emitted string, completion or error into an (event, text) pair
 * on eventTypeLiveData. initClient must run before anything reads okHttpClient or parser, since
 * both are lateinit, and isCancel is a shared stop flag that stopEventSource sets and
 * sendAIWriting clears.
 */
package com.next.space.cflow.editor.ui.api

import com.zenrorel.arch.json.datastructure.ListOrEmpty

import android.project.com.editor_provider.model.BlockResponse
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.AIType
import com.next.space.cflow.editor.bean.AiInstructionEntry
import com.next.space.cflow.editor.bean.ParamsBean
import com.next.space.cflow.editor.html.MarkdownToBlock
import com.next.space.cflow.resources.R
import com.vladsch.flexmark.parser.Parser
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.http.OkHttpClientBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * AI
 */
class AiViewModel() : ViewModel() {

    /**
     * Event codes used as the first element of each eventTypeLiveData pair. In sendAIWriting, FAIL
     * carries the error message, or no text when there is none. DONE carries no text, and CONTINUE
     * carries each emitted string.
     */
    companion object{
        const val EVENT_OPEN = 0
        const val EVENT_CLOSE = 1
        const val EVENT_DONE = 2
        const val EVENT_FAIL = 3
        const val EVENT_CONTINUE = 4
    }
    
    // 事件
    internal val _eventTypeLiveData = MutableLiveData<Pair<Int,String>>()
    val eventTypeLiveData:LiveData<Pair<Int,String>> get() = _eventTypeLiveData

    /**
     * Lazily created, but thinkingStateFlow below reads it while the ViewModel is constructed, so
     * the MutableStateFlow exists from construction on. As a StateFlow, it does not re-emit a
     * value equal to the current one.
     */
    internal val _thinkingStateFlow by lazy { MutableStateFlow("") }
    val thinkingStateFlow: StateFlow<String> = _thinkingStateFlow.asStateFlow()

    /**
     * Set directly on the main thread by getAIInstruction, holding either the server-built list or
     * the fallback list.
     */
    internal val _aiInstructionLiveData = MutableLiveData<List<AiInstructionEntry>>()
    val aiInstructionLiveData: LiveData<List<AiInstructionEntry>> = _aiInstructionLiveData

    /**
     * Handle of the running writing stream. sendAIWriting disposes the previous one before
     * replacing it, and onCleared disposes the last one.
     */
    var aiTaskDisposable: Disposable? = null

    /**
     * 是否停止生成
     */
    @Volatile var isCancel:Boolean = false

    /**
     * Both jobs are cancelled and reset to null in onCleared.
     */
    private var mParserJob:Job? = null
    private var mTakeBlockJob:Job?= null

    private var aiStringBuilder =  StringBuilder()

    /**
     * Null until initClient stores the block built by createLastBlock.
     */
    private var lastBlockResponse:BlockResponse? = null

    /**
     * Public LiveData with no initial value. Inside getAIInstruction the name isCollection refers
     * to the Boolean parameter, not to this field.
     */
    var isCollection = MutableLiveData<Boolean>()

    /**
     * Backing text for aiResult, which returns a new String snapshot of the current contents on
     * every read.
     */
    var currentStringBuilder = StringBuilder()

    /**
     * Built from a fixed prefix plus the hex text of a constant, so every instance starts with the
     * same value. It is a public var and can be replaced from outside.
     */
    var tempPageId:String =  "00000000-0000-0000-0000-000000" +  (0x00200000).toString(16)
    val aiResult:String get() = currentStringBuilder.toString()
    /**
     * Both ids stay empty until initClient stores the caller's values.
     */
    private var workSpaceId:String = ""
    private var pageBlockId:String = ""

    /**
     * Reading okHttpClient or parser before initClient throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var  okHttpClient: OkHttpClient


    private lateinit var parser:Parser

    /**
     * 初始化网络请求Client
     */
    fun initClient(workSpaceId:String,pageBlockId:String) {
        this.workSpaceId = workSpaceId
        this.pageBlockId = pageBlockId

        // Client built with a cookie jar, the app's DNS resolver and header and exception
        // interceptors. Calling initClient again builds a new client and replaces the old one.
        okHttpClient = OkHttpClientBuilder()
                .cookieJar(BaseCookieJar())
                .dns(SpaseDns())
                .addInterceptor(BaseHttpHeaderInterceptor())
                .addInterceptor(BaseHttpExceptionInterceptor())
                .build()
        // A new last block is built on each initClient call, but its uuid is identical every time.
        lastBlockResponse = createLastBlock()

        //创建markdown解析工具
        parser = MarkdownToBlock.createParser()
    }


    /**
     * 停止发送事件
     */
    fun stopEventSource(){
        // Only raises the flag: it neither disposes aiTaskDisposable nor posts an event.
        // sendAIWriting clears the flag again when it starts.
        isCancel = true
    }


    /**
     * Returns a BlockResponse built with null, whose block is a TEXT block with a fixed uuid and
     * an empty segment list, so it holds no text.
     */
    private fun createLastBlock():BlockResponse {

        return BlockResponse(null).apply {

            //最后一个 block
            this.block = BlockDTO().apply {
                // The uuid joins a constant prefix with the hex form of a constant sum, so every
                // call yields the same id.
                this.uuid = "00000000-0000-0000-0000-000000" + (0x000FFFFF+ 0x001F5).toString(16)
                this.type = BlockType.TEXT
                this.data = BlockDataDTO().apply {
                    this.segments = ListOrEmpty()
                }
            }
        }
    }

    /**
     * 倒计时
     * @param scope 协程Scope
     * @param onTick 每次回调的操作
     */
    fun countDownCoroutines(scope: CoroutineScope, onTick: (String) -> Unit): Job = flow<String>(AiViewModelSecondTicker())
            .flowOn(Dispatchers.Main)
            .onEach(AiViewModelTickForwarder(onTick))
            .launchIn(scope)

    /**
     * The parser and take-block jobs are cancelled so they do not outlive the ViewModel.
     * aiTaskDisposable is disposed here as well.
     */
    override fun onCleared() {
        // Each handle is released and then set to null, so running these steps again finds nothing
        // left to stop.
        aiTaskDisposable?.dispose()
        aiTaskDisposable = null
        mParserJob?.cancel()
        mParserJob = null
        mTakeBlockJob?.cancel()
        mTakeBlockJob = null
        super.onCleared()
    }


    /**
     * The server config is unwrapped by HttpResultFunction and passed through
     * AiViewModelInstructionIconFixer as a side step. AiViewModelInstructionListBuilder then turns
     * it into the final list using the flags and this ViewModel. Any error along the chain goes to
     * AiViewModelFallbackInstructionSetter, which receives contentEmpty, type, isContainsCode and
     * this ViewModel but neither collection flag.
     */
    fun getAIInstruction(contentEmpty: Boolean,type:Int,isContainsCode:Boolean,isCollection:Boolean = false,isCollectionDescription:Boolean = false) {

        val downloadObservable = apiService(EditorApiService::class.java).getAiConfig()

        val modelsObservable = downloadObservable.map(HttpResultFunction())

        // doOnNext runs before flatMap on the same item, so any change it makes to the config is
        // what the list builder sees. observeOn with delayError false lets an error overtake items
        // still queued for the main thread.
        modelsObservable.doOnNext(AiViewModelInstructionIconFixer)
        .flatMap(AiViewModelInstructionListBuilder(isCollection, contentEmpty, type, this, isCollectionDescription, isContainsCode))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
               .subscribe({

                   // Delivered on the main thread, so the value is set directly rather than
                   // posted.
                   _aiInstructionLiveData.value = it
               }, AiViewModelFallbackInstructionSetter(contentEmpty, this, type, isContainsCode))
    }

    /**
     * Resources.getIdentifier returns 0 when the app package has no drawable with that name, so
     * callers must treat 0 as not found.
     */
    internal fun getDrawableIDByName(name: String): Int = applicationContext.resources.getIdentifier(name, "drawable", applicationContext.packageName)


    /**
     * 发送生成词
     * @param continueWrite 是否是继续生成
     */
    fun sendAIWriting(paramJson:JSONObject,continueWrite:Boolean) {

        // The earlier stream is disposed so it stops delivering events. isCancel is then cleared
        // so the new stream starts uncancelled.
        aiTaskDisposable?.apply {
            dispose()
        }
        isCancel = false

        // Continuing starts from BlockRepository.lastTempIdPosition. A fresh write first removes
        // the temp block and maps that result through AiViewModelStartPositionZero.
        val observable =if(continueWrite) {
            BlockRepository.lastTempIdPosition
        }else{
            BlockRepository.removeTempBlock().map(AiViewModelStartPositionZero)
        }

        // Each upstream position is turned by AiViewModelAiChatRequester into the request stream,
        // with paramJson, this ViewModel and continueWrite passed in. Events are posted, not set,
        // because this chain is not moved to the main thread here. For example, three chunks and
        // then completion post CONTINUE three times and then DONE, though postValue may merge
        // them.
        aiTaskDisposable = observable.flatMap(AiViewModelAiChatRequester(paramJson, this, continueWrite))
        .doOnError { errorMsg ->
            _eventTypeLiveData.postValue(Pair(EVENT_FAIL,errorMsg.message?:""))

        }.doOnComplete {


            // DONE is posted only when the stream ends normally. A stream disposed by a later
            // sendAIWriting or by onCleared posts neither DONE nor FAIL.
            _eventTypeLiveData.postValue(Pair(EVENT_DONE,""))
        }.subscribe {
            // Each emitted string is forwarded unchanged, one CONTINUE event per item.
            _eventTypeLiveData.postValue(Pair(EVENT_CONTINUE,it))
        }

    }



    /**
     * Builds a new list of eight entries on each call, one per AIType from BRAINSTORM to EXPLAIN,
     * all with the continue-writing icon. The seventh argument holds a second string resource.
     * Titles are read with getString at call time, so they follow the current locale.
     */
    internal fun createDefaultInstruction(): MutableList<AiInstructionEntry> {
        val list = mutableListOf<AiInstructionEntry>()
        list.add(AiInstructionEntry("","",AIType.BRAINSTORM.value,applicationContext.getString(R.string.aiviewmodel_kt_str_5),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_6),imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.BLOG.value,applicationContext.getString(R.string.aiviewmodel_kt_str_7),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_8),imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.OUTLINE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_9),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_10),imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.STORY.value,applicationContext.getString(R.string.aiviewmodel_kt_str_11),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_12),imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.DAILY.value,applicationContext.getString(R.string.aiviewmodel_kt_str_13),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_14),imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.PROSCONSLIST.value,applicationContext.getString(R.string.aiviewmodel_kt_str_15),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_16),imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.FINDACTIONITEMS.value,applicationContext.getString(R.string.aiviewmodel_kt_str_17),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_18),imageRes = R.drawable.ic_continue_writing))
        // EXPLAIN passes the same string resource for both its title and its second string.
        list.add(AiInstructionEntry("","",AIType.EXPLAIN.value,applicationContext.getString(R.string.aiviewmodel_kt_str_19),"","", applicationContext.getString(R.string.aiviewmodel_kt_str_19),imageRes = R.drawable.ic_continue_writing))
        return list
    }

    /**
     * 页面级别Ai 列表
     */
    internal fun createPageInstruction(): MutableList<AiInstructionEntry> {
        // Five entries. The translate entry has an empty type and isContainsSub set, and its
        // choices come from subInstruction, which is filled by translateInstruction.
        val list = mutableListOf<AiInstructionEntry>()
        list.add(AiInstructionEntry("","",AIType.CONTINUE_WRITE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_20),"","",imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.SUMMARIZE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_21),"","",imageRes = R.drawable.ic_summarize))
        list.add(AiInstructionEntry("","",AIType.KEYSUMMARY.value,applicationContext.getString(R.string.aiviewmodel_kt_str_22),"","",imageRes = R.drawable.ic_summary))
        list.add(AiInstructionEntry("","",AIType.EXPLAIN.value,applicationContext.getString(R.string.aiviewmodel_kt_str_23),"","",imageRes = R.drawable.ic_explain))
        list.add(AiInstructionEntry("","","",applicationContext.getString(R.string.aiviewmodel_kt_str_24),"","",imageRes = R.drawable.ic_translate,isContainsSub = true).apply { this.subInstruction = translateInstruction() })
        return list
    }

    /**
     * 触控 块的相关的Ai 列表
     */
    internal fun createSelectBlockInstruction(isContainsCode:Boolean):MutableList<AiInstructionEntry>{

        // Starts with the same five entries as createPageInstruction. LINE entries carry an empty
        // title and no icon.
        val list = mutableListOf<AiInstructionEntry>()

        list.add(AiInstructionEntry("","",AIType.CONTINUE_WRITE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_20),"","",imageRes = R.drawable.ic_continue_writing))
        list.add(AiInstructionEntry("","",AIType.SUMMARIZE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_21),"","",imageRes = R.drawable.ic_summarize))
        list.add(AiInstructionEntry("","",AIType.KEYSUMMARY.value,applicationContext.getString(R.string.aiviewmodel_kt_str_22),"","",imageRes = R.drawable.ic_summary))
        list.add(AiInstructionEntry("","",AIType.EXPLAIN.value,applicationContext.getString(R.string.aiviewmodel_kt_str_23),"","",imageRes = R.drawable.ic_explain))
        list.add(AiInstructionEntry("","","",applicationContext.getString(R.string.aiviewmodel_kt_str_24),"","",imageRes = R.drawable.ic_translate,isContainsSub = true).apply { this.subInstruction = translateInstruction() })

        // When code is included, a LINE entry and three code entries are inserted before the
        // writing group. That gives 14 entries instead of 10.
        if(isContainsCode) {
            list.add(AiInstructionEntry("", "", AIType.LINE.value, "", "", ""))
            list.add(AiInstructionEntry("", "", AIType.COMMENTING.value, applicationContext.getString(R.string.aiviewmodel_kt_str_25), "", "", imageRes = R.drawable.ic_note))
            list.add(AiInstructionEntry("", "", AIType.BUGFIX.value, applicationContext.getString(R.string.aiviewmodel_kt_str_26), "", "", imageRes = R.drawable.ic_repair))
            list.add(
                    AiInstructionEntry("", "","",applicationContext.getString(R.string.aiviewmodel_kt_str_4),"","",
                            imageRes = R.drawable.ic_code_rewriting,isContainsSub = true).apply { this.subInstruction = rewritingInstruction() })
        }

        // Always added, so the writing group follows a LINE entry whether or not the code entries
        // were inserted.
        list.add(AiInstructionEntry("","",AIType.LINE.value,"","",""))
        list.add(AiInstructionEntry("","",AIType.IMPROVE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_27),"","",imageRes = R.drawable.ic_change_writing))
        list.add(AiInstructionEntry("","",AIType.MAKESHORTER.value,applicationContext.getString(R.string.aiviewmodel_kt_str_28),"","",imageRes = R.drawable.ic_simpler))
        list.add(AiInstructionEntry("","",AIType.MAKELONGER.value,applicationContext.getString(R.string.aiviewmodel_kt_str_29),"","",imageRes = R.drawable.ic_more_detail))
        list.add(AiInstructionEntry("","","",applicationContext.getString(R.string.aiviewmodel_kt_str_30),"","",
                imageRes = R.drawable.ic_ai_style,isContainsSub = true).apply { this.subInstruction = rewritingToneInstruction() })

        return list
    }

    /**
     * 翻译指令
     */
    private fun translateInstruction():MutableList<AiInstructionEntry>{
        // Seven entries put the target language in ParamsBean. The eighth has no params and
        // instead passes a second string resource as its seventh argument.
        val list = mutableListOf<AiInstructionEntry>()
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_31),"","",params = ParamsBean(AIType.SIMPLE_CHINESE.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_32),"","",params = ParamsBean(AIType.CLASSICAL_CHINESE.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_33),"","",params = ParamsBean(AIType.ENGLISH.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_34),"","",params = ParamsBean(AIType.KOREAN.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_35),"","",params = ParamsBean(AIType.JAPANESE.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_36),"","",params = ParamsBean(AIType.FRENCH.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_37),"","",params = ParamsBean(AIType.GERMAN.value))
        )
        list.add(AiInstructionEntry("","",AIType.TRANSLATE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_38),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_39))
        )

        return list
    }

    /**
     * 重写代码
     */
    private fun rewritingInstruction():MutableList<AiInstructionEntry>{
        // Titles are literal language names, each paired with an AIType value in ParamsBean; the
        // C++ entry uses AIType.C. The last entry takes its title and a second string from
        // resources and carries the Python param.
        val list = mutableListOf<AiInstructionEntry>()
        list.add(AiInstructionEntry("","",AIType.REWRITING.value,"C++","","",params = ParamsBean(AIType.C.value))
        )
        list.add(AiInstructionEntry("","",AIType.REWRITING.value,"Java","","",params = ParamsBean(AIType.JAVA.value))
        )
        list.add(AiInstructionEntry("","",AIType.REWRITING.value,"JavaScript","","",params = ParamsBean(AIType.JavaScript.value))
        )
        list.add(AiInstructionEntry("","",AIType.REWRITING.value,"TypeScript","","",params = ParamsBean(AIType.TypeScript.value))
        )
        list.add(AiInstructionEntry("","",AIType.REWRITING.value,"Python","","",params = ParamsBean(AIType.Python.value))
        )
        list.add(AiInstructionEntry("","",AIType.REWRITING.value,applicationContext.getString(R.string.aiviewmodel_kt_str_40),"","",applicationContext.getString(R.string.aiviewmodel_kt_str_41),params = ParamsBean(AIType.Python.value)))
        return list
    }

    /**
     * 修改文本语气
     */
    private fun rewritingToneInstruction():MutableList<AiInstructionEntry>{
        // Five entries share CHANGETONE as their type and differ only by title and by the tone
        // value in ParamsBean.
        val list = mutableListOf<AiInstructionEntry>()
        list.add(AiInstructionEntry("","",AIType.CHANGETONE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_42),"","",params = ParamsBean(AIType.PROFESSIONAL.value))
        )
        list.add(AiInstructionEntry("","",AIType.CHANGETONE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_43),"","",params = ParamsBean(AIType.CASUAL.value))
        )
        list.add(AiInstructionEntry("","",AIType.CHANGETONE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_44),"","",params = ParamsBean(AIType.STRAIGHTFORWARD.value))
        )
        list.add(AiInstructionEntry("","",AIType.CHANGETONE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_45),"","",params = ParamsBean(AIType.CONFIDENT.value))
        )
        list.add(AiInstructionEntry("","",AIType.CHANGETONE.value,applicationContext.getString(R.string.aiviewmodel_kt_str_46),"","",params = ParamsBean(AIType.FRIENDLY.value))
        )
        return list
    }

}
