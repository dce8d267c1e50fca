/*
 * Imports a list of document uris one at a time and stores each parsed book through highlightDao.
 * For each uri the format is chosen from its MIME type, its file or display name and, for a plain
 * zip, the first book entry inside the archive. The parse itself runs on Dispatchers.IO through
 * parseBook. The book row is inserted first because its id is stamped on the pages and chapters
 * that follow. progressState shows "n / total" while the loop runs and is set to null before a
 * closing toast reports the outcome.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import com.welrolor.minimalreader.data.HighlightDao
import java.io.BufferedInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Runs BookImporter's parse for one format (0 EPUB, 1 FB2, 2 PDF, 3 TXT); null if it fails. */
@Suppress("UNCHECKED_CAST")
suspend fun parseBook(context: Context, uri: Uri, fileType: Int): Triple<Book, List<BookPage>, List<BookChapter>>? =
    coroutineScope(BookImporter(context, uri, null, fileType) as suspend CoroutineScope.() -> Triple<Book, List<BookPage>, List<BookChapter>>?)

/**
 * Only parsing leaves the caller's dispatcher. Toast.makeText needs a thread with a Looper, so the
 * caller must run on one.
 */
suspend fun importBooks(uris: List<Uri>, context: Context, progressState: MutableState<String?>, highlightDao: HighlightDao) {
                    // With an empty list this shows "0 / 0", the loop is skipped, and the toast
                    // reports 0 of 0.
                    progressState.value = "0 / ${uris.size}"
                    var successCount = 0
                    var lastTitle = ""
                    var processed = 0
                    for (uri in uris) {
                        // The counter moves before the try, so failed uris still advance the
                        // progress; the third of five shows "3 / 5" while it is being parsed.
                        processed++
                        progressState.value = "$processed / ${uris.size}"
                        try {
                            // First check file scheme if possible
                            var isPdf = false
                            var isTxt = false
                            var isFb2 = false
                            
                            // File uris give only a name and get no MIME check. For content uris,
                            // a null cursor, an empty cursor or a missing DISPLAY_NAME column each
                            // yield an empty name.
                            val nameLocal = if (uri.scheme == "file") {
                                uri.lastPathSegment ?: ""
                            } else {
                                val type = context.contentResolver.getType(uri)
                                val typeLower = type?.lowercase() ?: ""
                                if (typeLower.contains("text/plain")) isTxt = true
                                // Any MIME type containing "xml" counts as FB2, for example
                                // application/x-fictionbook+xml.
                                if (typeLower.contains("xml") || typeLower.contains("fb2")) isFb2 = true
                                if (typeLower.contains("pdf")) isPdf = true
                                
                                context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                                    if (c.moveToFirst()) {
                                        val idx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                                        if (idx != -1) c.getString(idx) else ""
                                    } else ""
                                } ?: ""
                            }
                            val lower = nameLocal.lowercase()
                            val isZip = lower.endsWith(".zip")

                            // Look inside plain archives for the first known book entry
                            if (isZip && !lower.endsWith(".fb2.zip")) {
                                try {
                                    context.contentResolver.openInputStream(uri)?.use { stream ->
                                        ZipInputStream(BufferedInputStream(stream)).use { zip ->
                                            var entry = zip.nextEntry
                                            // Setting entry to null ends the scan at the first
                                            // .pdf, .fb2 or .txt entry. Every other entry, .epub
                                            // included, is skipped until the archive runs out.
                                            while (entry != null) {
                                                val entryName = entry.name.lowercase()
                                                when {
                                                    entryName.endsWith(".pdf") -> {
                                                        isPdf = true
                                                        entry = null
                                                    }
                                                    entryName.endsWith(".fb2") -> {
                                                        isFb2 = true
                                                        entry = null
                                                    }
                                                    entryName.endsWith(".txt") -> {
                                                        isTxt = true
                                                        entry = null
                                                    }
                                                    else -> entry = zip.nextEntry
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // unreadable archive: fall back to the file name
                                }
                            }

                            // The name is consulted only when no flag is set yet and the name does
                            // not end in .epub. If nothing matches here, all flags stay false and
                            // the book is parsed as EPUB.
                            if (!isPdf && !isTxt && !isFb2 && !lower.endsWith(".epub")) {
                                if (lower.endsWith(".fb2") || lower.endsWith(".fb2.zip") || lower.endsWith(".xml")) {
                                    isFb2 = true
                                } else if (lower.endsWith(".pdf")) {
                                    isPdf = true
                                } else if (lower.endsWith(".txt")) {
                                    isTxt = true
                                } else if (isZip) {
                                    // A zip whose entries held no known book, or that could not be
                                    // read, is parsed as FB2.
                                    isFb2 = true // other archives are treated as fb2
                                }
                            }

                            // The order is PDF, then FB2, then TXT, then EPUB. For example, a
                            // text/plain MIME type with a name ending in .pdf sets isTxt, skips
                            // the name block and is parsed as TXT.
                            val result = when {
                                isPdf -> withContext(Dispatchers.IO) { parseBook(context, uri, fileType = 2) }
                                isFb2 -> withContext(Dispatchers.IO) { parseBook(context, uri, fileType = 1) }
                                isTxt -> withContext(Dispatchers.IO) { parseBook(context, uri, fileType = 3) }
                                else -> withContext(Dispatchers.IO) { parseBook(context, uri, fileType = 0) }
                            }
                            // A null parse result stores nothing and counts no success, but raises
                            // no error.
                            if (result != null) {
                                val bookId = highlightDao.insertBook(result.first).toInt()
                                try {
                                    // The pages and chapters are copied with the new id, so they
                                    // point at this book row whatever bookId the parser gave them.
                                    highlightDao.insertPages(result.second.map { it.copy(bookId = bookId) })
                                    highlightDao.insertChapters(result.third.map { it.copy(bookId = bookId) })
                                } catch (e: Exception) {
                                    // A book row without its pages or chapters is taken out again.
                                    highlightDao.deletePagesForBook(bookId)
                                    highlightDao.deleteBook(bookId)
                                    // Rethrowing passes the failure to the outer catch, so this
                                    // uri is not counted as a success.
                                    throw e
                                }
                                successCount++
                                lastTitle = result.first.title
                            }
                        } catch (e: Exception) {
                            // A cancelled import stops here; any other failure counts against this uri.
                            if (e is CancellationException) throw e
                            // Other failures are only logged, and the loop goes on to the next
                            // uri.
                            e.printStackTrace()
                        }
                    }
                    
                    // progressState is cleared here only when the loop finishes; a cancellation
                    // exits before reaching this line, and no toast is shown either.
                    progressState.value = null
                    
                    val toastMsg = if (uris.size == 1) {
                        if (successCount == 1) {
                            // A single uri names the imported book by its title, or shows the
                            // parse error if it failed.
                            context.getString(R.string.toast_book_added, lastTitle)
                        } else {
                            context.getString(R.string.toast_parse_error)
                        }
                    } else {
                        // Several uris report the success count and the total, for example 2 and
                        // 3.
                        context.getString(R.string.toast_imported_multiple, successCount, uris.size)
                    }
                    Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show()
}
