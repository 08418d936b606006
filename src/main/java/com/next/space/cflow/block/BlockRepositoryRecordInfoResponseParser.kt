package com.next.space.cflow.block

import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.next.space.cflow.arch.http.checkBaseResult
import com.next.space.cflow.editor.bean.MixRecordInfoTypeAdapter
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.InputStreamReader
import okhttp3.ResponseBody
import retrofit2.Response

//自定义解析
internal class BlockRepositoryRecordInfoResponseParser<T>(private val typeToken: TypeToken<T>) :
    Function<Response<ResponseBody>, ObservableSource<out T>> {

    override fun apply(responseBody: Response<ResponseBody>): ObservableSource<out T> {
        val body = responseBody.body()!!
        val adapter: TypeAdapter<T> = BlockRepository.gson.getAdapter(typeToken)
        // The Request-Time header sent with the call is read back here so that record merging can
        // compare it against local edits.
        val requestTimeStr = responseBody.raw().request.header("Request-Time")
        val requestTime = if (requestTimeStr == null) {
            // A missing or unparseable header becomes Long.MAX_VALUE, which makes the request
            // count as newer than any local change.
            Long.MAX_VALUE
        } else {
            requestTimeStr.toLongOrNull() ?: Long.MAX_VALUE
        }

        // This is set as a shared static before parsing because the adapter reads it while
        // decoding; concurrent parses can overwrite each other's value.
        MixRecordInfoTypeAdapter.requestTime = requestTime
        val json = JsonReader(InputStreamReader(body.byteStream())).use {
            // Lenient mode accepts slightly malformed server JSON instead of failing the whole
            // response.
            it.isLenient = true
            adapter.read(it)
        }
        return json!!
            .toObservable()
            .checkBaseResult(responseBody.raw().request)
    }
}
