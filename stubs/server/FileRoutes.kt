/*
 * Stand-in for the app's upload and file endpoints (part of SpaceServer), written from the app's
 * DiskApiService.getFileUploadInfo, QCloudOssUploadService (the storage callback it asks for) and
 * UrlExtension's file URLs: an upload gets an object name and the temporary storage credentials
 * that the storage stand-in (stubs/com/tencent/cos) checks; the storage's callback records the
 * file; the file URLs (api/images/{block}/{object}) serve the stored object back from the storage
 * stand-in's folder.
 */
package server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.File
import java.net.URLDecoder

object FileRoutes : Routes {
    /** The storage stand-in's folder (<files dir>/cos of the app in this JVM), holding <bucket>/<object>. */
    @Volatile
    var storage: File? = null

    override fun register(router: Router) {
        router.post("upload/getTcFileUploadInfo") { call ->
            val userId = call.user()
            val name = call.json.str("fileName").orEmpty().ifEmpty { "file" }
            val ossName = "${call.json.str("spaceId") ?: userId}/${Store.newId()}/$name"
            val secret = Store.newId()
            Store.put("upload", secret, JsonObject().apply { addProperty("ossName", ossName); addProperty("userId", userId) })
            val now = System.currentTimeMillis() / 1000
            JsonObject().apply {
                addProperty("ossName", ossName)
                addProperty("fileSecret", secret)
                add("token", JsonObject().apply {
                    addProperty("accessKeyId", Store.newId())
                    addProperty("accessKeySecret", Store.newId())
                    addProperty("securityToken", Store.newId())
                    addProperty("expiration", (now + 3600).toString())
                    addProperty("startTime", now)
                    addProperty("expiredTime", now + 3600)
                })
            }
        }
        router.post("api/upload/v3/callback") { call ->
            val form = String(call.rawBody).split('&').mapNotNull { pair ->
                pair.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0] to runCatching { URLDecoder.decode(it[1], "UTF-8") }.getOrDefault(it[1]) }
            }.toMap()
            val upload = Store.get("upload", form["fileSecret"].orEmpty()) ?: throw ApiError(403, "unknown upload")
            val ossName = upload.str("ossName")!!
            if (form["object"] != ossName) throw ApiError(403, "the object is not the one this upload was given")
            Store.put("file", ossName, JsonObject().apply {
                addProperty("ossName", ossName)
                form.forEach { (key, value) -> if (key in setOf("bucket", "size", "mimeType", "fileName", "spaceId", "etag", "type")) addProperty(key, value) }
                addProperty("createdBy", upload.str("userId"))
                addProperty("createdAt", System.currentTimeMillis())
            })
            JsonObject().apply { addProperty("ossName", ossName) }
        }
        router.get("api/images/{block}/{object...}") { call ->
            val ossName = call.param("object")
            val file = Store.get("file", ossName) ?: throw ApiError(404, "no such file")
            val stored = storage?.let { File(File(it, file.str("bucket").orEmpty()), ossName) }
            if (stored == null || !stored.isFile) throw ApiError(404, "the file is not in the storage")
            Raw(MockResponse().setHeader("Content-Type", file.str("mimeType") ?: "application/octet-stream")
                .setBody(Buffer().write(stored.readBytes())))
        }
    }
}
