/*
 * Finds the note text behind a footnote marker in a book and copies a user-picked font into app
 * storage, each result reaching a callback on the main dispatcher. findNoteForBookmark builds
 * inline and header regexes from the marker and feeds text lines to findNoteText, first from the
 * current chapter's pages, then from other chapter files parsed by HtmlPaginator. File reads run
 * on the caller's dispatcher.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.BookChapter
import java.io.File
import java.io.FileOutputStream
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookImportTask(private val context: Context) {
    companion object {
        /**
         * Returns the note text for a marker: either the rest of a line that starts with the marker,
         * or the lines that follow a line holding only the marker.
         */
        fun findNoteText(
            noteRules: List<Regex>,
            headerRules: List<Regex>,
            lines: ArrayList<String>
        ): String? {
            val size = lines.size
            for (i in 0 until size) {
                val line = lines[i].trim()
                if (line.isNotEmpty()) {
                    // Lines are checked in order and the first hit wins; a note rule needs
                    // non-blank text after the marker and returns the whole trimmed line, marker
                    // included, so for marker 1 the line "[1] See text" yields "[1] See text".
                    if (noteRules.any { rule -> rule.find(line)?.let { m -> m.groupValues[1].isNotBlank() } == true }) {
                        return line
                    }
                    // A line holding only the marker, such as "1." for marker 1, starts a note
                    // body made of the non-empty lines that follow.
                    if (headerRules.any { it.matches(line) }) {
                        val sb = StringBuilder()
                        var count = 0
                        for (j in i + 1 until lines.size) {
                            // Past 30 collected lines the loop keeps running without adding, so a
                            // body holds at most 30 lines.
                            if (count < 30) {
                                val nextLine = lines[j].trim()
                                if (nextLine.isNotEmpty()) {
                                    // A bare number such as "2", "[2]" or "2." (the next note) or
                                    // a back-link word in any letter case ends the body.
                                    if (Pattern.compile("^\\[?\\d+\\]?\\.?$").matcher(nextLine).matches() ||
                                        nextLine.lowercase() in listOf("return", "назад", "back", "вернуться")) break
                                    if (sb.isNotEmpty()) sb.append("\n\n")
                                    sb.append(nextLine)
                                    count++
                                    continue
                                }
                            }
                        }
                        // A header with nothing after it is not a result; the scan goes on from
                        // the next line.
                        if (sb.isNotEmpty()) return sb.toString()
                    }
                }
            }
            return null
        }
    }

    suspend fun findNoteForBookmark(
        bookmark: BookmarkHolder,
        bookRef: BookRef,
        pages: MutableState<List<BookRef>>,
        chapterList: MutableState<List<BookChapter>>,
        onResult: (BookmarkHolder) -> Unit
    ) {
        val noteHolder = BookmarkHolder()
        // The marker is matched as literal text (a marker such as "*" holds regex metacharacters).
        val marker = Regex.escape(bookmark.value.toString())
        // Inline forms are [m] text, (m) text, m. text, *m text and m text, where group 1 is the
        // text.
        val noteRules = listOf(
            Regex("^\\[" + marker + "\\]\\s*(.+)"),
            Regex("^\\(" + marker + "\\)\\s*(.+)"),
            Regex("^" + marker + "\\.\\s*(.+)"),
            Regex("^\\*" + marker + "\\s*(.+)"),
            Regex("^" + marker + "\\s+(.+)")
        )
        // Header forms are [m], (m), m or m., and *m, with nothing else on the line.
        val headerRules = listOf(
            Regex("^\\[" + marker + "\\]$"),
            Regex("^\\(" + marker + "\\)$"),
            Regex("^" + marker + "\\.?$"),
            Regex("^\\*" + marker + "$")
        )
        // Only text blocks of pages whose chapterPath equals the bookmark's are searched first.
        val pageTexts = pages.value
            .filter { it.chapterPath == bookRef.chapterPath }.flatMap { it.blocks }
            .filterIsInstance<TextBlock>().map { it.text }
        noteHolder.value = findNoteText(noteRules, headerRules, ArrayList(pageTexts))
        if (noteHolder.value == null) {
            val filesDir = context.filesDir
            val bookDir = File(filesDir, "books").absolutePath
            // Search the other chapters, last one first
            val chapters = chapterList.value.reversed()
            var index = 0
            while (index < chapters.size) {
                val chapter = chapters[index]
                if (chapter.contentSrc != bookRef.chapterPath) {
                    // Any exception while reading or parsing one chapter is swallowed, and the
                    // search moves on to the next chapter.
                    try {
                        val file = File(chapter.contentSrc)
                        // The raw file must contain the unescaped marker text before the costlier
                        // parse runs.
                        if (file.exists() && file.readText().contains(bookmark.value as CharSequence)) {
                            val inline = HtmlPaginator.parseHtml(chapter.contentSrc, bookDir)
                            val texts = inline.filterIsInstance<TextBlock>().map { it.text }
                            noteHolder.value = findNoteText(noteRules, headerRules, ArrayList(texts))
                            // Stops at the first chapter, in reversed order, that yields a note.
                            if (noteHolder.value != null) break
                        }
                    } catch (_: Exception) {
                    }
                }
                index++
            }
        }
        // noteHolder.value stays null when no chapter holds the note.
        withContext(Dispatchers.Main) {
            onResult(noteHolder)
        }
    }

    suspend fun copyCustomFont(
        uri: Uri,
        fontDir: File,
        onCopied: (BookmarkHolder) -> Unit,
        onError: () -> Unit
    ) {
        try {
            val fontName = BookmarkHolder()
            // Fallback name, used when the provider gives no display-name column or no row.
            fontName.value = "custom_font_${System.currentTimeMillis()}.ttf"
            context.contentResolver.query(uri, null, null, null, null)?.use {
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // Only the last path segment, so the copy stays inside fontDir
                if (nameIndex != -1 && it.moveToFirst()) fontName.value = File(it.getString(nameIndex)).name
            }
            // A file of the same name already in fontDir is overwritten.
            val destFile = File(fontDir, fontName.value as String)
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(destFile).use { output -> input.copyTo(output) }
            }
            withContext(Dispatchers.Main) {
                onCopied(fontName)
            }
        } catch (_: Exception) {
            withContext(Dispatchers.Main) {
                // Reached on any failure in querying, opening or copying; a partly written file is
                // left in place.
                onError()
            }
        }
    }
}
