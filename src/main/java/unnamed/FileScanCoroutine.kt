/*
 * Scans shared storage for book files and flags the ones that seem to match a title already in the
 * library. loadFiles picks a root folder, normalizes the library titles, walks the tree through
 * scanFiles, sorts the results newest first and assigns them to out on the main thread. scanFiles
 * recurses up to six levels below the root and collects one ScannedFile per accepted file, with
 * its size, date, shown type and match flag. A match is tried on the file name first, then, for
 * FB2-like or ZIP files, on the book-title tag near the start of the content.
 */
package unnamed

import android.os.Environment
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object FileScanCoroutine {

    suspend fun search(
        input: MutableState<String>, 
        out: MutableState<List<Any>>, 
        books: List<Book>, 
        titles: List<String>, 
        handler: Map<String, Any?>
    ) {
        val query = input.value
        // A trimmed query of fewer than 3 characters, including an empty one, clears the results
        // without waiting.
        if (query.trim().length < 3) {
            out.value = emptyList()
            return
        }

        delay(400) // Debounce
        
        // (its task, withContext(Dispatchers.IO, SearchTask(null, input, out, books, titles, handler)), is defined
        // nowhere; nothing calls search)
    }

    suspend fun loadFiles(
        target: MutableState<String>, 
        libBooks: List<Book>,  
        supportedTypes: List<String>, 
        out: MutableState<List<Any>>, 
        loading: MutableState<Boolean>
    ) {
        // Only the exact strings DOWNLOADS and DOCUMENTS pick a public folder; any other value
        // scans the external storage root.
        val dir = when (target.value) {
            "DOWNLOADS" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            "DOCUMENTS" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            else -> Environment.getExternalStorageDirectory()
        }
        
        val tmp = mutableListOf<Any>()
        val sdf = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
        
        // Titles are lowercased and stripped of everything but letters and digits, so "The
        // Hobbit!" becomes "thehobbit"; titles left empty are dropped.
        val validTitles = libBooks.map { 
            it.title.lowercase().replace(Regex("[^\\p{L}\\p{N}]"), "") 
        }.filter { it.isNotBlank() }
        
        if (dir.exists() && dir.isDirectory) {
            scanFiles(supportedTypes, sdf, validTitles, tmp, dir, 0)
        }
        
        // Newest modification time first; anything that is not a ScannedFile sorts as time 0,
        // after all files.
        if (tmp.size > 1) {
            tmp.sortByDescending {
                if (it is ScannedFile) 
                    it.file.lastModified() 
                else 
                    0L
            }
        }
        
        withContext(Dispatchers.Main) {
            out.value = tmp
        }
    }

    private fun scanFiles(
        supportedTypes: List<String>,
        sdf: SimpleDateFormat,
        validTitles: List<String>,
        tmp: MutableList<Any>,
        dir: File,
        currentDepth: Int
    ) {
        // The root is scanned at depth 0, so the root and up to six nested folder levels are
        // listed.
        if (currentDepth > 6) return
        // A null from listFiles or a thrown error skips this folder without stopping the rest of
        // the scan.
        val children = try {
            dir.listFiles()
        } catch (e: Exception) {
            null
        } ?: return
        for (child in children) {
            if (child.isDirectory) {
                // Folders whose names start with a dot and folders named Android are not entered.
                if (!child.name.startsWith(".") && child.name != "Android") {
                    scanFiles(supportedTypes, sdf, validTitles, tmp, child, currentDepth + 1)
                }
            } else if (child.isFile) {
                val ext = child.extension.uppercase()
                // supportedTypes is compared with the upper-case extension; child.extension is
                // only the text after the last dot, so book.fb2.zip yields ZIP, and the name check
                // admits such files anyway.
                if (ext in supportedTypes || ext == "XML" || ext == "FB2.ZIP" || child.name.uppercase().endsWith(".FB2.ZIP")) {
                    val sz = child.length() / 1024
                    // Whole KB up to 1024 KB, then MB with one decimal: 2,500,000 bytes is 2441
                    // KB, shown as 2.4 MB.
                    val sizeLabel = if (sz > 1024) String.format(Locale.US, "%.1f MB", sz / 1024f) else "$sz KB"
                    val dateLabel = sdf.format(Date(child.lastModified()))

                    // Any name containing .FB2, such as book.fb2.zip, or any XML file is shown as
                    // FB2 unless the archive check below changes it.
                    val isFb2 = child.name.uppercase().contains(".FB2") || ext == "XML"
                    var displayExt = if (isFb2) "FB2" else ext
                    var hasMatch = false
                    
                    // Name without its last extension, normalized like the titles: My_Book-2.pdf
                    // gives mybook2, which matches the title mybook because that title is longer
                    // than 4 characters.
                    val baseFileName = child.name.substringBeforeLast(".").lowercase().replace(Regex("[^\\p{L}\\p{N}]"), "")
                    // Equality always counts; containment in either direction counts only when the
                    // contained string is longer than 4, so a title "it" matches only a name that
                    // is exactly "it".
                    hasMatch = validTitles.any { t ->
                        baseFileName == t || (t.length > 4 && baseFileName.contains(t)) || (baseFileName.length > 4 && t.contains(baseFileName))
                    }

                    // Content is opened only when the name gave no match and the file is FB2-like
                    // or a ZIP.
                    if (!hasMatch && (isFb2 || ext.contains("ZIP"))) {
                        var baseIs: FileInputStream? = null
                        try {
                            baseIs = FileInputStream(child)
                            var xmlStream: InputStream = baseIs
                            var zipIs: ZipInputStream? = null

                            if (ext.contains("ZIP")) {
                                // The archive's type is that of the first entry of a known type
                                zipIs = ZipInputStream(BufferedInputStream(baseIs))
                                // Entries are read in archive order; the loop stops at the first
                                // .fb2, .xml, .pdf or .txt entry, leaving zipIs positioned at that
                                // entry's data.
                                var entry = zipIs.nextEntry
                                var foundFb2 = false
                                while (entry != null) {
                                    val name = entry.name.lowercase()
                                    if (name.endsWith(".fb2") || name.endsWith(".xml")) {
                                        foundFb2 = true
                                        break
                                    }
                                    if (name.endsWith(".pdf")) {
                                        displayExt = "PDF"
                                        break
                                    }
                                    if (name.endsWith(".txt")) {
                                        displayExt = "TXT"
                                        break
                                    }
                                    entry = zipIs.nextEntry
                                }
                                if (foundFb2) {
                                    displayExt = "FB2"
                                    xmlStream = zipIs
                                }
                            }

                            // Reads happen for a plain file, or for a ZIP only when an FB2 or XML
                            // entry was found; other archives keep their name-based result.
                            if (xmlStream !== baseIs || !ext.contains("ZIP")) {
                                val buffer = ByteArray(2048)
                                // One read of at most 2048 bytes, so the book-title tag must lie
                                // within what this read returns; otherwise hasMatch stays as set
                                // by the name.
                                val bytesRead = xmlStream.read(buffer)
                                if (bytesRead > 0) {
                                    val contentSnippet = String(buffer, 0, bytesRead, Charsets.UTF_8)
                                    val titleMatch = Regex("<book-title>([^<]+)</book-title>", RegexOption.IGNORE_CASE).find(contentSnippet)
                                    if (titleMatch != null) {
                                        val extractedTitle = titleMatch.groupValues[1].lowercase().replace(Regex("[^\\p{L}\\p{N}]"), "")
                                        if (extractedTitle.isNotBlank()) {
                                            hasMatch = validTitles.any { t ->
                                                extractedTitle == t || (t.length > 4 && extractedTitle.contains(t)) || (extractedTitle.length > 4 && t.contains(extractedTitle))
                                            }
                                        }
                                    }
                                }
                            }
                            zipIs?.close()
                        } catch (e: Exception) {
                        } finally {
                            // Also closed when a read fails, so no descriptor stays open.
                            baseIs?.close()
                        }
                    }

                    // The file is listed even when reading its content failed, keeping the
                    // name-based hasMatch.
                    tmp.add(
                        ScannedFile(
                            child,
                            displayExt,
                            sizeLabel,
                            dateLabel,
                            hasMatch
                        )
                    )
                }
            }
        }
    }
}
