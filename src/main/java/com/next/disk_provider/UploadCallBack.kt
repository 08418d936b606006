package com.next.disk_provider

/**
 * 上传回调
 *
 */
interface UploadCallBack {
    /**
     * @param current Long
     * 表示当前已上传的数据量
     *  @param total Long
     * 表示上传的总数据量
     *  根据 current 和 total 参数之间的比例来确定上传进度。例如，如果 current 为总数据量的一半，则进度为 50%，如果 current 等于 total，则进度为 100%，表示上传已完成。
     *
     */
    fun onProgress(tag: String, current: Long, total: Long)
    /**
     * Only onProgress and onFailure must be implemented; the rest default to doing nothing.
     */
    fun onSuccess(tag: String?, objectKey: String, fileName: String) {}
    /**
     * tag is non-null here, unlike onSuccess and onStart.
     */
    fun onFailure(tag: String,exception: UploadException)
    fun onStart(tag: String?) {}
    fun onAddTask(tag: String) {}

}
