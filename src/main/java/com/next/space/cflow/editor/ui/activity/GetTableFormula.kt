/*
 * Builds formula help data from the tables on one fixed page and posts it to the server as JSON.
 * The page's blocks are filtered down to tables, with one block id left out, and each table is
 * loaded through TableRepository. The tables are sorted back into page order and turned into
 * FormulaGroup objects with FormulaData rows. The list is serialized with Gson, sent through
 * BlockApiService.sendJson on the io scheduler, and the response is logged at error level.
 */
package com.next.space.cflow.editor.ui.activity

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toTitle
import com.google.gson.Gson
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object GetTableFormula {
    const val pageId=
        "fb9da6c5-70cd-4a9f-aea4-02c4176e16bc"
    fun getFormulaInfo(){
        // Filled in by the first flatMap with the table ids in page order, and read later by the
        // sort comparator.
        var tableList:List<String>?=null
        EditorRepository
            .getDocInfo(pageId)
            .map { it.second.filter { it.type.isTable()&&it.uuid!="20e74c03-8d72-424b-b7ee-ef352ee50507" } }
            .flatMap {
                // A null uuid becomes "", so every table still gets a slot in the order list.
                tableList= it.map { it.uuid?:"" }
               return@flatMap Observable.fromIterable(it)
            }
            .flatMap { TableRepository.getTable(it.uuid?:"", "") }
            // keep the tables in the order they appear on the page
            .toSortedList {t1: TableVO,t2: TableVO->
                return@toSortedList tableList!!.indexOf(t1.currentBlock.uuid).compareTo(tableList!!.indexOf(t2.currentBlock.uuid))
            }
            .toObservable()
            .map {

                return@map it.map { table->
                    val formulaGroup=FormulaGroup()
                    formulaGroup.groupCn=table.currentBlock.getDisplayTitle()
                    // The English group name is set only when the localized title equals one of
                    // three resource strings; any other title leaves it null.
                    formulaGroup.groupEn=when (formulaGroup.groupCn) {
                        getApplicationContext().getString(R.string.gettableformula_kt_str_0) -> "Constants"
                        getApplicationContext().getString(R.string.gettableformula_kt_str_1) -> "Operators"
                        getApplicationContext().getString(R.string.gettableformula_kt_str_2) -> "Functions"
                        else -> null
                    }
                    return@map formulaGroup.apply {
                        list= table.rowPageBlocks.mapNotNull {block->
                            val formulaData=FormulaData()
                            formulaData.title=block.data?.segments.toTitle()
                            // Each schema column is matched by its display name against localized
                            // resource strings; columns that match none of them are skipped.
                            table.currentBlock.data?.schema?.forEach {item->
                                val value=block.data?.collectionProperties?.get(item.key)
                                when (item.value.name) {
                                    getApplicationContext().getString(R.string.gettableformula_kt_str_3) -> {
                                        formulaData.description=value.toTitle()
                                    }

                                    getApplicationContext().getString(R.string.gettableformula_kt_str_4) -> {
                                        formulaData.syntax=value.toTitle()
                                    }
                                    getApplicationContext().getString(R.string.gettableformula_kt_str_5) -> {
                                        formulaData.examples=value.toTitle()
                                    }
                                    getApplicationContext().getString(R.string.gettableformula_kt_str_6) -> {
                                        // The colon is removed and the text lowercased, so a value
                                        // such as "Text:" becomes "text".
                                        formulaData.resultType=value.toTitle().replace(":","").lowercase()
                                    }
                                }
                            }
                            // Rows with no result-type value are dropped by mapNotNull, so they
                            // never reach the JSON.
                            if(formulaData.resultType!=null) formulaData else null
                        }
                    }

                }.toMutableList()
            }
            .flatMap {formulaGroup->
                val service=apiService<BlockApiService>()
                // All groups are serialized together and sent as a single JSON payload.
                val json=Gson().toJson(formulaGroup)

               return@flatMap service.sendJson(json)
            }
            .subscribeOn(Schedulers.io())
            .subscribe {
                // Stack frame at index 2 supplies the file and method names used as the log tag.
                val element=Thread.currentThread().stackTrace[2]
                enqueueLog(LogLevel.E,"${element.fileName}-${element.methodName}","${it}")
            }
    }
}
