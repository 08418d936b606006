/*
 * Turns the rows of a template table into TemplateItem lists, builds template cover image URLs,
 * and runs template searches. getSuggestTemplate(tableId) reads the table from the local database
 * and then from the network. It maps each published row page to a TemplateItem by matching schema
 * column names against the localized KEY_ strings, then sorts the items by the order of the
 * category column's options. The parameterless getSuggestTemplate picks the table id from the app
 * config, and getAllQuickTemplate and getPageSuggest combine its output with the selected
 * workspace's space view settings. searchTemplate queries the template API for the selected
 * workspace and resolves the returned block ids through the response's record map.
 */
package com.next.space.cflow.table.repo

import android.content.Context
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toTitle

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.HostSpConfig
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.api.TemplateApi
import com.next.space.cflow.template.model.TemplateItem
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.Pair

object TemplateRepository {
    /**
     * The KEY_ values are localized strings compared with schema column names, so which columns
     * are recognized depends on the current language resources; they are read once, when the
     * object is first initialized.
     */
    @JvmField
    val KEY_title = applicationContext.getString(R.string.title)
    @JvmField
    val KEY_link = applicationContext.getString(R.string.templaterepository_kt_str_1)
    @JvmField
    val KEY_default = applicationContext.getString(R.string.templaterepository_kt_str_2)
    @JvmField
    val KEY_publish = applicationContext.getString(R.string.templaterepository_kt_str_3)
    @JvmField
    val KEY_category_tag = applicationContext.getString(R.string.templaterepository_kt_str_4)
    private const val KEY_IMAGE_PATH = "https://templates.example/template/"
    /**
     * Returns an empty string for a null linkId; otherwise it joins the base path, a folder picked
     * by environment and skin, the id and ".png". For example, a dark skin in Dev with id "abc"
     * gives the base plus "dev/dark/abc.png".
     */
    fun getTemplateCover(context: Context, linkId: String?): String {
        if (linkId == null) {
            return ""
        }
        // Both the Dev and Test environments get the "dev/" prefix; any other environment uses
        // only the skin folder.
        val isDev = HostSpConfig.getLocalEnv().let { it == HostConfig.Env.Dev || it == HostConfig.Env.Test }
        val env = if (isDev) {
            if (context.isDarkSkin) "dev/dark/" else "dev/light/"
        } else {
            if (context.isDarkSkin) "dark/" else "light/"
        }
        return KEY_IMAGE_PATH + env + linkId + ".png"
    }

    /**
     * Each suggested list is paired with the latest space view of the selected workspace, and
     * withLatestFrom drops any list that arrives before a space view has been emitted. The items
     * are marked in place and the same list instance is returned.
     */
    fun getAllQuickTemplate(): Observable<List<TemplateItem>> {
        return getSuggestTemplate()
                .withLatestFrom(
                        UserProvider.getInstance().selectWorkspace.flatMap {
                            UserProvider.getInstance().getSpaceViewBySpaceId(it.uuid.orEmpty())
                        },
                        BiFunction { list: List<TemplateItem>, space: SpaceViewDTO ->
                            val quickTemplates = space.setting?.quickTemplates
                            // Without a quickTemplates setting, checked mirrors isDefault;
                            // otherwise an item is checked only when its blockId appears in that
                            // setting.
                            if (quickTemplates == null) {
                                list.forEach {
                                    it.checked = it.isDefault
                                }
                            } else {
                                list.forEach {
                                    it.checked = quickTemplates?.contains(it.blockId)
                                }
                            }
                            return@BiFunction list
                        }

                )

    }

    /**
     * Uses the same pairing as getAllQuickTemplate but filters instead of marking: it keeps only
     * default items when no setting exists, otherwise only items whose blockId is listed.
     */
    fun getPageSuggest(): Observable<List<TemplateItem>> {
        return getSuggestTemplate()
                .withLatestFrom(
                        UserProvider.getInstance().selectWorkspace.flatMap {
                            UserProvider.getInstance().getSpaceViewBySpaceId(it.uuid.orEmpty())
                        },
                        BiFunction { list: List<TemplateItem>, space: SpaceViewDTO ->
                            val quickTemplates = space.setting?.quickTemplates
                            if (quickTemplates == null) {
                                //没有配置时，取配置的也是默认勾选的选项
                                list.filter { it.isDefault == true }
                            } else {
                                list.filter {
                                    quickTemplates.contains(it.blockId)
                                }
                            }
                        }
                )
    }

    /**
     * Falls back to a fixed table id when the app config's quick template id is null or empty,
     * then delegates to the overload.
     */
    private fun getSuggestTemplate(): Observable<List<TemplateItem>> {
        return UserProvider.getInstance().getAppConfig()
                .flatMap { appConfig ->
                    val id = appConfig.page?.quickTemplate.let {
                        if (it.isNullOrEmpty()) {
                            "08691a42-5cb5-488e-96ac-c3449f66cb70"
                        } else {
                            it
                        }
                    }
                    getSuggestTemplate(id)
                }
    }

    internal fun getSuggestTemplate(tableId: String): Observable<List<TemplateItem>> {
        // The cached table is emitted first and the network copy second, so subscribers can
        // receive two lists; an error from either source is held until both have run.
        // distinctUntilChanged suppresses the second list when it equals the first, and
        // defaultIfEmpty emits an empty list if neither source emits.
        return Observable.concatArrayDelayError(
                        TableRepository.getTableInDb(tableId),
                        TableRepository.getTable(tableId, "")
                ).map<List<TemplateItem>> { table ->
                    val schemaMap: MutableMap<String?, String> = mutableMapOf()
                    // Maps each column's display name to its key, skipping the "title" key and
                    // unnamed columns; when two columns share a name, the later one wins.
                    table.currentBlock.data?.schema?.forEach {

                        val name = it.value.name
                        //排除标题列
                        if (name != null && it.key != "title") {
                            schemaMap[name] = it.key
                        }

                    }

                    //获取模板分类顺序（用于排序）
                    val categorySort = mutableMapOf<String?,Int>()
                    // Numbers the category column's non-empty option values in declared order. For
                    // example, options "A", "", "B" give A→0 and B→1; a repeated value is
                    // reassigned the current map size.
                    table.currentBlock.data?.schema?.forEach {
                        if (it.value.name == KEY_category_tag){
                            it.value.options?.forEachIndexed { index, optionDTO ->
                                val itemKey = optionDTO.value
                                if (!itemKey.isNullOrEmpty()) {
                                    categorySort[itemKey] = categorySort.size
                                }
                            }
                        }
                    }

                    val result = mutableListOf<TemplateItem>()
                    // Each row page becomes a TemplateItem whose fields are read through the
                    // column keys found above. Only rows whose publish checkbox is true are kept.
                    table.rowPageBlocks.forEach {
                        val templateItem = TemplateItem()
                        templateItem.blockId = it.uuid
                        templateItem.name = it.getDisplayTitle()
                        schemaMap.forEach { entry ->
                            val list = it.data?.collectionProperties?.get(entry.value)
                            when (entry.key) {
                                KEY_default -> {
                                    templateItem.isDefault = list.toCheckboxState()
                                }
                                KEY_publish -> {
                                    templateItem.isPublish = list.toCheckboxState()
                                }
                                KEY_category_tag -> {
                                    //模板分类
                                    val text = list.toTitle()
                                    if (text.isNotEmpty()) {
                                        templateItem.category1 = text
                                    }
                                }
                                // linkId is the trimmed last path segment of the first link's
                                // text, so "x/y/abc " yields "abc". It is null when the property,
                                // its first entry or that entry's text is missing.
                                KEY_link -> {
                                    //取链接最后一段作为模板 id
                                    val link = list?.firstOrNull()
                                    val url = link?.text
                                    templateItem.linkId = if (list == null || link == null || url == null) null else {
                                        url.substringAfterLast('/').trim()
                                    }
                                }
                            }

                        }
                        if (templateItem.isPublish == true) {
                            result.add(templateItem)
                        }
                    }

                    //以分类字符串为类别分类（而非option的id）
                    result.sortWith { item1, item2 -> (categorySort[item1.category1]?:-1)-(categorySort[item2.category1]?:-1)  }
                    // The list was just sorted ascending by category position, using subtraction
                    // of the two positions. Items whose category is unset or not among the options
                    // get -1, so they come before every listed category.
                    return@map result
                }
                .distinctUntilChanged()
                .defaultIfEmpty(mutableListOf())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),true)

    }

    //获取搜索模板结果
    fun searchTemplate(query: String): Observable<Pair<List<BlockDTO>?,List<BlockDTO>?>> {
        // Each workspace emission starts a search with that workspace's uuid. Because flatMap
        // keeps earlier searches running, results for a previous workspace can still arrive.
        // HttpResultFunction unwraps each response before the record-map lookup.
        return UserProvider.getInstance().selectWorkspace
                .flatMap { spaceView ->
                    apiService(TemplateApi::class.java)
                            .search(spaceView.uuid, query)
                            .map(HttpResultFunction())
                }
                .map {
                    //数据需要从 recordmap 中取出
                    val getBlock = { blockId: String ->
                        it?.recordMap?.blocks?.get(blockId)
                    }
                    // Ids absent from the record map are dropped by mapNotNull; a null response or
                    // a missing section gives null rather than an empty list.
                    val officialList: List<BlockDTO>? = it?.searchResult?.official?.mapNotNull { blockId -> getBlock(blockId) }
                    val myList:List<BlockDTO>? = it?.searchResult?.my?.mapNotNull { blockId -> getBlock(blockId) }
                    officialList to myList
                }
    }




}
