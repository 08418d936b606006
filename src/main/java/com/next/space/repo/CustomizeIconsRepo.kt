/*
 * Keeps a local ObjectBox store of emotion entries, seeded from a bundled JSON asset, and serves
 * it as RxJava streams. Each public call opens the box through getBox on the io scheduler. Reads
 * run initEmoji first, so the asset is written into the database whenever the file is missing or
 * the box is empty. Seeding turns the groups into title and child rows, adds drawable ids for the
 * icons asset, and replaces the box contents. The same store also holds the IconRecord rows for
 * recent use.
 */
package com.next.space.repo

import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.defaultRandom
import com.next.space.kmmui.business.emotion.IconGroupNameTranslateHelper
import com.next.space.kmmui.business.emotion.getTranslateName
import com.next.space.model.Emotion
import com.next.space.model.EmotionGroup
import com.next.space.model.EmotionType
import com.next.space.model.Emotion_
import com.next.space.model.IconRecord
import com.next.space.model.IconRecord_
import com.next.space.model.MyObjectBox
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.service.SpService
import com.zenrorel.objectbox.allSafe
import com.zenrorel.objectbox.buildSingle
import com.zenrorel.utils.ResourcesUtil

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import org.json.JSONArray

class CustomizeIconsRepo(private val dbName: String, private val assetsName: String) {

    val iconColorList = listOf(
        0xFF978FFF.toInt(),
        0xFF308ADF.toInt(),
        0xFF9A8136.toInt(),
        0xFFDE262E.toInt(),
        0xFF3C6474.toInt(),
        0xFFE0CF03.toInt(),
        0xFF2E305A.toInt(),
        0xFFC507BC.toInt(),
        0xFF348176.toInt(),
        0xFF01B891.toInt(),
    )

    private fun getBox(): Observable<Box<Emotion>> {
        return Observable.fromCallable {
            // This runs on every call and is not cached in a field; putRecord and getRecord take
            // their IconRecord box from this same store.
            MyObjectBox.builder().buildSingle(dbName, true).boxFor(Emotion::class.java)
        }.subscribeOn(Schedulers.io())
    }

    private fun initEmoji(box: Box<Emotion>) {
        val exists = File(XXF.application.filesDir, dbName).exists()
        // Either condition reseeds, and seeding clears the box before writing, so a database that
        // exists but is empty gets filled again.
        if (!exists || box.isEmpty) {
            initLocalEmoji(box)
        }
        IconGroupNameTranslateHelper.getTranslateName("")
    }

    private fun initLocalEmoji(box: Box<Emotion>) {
        val name = assetsName
        // If the asset text is not a JSON array, the JSONArray constructor throws and the calling
        // Observable fails.
        val localString = ResourcesUtil.readAssets2String(name)
        var array: JSONArray? = JSONArray(localString)
        val toBeanList = JsonUtils.toBeanList(array?.toString(), EmotionGroup::class.java)
        putEmotionGroups(box, toBeanList)
    }


    private fun putEmotionGroups(box: Box<Emotion>, toBeanList: List<EmotionGroup>?) {
        if (toBeanList.isNullOrEmpty()) {
            return
        }
        val emotions = mutableListOf<Emotion>()
        for (eg in toBeanList) {
            // group title entry
            val title = Emotion(type = EmotionType.GROUP, group_name = eg.name, shortName = eg.shortName)
            emotions.add(title)
            var index = 0
            // Positions are compared before the increment. With 20 children, last is 11 and
            // positions 12 to 19 are flagged, which are the final eight. With 5 children, last is
            // -4 and all five are flagged. This matches the eight-per-row layout in isAInLastRow.
            val last = eg.data.size - 9
            for (e in eg.data) {
                if (index++ > last) {
                    e.nextIsTitle = true
                }
                e.group_name = eg.name
                e.shortName = eg.shortName
                e.type = EmotionType.child
                emotions.add(e)
            }
        }
        updateDrawableIds(emotions)
        // The clear and the insert commit together in one transaction.
        box.store.runInTx {
            box.removeAll()
            box.put(emotions)
        }
    }

    private fun updateDrawableIds(emojis: MutableList<Emotion>) {
        if (assetsName == "icons.json") {
            val packageName = applicationContext.packageName
            emojis.forEach { emotion ->
                val map = mutableMapOf<String, Int>()
                iconColorList.forEach { color ->
                    val colorName = BaseColorList.colorToKey(color) ?: ""
                    // Spaces and hyphens become underscores, so an emoji_name of "left arrow" with
                    // color key "red" looks up "red_left_arrow".
                    val name = emotion.emoji_name.replace(Regex("[ -]"), "_")
                    val drawableName = "${colorName}_${name}"
                    // getIdentifier returns 0 when no such drawable exists, so a missing variant
                    // is stored as 0 rather than left out.
                    val identifier =
                        applicationContext.resources.getIdentifier(drawableName, "drawable", packageName)
                    map[colorName] = identifier
                }
                emotion.iconRes = map
            }

        }
    }

    companion object {
        const val LAST_VERSION_KEY = "last_version_key"
    }

    fun updateDrawableIdsByUpgrade() {
        // After the stored rows are rewritten, the threshold is saved, so later calls skip this.
        // The marker is set even when the box is empty, since seeding through putEmotionGroups
        // computes the ids anyway.
        if (SpService.getInt(LAST_VERSION_KEY, 0) < 280601) {
            getBox().map { box ->
                val mutableList = box.all
                if (mutableList.isNotEmpty()) {
                    updateDrawableIds(mutableList)
                    box.put(mutableList)
                }
                SpService.putInt(LAST_VERSION_KEY, 280601)
            }.subscribeOn(Schedulers.io()).subscribe()
        }
    }

    fun getAllEmotion(limit: Long = 0, keyword: String? = null): Observable<List<Emotion>> {
        return getBox().map { box ->
            initEmoji(box)
            // With a keyword, only rows whose data_keyword contains it, ignoring case, are
            // returned. A null or empty keyword returns every row, title rows included.
            val builder = box.query()
            (if (keyword.isNullOrEmpty()) builder else builder.contains(
                Emotion_.data_keyword,
                keyword,
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )).build().find(0, limit).let { list -> list }
        }.doOnNext { list ->
            val language = getDefaultSkinContext().resources.configuration.locale.language
            // Only the emitted objects are translated. Nothing is put back, so the stored rows
            // keep the names from the asset.
            list.forEach {
                it.group_name = IconGroupNameTranslateHelper.getTranslateName(it.group_name, language)
                if(!it.shortName.isNullOrEmpty()) {
                    it.shortName = IconGroupNameTranslateHelper.getTranslateName(it.shortName!!, language)
                }
            }
        }

    }


    fun getRandomEmotion(): Observable<Emotion> {
        return getBox().map { box ->
            initEmoji(box)
            // Only child rows can be picked. If there are none, random on an empty range throws
            // and the Observable errors.
            box.allSafe.filter { it.type == EmotionType.child }.let { list -> list[list.indices.random(defaultRandom)] }
        }
    }


    fun putRecord(name: String): Observable<Long> {
        return getBox().map { box ->
            box.store.boxFor(IconRecord::class.java)
        }.map { recordBox ->
            IconRecord().apply {
                this.name = name
                this.updateTime = System.currentTimeMillis()
            }.let { recordBox.put(it) }
        }

    }

    /**
     * Emits at most the eight records with the latest updateTime, newest first.
     */
    fun getRecord(): Observable<List<IconRecord>> {
        return getBox().map { box ->
            box.store.boxFor(IconRecord::class.java)
        }.map { recordBox ->
            recordBox.query().orderDesc(IconRecord_.updateTime).build().find(0L, 8L)
        }
    }
}
