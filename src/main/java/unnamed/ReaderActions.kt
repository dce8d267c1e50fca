/*
 * Groups the reader screen's commands under a sealed interface that also extends () -> Unit, so
 * each command can be passed anywhere a plain callback is expected and run by calling it. Each
 * command receives its state holders, preferences, DAO, context or coroutine scope through its
 * constructor and changes them when invoked. The database writes run on Dispatchers.IO in the
 * given scope. The UI state is reset at once on the calling thread, without waiting for those
 * writes to finish.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.widget.Toast
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

sealed interface ReaderActions : () -> Unit {
    // Lệnh đổi ngôn ngữ
    class ApplyLanguage(val newLang: String, val tempLanguage: MutableState<String>, val showLanguageDialog: MutableState<Boolean>, val prefs: SharedPreferences, val context: Context) : ReaderActions {
        /**
         * The choice is saved to preferences before the locale is applied, so it survives the
         * recreate() at the end.
         */
        override fun invoke(): Unit {
            tempLanguage.value = newLang
            prefs.edit().putString("app_language", newLang).apply()
            showLanguageDialog.value = false

            // "system" maps to the device's first configured locale; any other value is used as a
            // language code, so "vi" gives Locale("vi").
            val locale = if (newLang == "system") Resources.getSystem().configuration.locales[0] else Locale(newLang)
            Locale.setDefault(locale)
            val config = context.resources.configuration
            config.setLocale(locale)
            // This updates only this context's resources; recreating the activity, when the
            // context is one, reloads the screen with the new strings.
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            (context as? Activity)?.recreate()
        }
    }

    // Lệnh xóa hàng loạt
    class ConfirmBulkDelete(val scope: CoroutineScope, val selectedChapterIds: MutableState<Set<String>>, val highlightDao: HighlightDao, val showDeleteConfirmDialog: MutableState<Boolean>, val isSelectionMode: MutableState<Boolean>) : ReaderActions {
        override fun invoke(): Unit {
            // The ids are copied into a list before launching because selectedChapterIds is
            // cleared just below, while the coroutine may not have run yet.
            val ids = selectedChapterIds.value.toList()
            scope.launch(Dispatchers.IO) {
                // Ids are stored as strings but passed as Int, so an id that is not numeric throws
                // NumberFormatException inside the coroutine.
                ids.forEach { highlightDao.deleteHighlightById(it.toInt()) }
            }
            showDeleteConfirmDialog.value = false
            selectedChapterIds.value = emptySet()
            isSelectionMode.value = false
        }
    }

    // Lệnh xóa Book khỏi kệ
    class RemoveFromShelf(val scope: CoroutineScope, val context: Context, val historyBook: MutableState<Book?>, val currentShelfName: State<String?>, val highlightDao: HighlightDao) : ReaderActions {
        override fun invoke(): Unit {
            // Nothing happens when either no book or no current shelf is set.
            val book = historyBook.value ?: return
            val currentShelf = currentShelfName.value ?: return
            // shelfName is a comma-separated list; with current shelf "Read", "Fav, Read ,,Later"
            // becomes "Fav,Later", and blank entries and every copy of the current shelf are
            // dropped.
            val updatedShelves = book.shelfName.split(",")
                .map { it.trim() }
                .filter { it.isNotBlank() && it != currentShelf }
                .joinToString(",")

            // The local val book still holds the id needed for the update after the state is
            // cleared.
            historyBook.value = null

            // Cập nhật riêng tên kệ vào DB
            scope.launch(Dispatchers.IO) {
                highlightDao.updateBookShelf(book.id, updatedShelves)
            }

            // The toast appears right away, before the database update has necessarily completed.
            Toast.makeText(context, context.getString(R.string.toast_removed_from_shelf), Toast.LENGTH_SHORT).show()
        }
    }

    // Lệnh volume scroll
    class HandleVolumeScroll(val scope: CoroutineScope, val isLoadingChapter: MutableState<Boolean>, val showInitialInstructions: MutableState<Any?>, val selectedTextForInstruction: MutableState<String?>, val pagerState: PagerState) : ReaderActions {
        override fun invoke(): Unit {
            // Only the first matching case runs per press: first it ends a chapter load, then it
            // clears a selected text, and only otherwise it moves back one page.
            if (isLoadingChapter.value) {
                isLoadingChapter.value = false
                // An empty set is stored rather than null, so the holder stays non-null.
                showInitialInstructions.value = emptySet<Any>()
            } else if (selectedTextForInstruction.value != null) {
                selectedTextForInstruction.value = null
            } else {
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
            }
            return Unit
        }
    }

    // Lệnh mở/đóng ô điều khiển
    class ToggleControls(val selectedTextForInstruction: MutableState<String?>, val hideControls: MutableState<Boolean>, val pagerState: PagerState, val showPageOverlay: MutableState<Boolean>, val isLoadingChapter: MutableState<Boolean>) : ReaderActions {
        override fun invoke(): Unit {
            // Every tap clears the loading flag, whichever branch follows.
            isLoadingChapter.value = false
            // On page 1 with no selected text, the page overlay is shown instead of the controls
            // being toggled; this command never sets the overlay back to false.
            if (pagerState.currentPage == 1 && selectedTextForInstruction.value == null) {
                showPageOverlay.value = true
            } else {
                hideControls.value = !hideControls.value
            }
            return Unit
        }
    }

    // Lệnh copy văn bản
    class CopyText(val context: Context, val showTextToolbar: MutableState<String?>, val currentSelectedText: MutableState<String>, val showHighlightMenu: MutableState<Any?>, val currentHighlights: MutableState<List<Any>>) : ReaderActions {
        override fun invoke(): Unit {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The selection is copied as plain text under the label "Book text" before the
            // selection, toolbar and menu state are cleared.
            val clip = ClipData.newPlainText("Book text", currentSelectedText.value)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, context.getString(R.string.reader_toast_copied), Toast.LENGTH_SHORT).show()

            showTextToolbar.value = null
            currentSelectedText.value = ""
            showHighlightMenu.value = null

            currentHighlights.value = emptyList() // Đã reset
        }
    }
}
