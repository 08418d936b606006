/*
 * Stand-in for the app's member-invitation, e-mail password reset and batch file endpoints (part
 * of SpaceServer), written from the app's UserApiService (usersTemporary, resetByEmail),
 * CloudApiService (batch) and the DTOs they answer with (FindUserDTO, BatchResp with its
 * BatchFileItem):
 * - inviting a phone or e-mail that has no user yet (users/temporary) makes that person's account
 *   (as a sign-up would, without a password), so that a page can be shared with it; asked again,
 *   or found by users/find, it is the same user; its owner signs in later by a code;
 * - a password reset by the code sent to the e-mail (emails/captchas, printed as every code is);
 * - the files of a batch download: each block asked for and the blocks under it, with their
 *   parents, titles and stored object names, for the blocks that the user may read;
 * - a document's preview (CloudApiService.previewProcess, asked when a file card's preview picture
 *   is missing): a stored PDF's first page is drawn (PDFBox) into the PNG that the app's
 *   getPreviewUrl names (preview/<object name from its first slash, less the extension>.png),
 *   kept beside it in the storage; other kinds are not drawn here.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import javax.imageio.ImageIO

object SignInRoutes : Routes {
    override fun register(router: Router) {
        router.put("users/temporary") { call ->
            call.user()
            val account = call.json.str("phone")?.takeIf { it.isNotEmpty() } ?: call.json.str("email")?.takeIf { it.isNotEmpty() }
                ?: throw ApiError(400, "no phone or email")
            JsonObject().apply { add("user", Store.userByAccount(account) ?: AuthRoutes.newUser(account)) }
        }
        router.patch("emails/password/reset") { call ->
            val email = call.json.str("email").orEmpty()
            val code = call.json.str("captcha")
            if (code.isNullOrEmpty() || Store.codes[email] != code) throw ApiError(400, "wrong verification code")
            val user = Store.userByAccount(email) ?: throw ApiError(404, "no user with this email")
            Store.codes.remove(email)
            Store.passwords[user.str("uuid")!!] = call.json.str("password")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "no password")
            user.addProperty("password", "******")
            true
        }
        router.post("files/preview/oss/process") { call ->
            call.user()
            JsonArray().apply {
                call.json.get("ossNames").strings().forEach { ossName ->
                    val file = Store.get("file", ossName) ?: return@forEach
                    val stored = FileRoutes.stored(ossName)?.takeIf { ossName.endsWith(".pdf", true) || file.str("mimeType") == "application/pdf" } ?: return@forEach
                    val preview = "preview" + ossName.substring(ossName.indexOf('/'), ossName.lastIndexOf('.')) + ".png"
                    FileRoutes.keep(file.str("bucket").orEmpty(), preview, "image/png", preview.substringAfterLast('/'), null) { target ->
                        PDDocument.load(stored).use { ImageIO.write(PDFRenderer(it).renderImage(0), "png", target) }
                    }
                    add(preview)
                }
            }
        }
        router.post("blocks/oss/file/batch") { call ->
            val userId = call.user()
            val blocks = JsonArray()
            fun add(id: String) {
                val block = Store.get("block", id)?.takeIf { (it.long("status") ?: 1L) == 1L } ?: return
                blocks.add(JsonObject().apply {
                    addProperty("id", id)
                    addProperty("parentId", block.str("parentId"))
                    addProperty("type", block.long("type") ?: 0L)
                    addProperty("title", (block.getAsJsonObject("data")?.get("segments") as? JsonArray)?.joinToString("") { (it as? JsonObject)?.str("text").orEmpty() })
                    addProperty("ossName", block.getAsJsonObject("data")?.str("ossName"))
                })
                block.get("subNodes").strings().forEach { add(it) }
            }
            call.json.get("fileIds").strings().forEach { id -> ShareRoutes.checkRead(userId, id); add(id) }
            JsonObject().apply { add("blocks", blocks) }
        }
    }
}
