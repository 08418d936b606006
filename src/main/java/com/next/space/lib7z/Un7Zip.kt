package com.next.space.lib7z

import org.apache.commons.compress.archivers.sevenz.SevenZFile
import java.io.File
import java.io.IOException

/** Unpacks 7z archives (the downloaded font packs) with commons-compress's 7z reader. */
object Un7Zip {

    /**
     * Extracts every entry of the archive at filePath under outPath, keeping the folders of the
     * archive. Returns true when all entries were written; throws on a damaged archive or an
     * entry that would land outside outPath.
     */
    @JvmStatic
    fun extract7z(filePath: String, outPath: String): Boolean {
        val outDir = File(outPath)
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw IOException("cannot create $outPath")
        }
        val outCanonical = outDir.canonicalPath + File.separator
        SevenZFile(File(filePath)).use { archive ->
            val buffer = ByteArray(8192)
            var entry = archive.nextEntry
            while (entry != null) {
                val target = File(outDir, entry.name)
                if (!target.canonicalPath.startsWith(outCanonical)) {
                    throw IOException("entry outside target folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { out ->
                        var read = archive.read(buffer)
                        while (read > 0) {
                            out.write(buffer, 0, read)
                            read = archive.read(buffer)
                        }
                    }
                }
                entry = archive.nextEntry
            }
        }
        return true
    }
}
