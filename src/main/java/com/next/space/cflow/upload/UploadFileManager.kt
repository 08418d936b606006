/*
 * Queues file uploads by tag and passes them to DiskProvider a few at a time, relaying its upload
 * events to registered listeners. addUploadTask looks up the user and workspace, stores an
 * UploadTask in uploadTaskList and then runs checkOssUploadTask. That method hands tasks in
 * insertion order to DiskProvider.uploadFileOss until DiskProvider reports five active uploads.
 * Each success or failure event goes to every listener in globalCallbacks and starts another
 * drain, so queued tasks begin as slots free up, and isLooping keeps drains from overlapping.
 */
package com.next.space.cflow.upload

import androidx.documentfile.provider.DocumentFile
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.cloud.upload.UploadTask
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object UploadFileManager {
    /**
     * Set only while checkOssUploadTask runs; a call that finds it true returns at once and makes
     * no repeat pass.
     */
    var isLooping = false
    private val globalCallbacks = arrayListOf<UploadCallBack>()
    /**
     * Holds pending tasks not yet handed to DiskProvider. linkedMapOf keeps insertion order, so
     * the oldest tag is sent first, and adding the same tag again replaces its task.
     */
    val uploadTaskList = linkedMapOf<String, UploadTask>()
    /**
     * Holds tags added with toTable. It sets dataBaseSingleFileMaxSize for the task and is cleared
     * for a tag once that task is sent.
     */
    private val tableTaskTags = hashSetOf<String>()

    private val uploadListener:UploadCallBack = object : UploadCallBack{
        override fun onAddTask(tag: String) {
            super.onAddTask(tag)
        }

        override fun onStart(tag: String?) {
            // Each listener is called inside its own try, so a listener that throws does not stop
            // the rest from being called.
            globalCallbacks.forEach {
                try {
                    it.onStart(tag)
                }catch (e:Exception){}
            }
        }

        override fun onProgress(tag: String, current: Long, total: Long) {
           globalCallbacks.forEach {
               try {
                   it.onProgress(tag,current,total)
               }catch (e:Exception){}
           }
        }

        override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
            globalCallbacks.forEach {
                try {
                    it.onSuccess(tag,objectKey,fileName)
                }catch (e:Exception){}
            }
            // A finished upload frees a DiskProvider slot, so the queue is drained again;
            // onFailure does the same.
            checkOssUploadTask()
        }

        override fun onFailure(tag: String, exception: UploadException) {
            globalCallbacks.forEach {
                try {
                    it.onFailure(tag,exception)
                }catch (e:Exception){}
            }
            checkOssUploadTask()
        }
    }

    init {
        // Runs once, on first access to the object, so DiskProvider events are relayed before any
        // task is queued.
        DiskProvider.instance.addOssFileListener(
            uploadListener
        )
    }

    /**
     * With the default repeatCount of 1, the finally block calls again with 0, which gives two
     * drain passes; the second pass makes no further call because 0 is not above 0.
     */
    private fun checkOssUploadTask(repeatCount : Int = 1,toTable:Boolean = false){
        if (isLooping) return
        isLooping = true
        try {
            val iterator = uploadTaskList.iterator()
            while (iterator.hasNext()){
                val item = iterator.next()
                // The check below ends the pass once DiskProvider already has five or more
                // uploads. The remaining tasks stay queued until the next success or failure
                // event.
                val uploadTask = item.value
                //执行上传
                if(DiskProvider.instance.getUploadTaskList().size>=5) break
                val ossUploadInfo = OssUploadInfo()
                ossUploadInfo.type = DiskProvider.Destination.FILE
                ossUploadInfo.spaceId = uploadTask.spaceId
                ossUploadInfo.file = uploadTask.file
                ossUploadInfo.dataBaseSingleFileMaxSize = tableTaskTags.contains(item.key)
                try {
                    DiskProvider.instance.uploadFileOss(item.key, mapOf("userId" to uploadTask.userId), ossUploadInfo,null, null)
                }catch (e:Exception){
                    // A task whose hand-off throws stays in the map and is tried again on a later
                    // pass.
                    continue
                }
                // The task is removed only after uploadFileOss returns, and through the iterator
                // so the walk over the map stays valid.
                iterator.remove()
                tableTaskTags.remove(item.key)
            }
        }catch (e:Exception){
        }finally {
            isLooping = false
            if (repeatCount>0){
                checkOssUploadTask(repeatCount-1)
            }
        }
    }

    /**
     * 添加上传任务
     */
    fun addUploadTask(tag: String, documentFile: DocumentFile,toTable:Boolean = false){
        // Pairs one login user id with one selected workspace; a null workspace uuid becomes an
        // empty spaceId. The task is stored before the drain, and the drain runs on the main
        // thread.
        Observable.zip(
            UserProvider.getInstance().getLoginUserId(),
            UserProvider.getInstance().getSelectWorkspace()
        ){
                userId,spaceDto ->
            if (toTable) tableTaskTags.add(tag) else tableTaskTags.remove(tag)
            uploadTaskList[tag] = UploadTask(documentFile,tag,userId,spaceDto.uuid ?: "")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                checkOssUploadTask(toTable = toTable)
            }
    }

    fun cancelTask(tag: String){
        if (uploadTaskList.containsKey(tag)){
            uploadTaskList.remove(tag)
        }
        // Called even when the tag was not in the queue, so an upload already handed to
        // DiskProvider is cancelled as well.
        DiskProvider.instance.cancelUploadTask(tag)
    }

    fun addListener(listener:UploadCallBack?){
        listener?.let {
            // Removing first stops a listener from being registered twice and moves it to the end
            // of the call order. A null listener is ignored.
            globalCallbacks.remove(it)
            globalCallbacks.add(it)
        }
    }

    fun removeListener(listener:UploadCallBack?){
        listener?.let {
            globalCallbacks.remove(it)
        }
    }
}
