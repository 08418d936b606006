package com.next.space.cflow.cloud.ui.dialog

/**
 * 使用场景
 */
enum class Scene {
    /**
     * Upload started for a single item.
     */
    SINGLE_UPLOAD,  //单次上传
    BATCH_UPLOAD,   //批量上传
    /**
     * Any use that is not an upload.
     */
    OTHERS, //其他
}
