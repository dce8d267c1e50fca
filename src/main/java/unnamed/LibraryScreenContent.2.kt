package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Sort
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

@Composable
fun LibraryScreen(
    context: Context,
    onOpenBook: (Book) -> Unit,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    val database = remember { AppDatabase.getDatabase(context) }
    val dao = remember { database.highlightDao() }
    // Starts as an empty list until the DAO flow emits, so counts and lists are empty on the first
    // frame.
    val books by dao.getAllBooks().collectAsState(initial = emptyList())

    val prefs = remember { context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE) }
    var isGridView by remember { mutableStateOf(prefs.getBoolean("is_grid_view", true)) }
    var selectedShelf by remember { mutableStateOf<String?>(null) }

    var showReaderProgress by remember { mutableStateOf(prefs.getBoolean("show_reader_progress", true)) }
    var swapMainHud by remember { mutableStateOf(prefs.getBoolean("swap_main_hud", false)) }
    var selectionHudTop by remember { mutableStateOf(prefs.getBoolean("selection_hud_top", false)) }
    var systemThemeSync by remember { mutableStateOf(prefs.getBoolean("system_theme_sync", false)) }
    var useMaterialYou by remember { mutableStateOf(prefs.getBoolean("material_you_theme", false)) }
    var dictionarySource by remember { mutableStateOf(prefs.getString("dictionary_source", "wiktionary") ?: "wiktionary") }
    var targetLanguage by remember { mutableStateOf(prefs.getString("target_language", "ru") ?: "ru") }
    // Comma-separated book ids, most recent first. The empty default splits to [""], which parses
    // to no ids.
    var recentBookIdsStr by remember { mutableStateOf(prefs.getString("recent_books", "") ?: "") }
    var librarySortOption by remember { mutableStateOf(prefs.getString("library_sort", "RECENT") ?: "RECENT") }

    var showSortMenu by remember { mutableStateOf(false) }
    var showDictionaryDialog by remember { mutableStateOf(false) }
    var showSettingsDialog by remember { mutableStateOf(false) }
    var bookForMenu by remember { mutableStateOf<Book?>(null) }
    var bookToEdit by remember { mutableStateOf<Book?>(null) }
    var bookForShelves by remember { mutableStateOf<Book?>(null) }
    var newShelfName by remember { mutableStateOf("") }

    // Copied with toSet because the set returned by getStringSet must not be modified. Replacing
    // this state with a new set is how shelf changes reach the screen.
    var customShelves by remember { mutableStateOf(prefs.getStringSet("custom_shelves", emptySet())?.toSet() ?: emptySet()) }

    var isFirstLaunch by remember { mutableStateOf(prefs.getBoolean("is_first_launch", true)) }
    var isWelcomeLeaving by remember { mutableStateOf(false) }
    var showFabHint by remember { mutableStateOf(false) }
    var showFilePicker by remember { mutableStateOf(false) }
    var pendingFolderUri by remember { mutableStateOf<Uri?>(null) }
    var includeSubfolders by remember { mutableStateOf(true) }
    var skipExistingBooks by remember { mutableStateOf(true) }
    var isScanningFolder by remember { mutableStateOf(false) }

    // Экран приветствия показывается только при первом запуске
    LaunchedEffect(isFirstLaunch) {
        // Welcome sequence. The text is held for 1500 ms, then isWelcomeLeaving starts the 800 ms
        // fade and fly-out, matching tween(800) below. Only after that is the flag cleared and
        // persisted, which removes the overlay and starts the FAB pulse. If the effect is
        // cancelled before then, nothing is written and the welcome shows again on the next
        // launch.
        if (isFirstLaunch) {
            delay(1500)
            isWelcomeLeaving = true
            delay(800)
            isFirstLaunch = false
            prefs.edit().putBoolean("is_first_launch", false).apply()
            showFabHint = true
        }
    }

    var showCreateShelfDialog by remember { mutableStateOf(false) }
    var shelfForMenu by remember { mutableStateOf<String?>(null) }
    var showDonationDialog by remember { mutableStateOf(false) }
    var isMultiSelectMode by remember { mutableStateOf(false) }
    var selectedBooks by remember { mutableStateOf<Set<Book>>(emptySet()) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showMultiShelfDialog by remember { mutableStateOf(false) }

    // Весь спсок скрытых айдишников в книгах
    var hiddenBookIds by remember {
        // Hidden ids are kept as strings in prefs, and entries that do not parse as Int are
        // dropped.
        mutableStateOf(prefs.getStringSet("hidden_books", emptySet())?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet())
    }

    var searchQuery by remember { mutableStateOf("") }
    var isSearchVisible by remember { mutableStateOf(false) }

    // Page 0 lists books and page 1 lists shelves.
    val pagerState = rememberPagerState(pageCount = { 2 })

    // Back is taken only when one of these states is active; otherwise it goes to the system.
    // Priority is: leave multi-select and clear the selection, then close the open shelf, then
    // return from the shelves page to the books page.
    BackHandler(enabled = selectedShelf != null || pagerState.currentPage == 1 || isMultiSelectMode) {
        if (isMultiSelectMode) {
            isMultiSelectMode = false
            selectedBooks = emptySet()
        } else if (selectedShelf != null) {
            selectedShelf = null
        } else {
            scope.launch { pagerState.animateScrollToPage(0) }
        }
    }

    // Кэш иконок папки и файла
    val folderIconVector = remember {
        // Built once per composition on a 24×24 viewport and tinted at use, so the black fill only
        // serves as a mask.
        ImageVector.Builder(
            name = "Folder",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(10f, 4f)
                lineTo(4f, 4f)
                curveTo(2.9f, 4f, 2.01f, 4.9f, 2.01f, 6f)
                lineTo(2f, 18f)
                curveTo(2f, 19.1f, 2.9f, 20f, 4f, 20f)
                lineTo(20f, 20f)
                curveTo(21.1f, 20f, 22f, 19.1f, 22f, 18f)
                lineTo(22f, 8f)
                curveTo(22f, 6.9f, 21.1f, 6f, 20f, 6f)
                lineTo(12f, 6f)
                lineTo(10f, 4f)
                close()
            }
        }.build()
    }
    val fileIconVector = remember {
        ImageVector.Builder(
            name = "File",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(14f, 2f)
                lineTo(6f, 2f)
                curveTo(4.9f, 2f, 4.01f, 2.9f, 4.01f, 4f)
                lineTo(4f, 20f)
                curveTo(4f, 21.1f, 4.89f, 22f, 5.99f, 22f)
                lineTo(18f, 22f)
                curveTo(19.1f, 22f, 20f, 21.1f, 20f, 20f)
                lineTo(20f, 8f)
                lineTo(14f, 2f)
                close()
                moveTo(13f, 9f)
                lineTo(13f, 3.5f)
                lineTo(18.5f, 9f)
                lineTo(13f, 9f)
                close()
            }
        }.build()
    }

    var appLanguage by remember { mutableStateOf(prefs.getString("app_language", "system") ?: "system") }
    var showLanguageDialog by remember { mutableStateOf(false) }

    // Ключ для пересчёта цветовой темы при изменении настроек
    var themeRecomposeKey by remember { mutableIntStateOf(0) }
    // Any preference change under any key bumps this counter, and the counter is a key of the
    // theme calculation, so the colours are rebuilt after every write. SharedPreferences holds
    // listeners weakly. The listener stays reachable only because onDispose captures it, and it is
    // unregistered when the screen leaves.
    DisposableEffect(Unit) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> themeRecomposeKey++ }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
    val isSystemDark = isSystemInDarkTheme()
    val localContext = LocalContext.current

    // Цвета темы: фон, текст, акцент
    val themeColors = remember(themeRecomposeKey, isSystemDark) {
        // Reads the stored values straight from prefs rather than from the state vars above, so
        // changes written elsewhere also count. The result is a Triple of background, text and
        // accent.
        var themeName = prefs.getString("reader_theme", "Cream") ?: "Cream"
        val syncWithSystem = prefs.getBoolean("system_theme_sync", false)
        val materialYou = prefs.getBoolean("material_you_theme", false)
        val customBgHex = prefs.getString("custom_bg_color", "#112233") ?: "#112233"
        val customTextEnabled = prefs.getBoolean("custom_text_enabled", false)
        val customTextHex = prefs.getString("custom_text_color", "#FFFFFF") ?: "#FFFFFF"
        // System sync overrides the stored theme name with "Dark" or "White".
        if (syncWithSystem) {
            themeName = if (isSystemDark) "Dark" else "White"
        }
        // Dynamic colour needs API 31. Without system sync, "Dark", "Gray" and "Custom" pick the
        // dark dynamic scheme and every other name picks the light one.
        val baseColors = if (materialYou && Build.VERSION.SDK_INT >= 31) {
            val useDark = if (syncWithSystem) {
                isSystemDark
            } else {
                themeName == "Dark" || themeName == "Gray" || themeName == "Custom"
            }
            val scheme = if (useDark) dynamicDarkColorScheme(localContext) else dynamicLightColorScheme(localContext)
            Triple(scheme.background, scheme.onBackground, scheme.secondaryContainer)
        } else {
            when (themeName) {
                "Dark" -> Triple(Color(0xFF000000), Color(0xFF909090), Color(0xFF151515))
                "Gray" -> Triple(Color(0xFF2C2C2C), Color(0xFFD1D1D1), Color(0xFF3A3A3A))
                "White" -> Triple(Color(0xFFFAFAFA), Color(0xFF111111), Color(0xFFEBEBEB))
                "Custom" -> {
                    // customBgHex must be a string android.graphics.Color.parseColor accepts, such
                    // as "#RRGGBB", or parseColor throws IllegalArgumentException.
                    val customBg = Color(android.graphics.Color.parseColor(customBgHex))
                    // Luma with 0.299/0.587/0.114 weights on the raw 0..1 channels. This is not
                    // the same formula as Color.luminance() used for the status bar, so the two
                    // can disagree near 0.5. Example: the default #112233 gives 0.067*0.299 +
                    // 0.133*0.587 + 0.2*0.114 ≈ 0.121. That counts as dark, so the text is #FAFAFA
                    // and the accent is each channel * 1.2, about (0.08, 0.16, 0.24).
                    val luminance = customBg.red * 0.299f + customBg.green * 0.587f + customBg.blue * 0.114f
                    // A light background is darkened by 10% for the accent. A dark one is
                    // brightened by 20%, with each channel clamped at 1.
                    val customAccent = if (luminance > 0.5f) {
                        customBg.copy(
                            red = customBg.red * 0.9f,
                            green = customBg.green * 0.9f,
                            blue = customBg.blue * 0.9f
                        )
                    } else {
                        customBg.copy(
                            red = min(1f, customBg.red * 1.2f),
                            green = min(1f, customBg.green * 1.2f),
                            blue = min(1f, customBg.blue * 1.2f)
                        )
                    }
                    Triple(customBg, if (luminance > 0.5f) Color(0xFF111111) else Color(0xFFFAFAFA), customAccent)
                }
                else -> Triple(Color(0xFFF8E7D3), Color(0xFF2C251C), Color(0xFFECDAC6))
            }
        }
        // Tests the stored Material You flag, not the API level. While that flag is on, the custom
        // text colour is not applied, even when the table colours are used. customTextHex has the
        // same parseColor precondition.
        if (customTextEnabled && !materialYou) {
            Triple(baseColors.first, Color(android.graphics.Color.parseColor(customTextHex)), baseColors.third)
        } else {
            baseColors
        }
    }
    LaunchedEffect(themeColors) {
        val window = (context as? Activity)?.window ?: return@LaunchedEffect
        // Dark status bar icons are used on a background with relative luminance above 0.5. A
        // context that is not an Activity leaves the bar as it is.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            themeColors.first.luminance() > 0.5f
    }

    val bgColor = themeColors.first
    val textColor = themeColors.second
    val accentColor = themeColors.third

    val allShelves = remember(books, customShelves) {
        // Shelf names come from each book's comma-separated shelfName plus customShelves. Names
        // are trimmed, blanks are dropped, duplicates are removed, and the result is sorted with
        // String order, which is case-sensitive. Example: "Fiction, Sci-Fi" and "Sci-Fi" with
        // custom {"Later"} give [Fiction, Later, Sci-Fi].
        books.flatMap { it.shelfName.split(",") }
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .plus(customShelves)
            .distinct()
            .sorted()
    }

    var importStatus by remember { mutableStateOf<String?>(null) }
    var isImporting by remember { mutableStateOf(false) }

    // While importStatus is non-null the progress dialog is shown. A URI with no last segment
    // still shows it, using an empty name. Clearing it to null after the import closes the dialog.
    val importBook: (Uri) -> Unit = { uri ->
        scope.launch {
            importStatus = uri.lastPathSegment ?: ""
            importBookFromUri(context, dao, uri)
            importStatus = null
        }
    }

    rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(importBook) }
    // Cancelling the picker delivers null, so no folder dialog opens.
    val folderPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        pendingFolderUri = uri
    }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    val exportBackupLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) {
            // The result of the export is shown as a status message, which stays until it is
            // tapped.
            scope.launch { statusMessage = exportLibraryBackup(context, uri) }
        }
    }
    val importBackupLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch { importLibraryBackup(context, uri) }
        }
    }

    Box(modifier = modifier.padding(top = 40.dp)) {
        Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
            // Parsed on every recomposition. The sort caches below are keyed on recentBookIdsStr,
            // so they always read a list parsed from the current string.
            val recentIds = recentBookIdsStr.split(",").mapNotNull { it.toIntOrNull() }

            // Список книг библиотеки с учётом скрытых, поиска и сортировки
            val libraryBooks = remember(hiddenBookIds, books, searchQuery, recentBookIdsStr, librarySortOption) {
                // Filters hidden books out first, then applies search, then sorts. Search is a
                // case-insensitive substring match on title or author, and a blank query skips it.
                // Any sort value other than "TITLE" or "NEWEST" falls back to recent order. In
                // recent order, books are ordered by their position in the recent list, and books
                // not in it sort last with Int.MAX_VALUE. sortedBy is stable, so those keep their
                // DAO order. Example: recent "5,2" and books 1,2,3,5 give 5,2,1,3.
                var result = books.filter { it.id !in hiddenBookIds }
                if (searchQuery.isNotBlank()) {
                    result = result.filter {
                        it.title.contains(searchQuery, ignoreCase = true) || it.author.contains(searchQuery, ignoreCase = true)
                    }
                }
                when (librarySortOption) {
                    "TITLE" -> result.sortedBy { it.title.lowercase() }
                    "NEWEST" -> result.sortedByDescending { it.id }
                    else -> result.sortedBy { book -> recentIds.indexOf(book.id).takeIf { it >= 0 } ?: Int.MAX_VALUE }
                }
            }

            // Книги выбранной полки, включая виртуальные полки скрытых и прочитанных
            val shelfBooks = remember(selectedShelf, hiddenBookIds, books, searchQuery, recentBookIdsStr, librarySortOption) {
                // "___VIRTUAL_HIDDEN___" lists only hidden books, while every other shelf excludes
                // them. A book counts as read when totalPages > 0 and lastPage >= totalPages - 1,
                // so with 300 pages a lastPage of 299 qualifies. A book with zero pages never
                // does. A null shelf yields an empty list, so on the shelves page with no shelf
                // open the selection actions see no books.
                var result: List<Book> = when (val shelf = selectedShelf) {
                    "___VIRTUAL_HIDDEN___" -> books.filter { it.id in hiddenBookIds }
                    "___VIRTUAL_READ___" -> books.filter {
                        it.totalPages > 0 && it.lastPage >= it.totalPages - 1 && it.id !in hiddenBookIds
                    }
                    null -> emptyList()
                    else -> books.filter { book ->
                        book.shelfName.split(",").map { it.trim() }.contains(shelf) && book.id !in hiddenBookIds
                    }
                }
                if (searchQuery.isNotBlank()) {
                    result = result.filter {
                        it.title.contains(searchQuery, ignoreCase = true) || it.author.contains(searchQuery, ignoreCase = true)
                    }
                }
                when (librarySortOption) {
                    "TITLE" -> result.sortedBy { it.title.lowercase() }
                    "NEWEST" -> result.sortedByDescending { it.id }
                    else -> result.sortedBy { book -> recentIds.indexOf(book.id).takeIf { it >= 0 } ?: Int.MAX_VALUE }
                }
            }

            // Books that "select all" works on, taken from the visible page. On the shelves page
            // this is the open shelf's books.
            val currentBooks = if (pagerState.currentPage == 0) libraryBooks else shelfBooks

            if (isSearchVisible) {
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Icon(Icons.Rounded.Search, contentDescription = null, tint = textColor.copy(alpha = 0.5f))
                    },
                    trailingIcon = {
                        Icon(
                            imageVector = Icons.Rounded.Close,
                            contentDescription = "Close",
                            modifier = Modifier.clickable {
                                searchQuery = ""
                                isSearchVisible = false
                            },
                            tint = textColor
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textColor,
                        unfocusedTextColor = textColor,
                        cursorColor = textColor,
                        focusedBorderColor = textColor,
                        unfocusedBorderColor = textColor.copy(alpha = 0.3f)
                    )
                )
            } else if (isMultiSelectMode) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "\u2715",
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable {
                                    isMultiSelectMode = false
                                    selectedBooks = emptySet()
                                }
                                .padding(top = 8.dp, end = 16.dp, bottom = 8.dp),
                            color = textColor,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = stringResource(R.string.multi_selected, selectedBooks.size),
                            color = textColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Shown only while fewer books are selected than are visible. Only the
                        // counts are compared.
                        if (currentBooks.isNotEmpty() && selectedBooks.size < currentBooks.size) {
                            Text(
                                text = stringResource(R.string.multi_select_all),
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { selectedBooks = currentBooks.toSet() }
                                    .padding(8.dp),
                                color = textColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        if (selectedBooks.isNotEmpty()) {
                            // If any selected book is hidden, the button unhides the whole
                            // selection; otherwise it hides all of it. The new set is saved as
                            // strings, and multi-select is closed afterwards.
                            val anySelectedHidden = selectedBooks.any { it.id in hiddenBookIds }
                            Icon(
                                imageVector = if (anySelectedHidden) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff,
                                contentDescription = "Toggle Visibility",
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable {
                                        val ids = selectedBooks.map { it.id }
                                        hiddenBookIds = if (anySelectedHidden) hiddenBookIds - ids.toSet() else hiddenBookIds + ids
                                        prefs.edit().putStringSet("hidden_books", hiddenBookIds.map { it.toString() }.toSet()).apply()
                                        selectedBooks = emptySet()
                                        isMultiSelectMode = false
                                    }
                                    .padding(4.dp)
                                    .size(26.dp),
                                tint = textColor
                            )
                            Icon(
                                imageVector = Icons.Rounded.Menu,
                                contentDescription = "Add to shelf",
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable { showMultiShelfDialog = true }
                                    .padding(4.dp)
                                    .size(26.dp),
                                tint = textColor
                            )
                            Icon(
                                imageVector = Icons.Rounded.Delete,
                                contentDescription = "Delete",
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable { showDeleteDialog = true }
                                    .padding(4.dp)
                                    .size(26.dp),
                                tint = Color(0xFFF72585)
                            )
                        }
                    }
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.library_title),
                        modifier = Modifier.weight(1f),
                        color = textColor,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        Icon(
                            imageVector = Icons.Rounded.Favorite,
                            contentDescription = "Support Project",
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable { showDonationDialog = true }
                                .padding(8.dp)
                                .size(24.dp),
                            tint = Color(0xFFF72585)
                        )

                        Text(
                            text = if (isGridView) "☰" else "\u2683",
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(accentColor)
                                .clickable {
                                    isGridView = !isGridView
                                    prefs.edit().putBoolean("is_grid_view", isGridView).apply()
                                }
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            color = textColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Icon(
                            imageVector = Icons.Rounded.Settings,
                            contentDescription = "Settings",
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable { showSettingsDialog = true }
                                .padding(8.dp)
                                .size(24.dp),
                            tint = textColor
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    Column(
                        modifier = Modifier.clickable {
                            scope.launch { pagerState.animateScrollToPage(0) }
                        },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The count covers all books, hidden ones included. targetPage is used so
                        // the highlight moves as soon as a swipe or tap commits, before the page
                        // settles.
                        Text(
                            text = stringResource(R.string.tab_books) + " " + books.size,
                            color = if (pagerState.targetPage == 0) textColor else textColor.copy(alpha = 0.4f),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        if (pagerState.targetPage == 0) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 4.dp)
                                    .size(width = 24.dp, height = 3.dp)
                                    .clip(CircleShape)
                                    .background(textColor)
                            )
                        }
                    }

                    Column(
                        modifier = Modifier.clickable {
                            scope.launch { pagerState.animateScrollToPage(1) }
                        },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The count includes custom shelves that hold no books.
                        Text(
                            text = stringResource(R.string.tab_shelves) + " " + allShelves.size,
                            color = if (pagerState.targetPage == 1) textColor else textColor.copy(alpha = 0.4f),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        if (pagerState.targetPage == 1) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 4.dp)
                                    .size(width = 24.dp, height = 3.dp)
                                    .clip(CircleShape)
                                    .background(textColor)
                            )
                        }
                    }
                }

                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box {
                        Icon(
                            imageVector = Icons.Rounded.Sort,
                            contentDescription = "Sort",
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable { showSortMenu = true }
                                .padding(8.dp)
                                .size(22.dp),
                            tint = textColor
                        )
                        DropdownMenu(
                            expanded = showSortMenu,
                            onDismissRequest = { showSortMenu = false },
                            modifier = Modifier.background(accentColor)
                        ) {
                            LibrarySortMenuItems(
                                currentOption = librarySortOption,
                                textColor = textColor,
                                onSelect = { option ->
                                    librarySortOption = option
                                    prefs.edit().putString("library_sort", option).apply()
                                    showSortMenu = false
                                }
                            )
                        }
                    }
                    Icon(
                        imageVector = Icons.Rounded.Search,
                        contentDescription = "Search",
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable {
                                isSearchVisible = true
                                // The search field filters both pages, but opening it switches to
                                // the books page.
                                scope.launch { pagerState.animateScrollToPage(0) }
                            }
                            .padding(8.dp)
                            .size(22.dp),
                        tint = textColor
                    )
                    Icon(
                        imageVector = Icons.Rounded.Check,
                        contentDescription = "Select",
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { isMultiSelectMode = true }
                            .padding(8.dp)
                            .size(22.dp),
                        tint = textColor
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            val gridState = rememberLazyGridState()
            val listState = rememberLazyListState()
            // gridState and listState are shared by the books page, the shelf grid and the shelf
            // contents. Both are reset to the top whenever the sort, the open shelf or the page
            // changes, so the new content does not open at the old scroll offset.
            LaunchedEffect(librarySortOption, selectedShelf, pagerState.currentPage) {
                gridState.scrollToItem(0)
                listState.scrollToItem(0)
            }

            val bookListContent: @Composable (List<Book>) -> Unit = { bookList ->
                LibraryBookCollection(
                    books = bookList,
                    allBooks = books,
                    isGridView = isGridView,
                    gridState = gridState,
                    listState = listState,
                    context = context,
                    textColor = textColor,
                    accentColor = accentColor,
                    searchQuery = searchQuery,
                    isMultiSelectMode = isMultiSelectMode,
                    selectedBooks = selectedBooks,
                    onBookClick = { book ->
                        if (isMultiSelectMode) {
                            // Toggles the book in the selection. Membership uses Book equality.
                            selectedBooks = if (book in selectedBooks) selectedBooks - book else selectedBooks + book
                        } else {
                            // Moves the opened book's id to the front of the comma list and drops
                            // its older entry, so each id appears once. Example: "3,7,5" and
                            // opening 7 gives "7,3,5". The list is saved before onOpenBook runs.
                            val updatedRecent = (listOf(book.id) +
                                recentBookIdsStr.split(",").mapNotNull { it.toIntOrNull() }.filter { it != book.id })
                                .joinToString(",")
                            recentBookIdsStr = updatedRecent
                            prefs.edit().putString("recent_books", updatedRecent).apply()
                            onOpenBook(book)
                        }
                    },
                    onBookLongClick = { book -> bookForMenu = book }
                )
            }

            // Swiping is disabled while a shelf is open, so leaving it goes through back or the
            // clear action.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = selectedShelf == null
            ) { page ->
                if (page == 0) {
                    bookListContent(libraryBooks)
                } else if (selectedShelf == null) {
                    LibraryShelfGrid(
                        shelves = allShelves,
                        books = books,
                        hiddenBookIds = hiddenBookIds,
                        isGridView = isGridView,
                        gridState = gridState,
                        listState = listState,
                        context = context,
                        textColor = textColor,
                        accentColor = accentColor,
                        onShelfClick = { selectedShelf = it },
                        onShelfLongClick = { shelfForMenu = it }
                    )
                } else {
                    bookListContent(shelfBooks)
                }
            }
        }

        var isFabMenuExpanded by remember { mutableStateOf(false) }
        if (isFabMenuExpanded) {
            // Scrim at zIndex 8 sits under the FAB column at 10. Tapping anywhere outside closes
            // the menu, with no ripple.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.15f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { isFabMenuExpanded = false }
                    .zIndex(8f)
            )
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 24.dp, bottom = 32.dp)
                .zIndex(10f),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.End
        ) {
            // Fully qualified so that the top-level AnimatedVisibility is called and not the
            // ColumnScope overload this Column would otherwise resolve to. Import buttons appear
            // only on the books page.
            androidx.compose.animation.AnimatedVisibility(
                visible = isFabMenuExpanded && pagerState.currentPage == 0,
                enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
                exit = fadeOut() + slideOutVertically(targetOffsetY = { it / 2 })
            ) {
                SmallFloatingActionButton(
                    onClick = {
                        isFabMenuExpanded = false
                        folderPickerLauncher.launch(null)
                    },
                    shape = CircleShape,
                    containerColor = accentColor,
                    contentColor = textColor
                ) {
                    Icon(folderIconVector, contentDescription = null, tint = textColor)
                }
            }
            androidx.compose.animation.AnimatedVisibility(
                visible = isFabMenuExpanded && pagerState.currentPage == 0,
                enter = fadeIn() + slideInVertically(initialOffsetY = { it }),
                exit = fadeOut() + slideOutVertically(targetOffsetY = { it })
            ) {
                SmallFloatingActionButton(
                    onClick = {
                        isFabMenuExpanded = false
                        showFilePicker = true
                    },
                    shape = CircleShape,
                    containerColor = accentColor,
                    contentColor = textColor
                ) {
                    Icon(fileIconVector, contentDescription = null, tint = textColor)
                }
            }

            // The pulse scales between 1 and 1.15 every 800 ms in reverse mode. The infinite
            // transition exists only while the hint is shown.
            val fabScale = if (showFabHint) {
                val pulseTransition = rememberInfiniteTransition(label = "pulse")
                val pulseScale by pulseTransition.animateFloat(
                    initialValue = 1f,
                    targetValue = 1.15f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(800, easing = FastOutSlowInEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "pulse_scale"
                )
                pulseScale
            } else {
                1f
            }
            // A 45° turn makes the plus read as a close mark while the menu is open.
            val fabRotation by animateFloatAsState(
                targetValue = if (isFabMenuExpanded) 45f else 0f,
                animationSpec = tween(200),
                label = "fab_rotation"
            )
            // The first tap ends the pulse hint. On the shelves page with no shelf open, the FAB
            // creates a shelf instead of opening the import menu.
            FloatingActionButton(
                onClick = {
                    showFabHint = false
                    if (pagerState.currentPage == 1 && selectedShelf == null) {
                        showCreateShelfDialog = true
                    } else {
                        isFabMenuExpanded = !isFabMenuExpanded
                    }
                },
                modifier = Modifier
                    .size(60.dp)
                    .graphicsLayer {
                        scaleX = fabScale
                        scaleY = fabScale
                        rotationZ = fabRotation
                    },
                shape = CircleShape,
                containerColor = textColor
            ) {
                Icon(Icons.Rounded.Add, contentDescription = null, tint = bgColor)
            }
        }

        AnimatedVisibility(
            visible = statusMessage != null,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 24.dp, bottom = 32.dp)
                .zIndex(20f),
            enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { it / 2 })
        ) {
            Text(
                text = statusMessage ?: "",
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(accentColor)
                    .clickable { statusMessage = null }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                color = textColor,
                fontSize = 14.sp
            )
        }

        // Экран приветствия при первом запуске
        if (isFirstLaunch) {
            // The backdrop at zIndex 99 and the text at 100 cover the whole screen and the FAB,
            // and are drawn only while isFirstLaunch is set.
            AnimatedVisibility(
                visible = !isWelcomeLeaving,
                modifier = Modifier.fillMaxSize().zIndex(99f),
                enter = fadeIn(tween(800)),
                exit = fadeOut(tween(800))
            ) {
                Box(modifier = Modifier.fillMaxSize().background(bgColor))
            }
            val flyAnim by animateFloatAsState(
                targetValue = if (isWelcomeLeaving) 1f else 0f,
                animationSpec = tween(800, easing = FastOutSlowInEasing),
                label = "flyAnim"
            )
            val configuration = LocalConfiguration.current
            val screenWidthPx = with(LocalDensity.current) { configuration.screenWidthDp.dp.toPx() }
            val screenHeightPx = with(LocalDensity.current) { configuration.screenHeightDp.dp.toPx() }
            Box(modifier = Modifier.fillMaxSize().zIndex(100f), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.welcome_text),
                    modifier = Modifier.graphicsLayer {
                        // Over 800 ms the text slides half a screen width and height toward the
                        // top-left and fades to 0. translation is in pixels, hence the dp-to-px
                        // conversion of the screen size.
                        translationX = -screenWidthPx / 2f * flyAnim
                        translationY = -screenHeightPx / 2f * flyAnim
                        alpha = 1f - flyAnim
                    },
                    color = textColor,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

        if (bookForMenu != null) {
            Dialog(onDismissRequest = { bookForMenu = null }) {
                BookOptionsDialogContent(
                    book = bookForMenu,
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    scope = scope,
                    dao = dao,
                    context = context,
                    prefs = prefs,
                    selectedShelf = selectedShelf,
                    hiddenBookIds = hiddenBookIds,
                    onHiddenBookIdsChange = { hiddenBookIds = it },
                    onEditShelves = { bookForShelves = it },
                    onEditBook = { bookToEdit = it },
                    onDismiss = { bookForMenu = null }
                )
            }
        }

        if (bookForShelves != null) {
            // Read once, so the dialog works on one book even if the state changes while it
            // recomposes.
            val shelfBook = bookForShelves!!
            // A working copy of the book's shelves, rebuilt only when a different book is opened.
            val bookShelves = remember(shelfBook) {
                mutableStateListOf<String>().apply {
                    addAll(shelfBook.shelfName.split(",").map { it.trim() }.filter { it.isNotBlank() })
                }
            }
            // Closing from outside also clears the typed shelf name.
            Dialog(onDismissRequest = {
                bookForShelves = null
                newShelfName = ""
            }) {
                BookShelvesDialogContent(
                    book = shelfBook,
                    allShelves = allShelves,
                    bookShelves = bookShelves,
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    newShelfName = newShelfName,
                    onNewShelfNameChange = { newShelfName = it },
                    prefs = prefs,
                    scope = scope,
                    dao = dao,
                    customShelves = customShelves,
                    onCustomShelvesChange = { customShelves = it },
                    onDismiss = { bookForShelves = null }
                )
            }
        }

        if (shelfForMenu != null) {
            Dialog(onDismissRequest = { shelfForMenu = null }) {
                ShelfOptionsDialogContent(
                    shelf = shelfForMenu,
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    scope = scope,
                    prefs = prefs,
                    books = books,
                    dao = dao,
                    customShelves = customShelves,
                    onCustomShelvesChange = { customShelves = it },
                    onDismiss = { shelfForMenu = null }
                )
            }
        }

        if (bookToEdit != null) {
            Dialog(onDismissRequest = { bookToEdit = null }) {
                EditBookDialogContent(
                    book = bookToEdit,
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    scope = scope,
                    dao = dao,
                    context = context,
                    onDismiss = { bookToEdit = null }
                )
            }
        }

        if (showSettingsDialog) {
            Dialog(onDismissRequest = { showSettingsDialog = false }) {
                SettingsDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    exportLauncher = exportBackupLauncher,
                    importLauncher = importBackupLauncher,
                    context = context,
                    prefs = prefs,
                    onShowLanguageDialog = { showLanguageDialog = true },
                    appLanguage = appLanguage,
                    showReaderProgress = showReaderProgress,
                    onShowReaderProgressChange = { showReaderProgress = it },
                    swapMainHud = swapMainHud,
                    onSwapMainHudChange = { swapMainHud = it },
                    selectionHudTop = selectionHudTop,
                    onSelectionHudTopChange = { selectionHudTop = it },
                    systemThemeSync = systemThemeSync,
                    onSystemThemeSyncChange = { systemThemeSync = it },
                    useMaterialYou = useMaterialYou,
                    onUseMaterialYouChange = { useMaterialYou = it },
                    onShowDictionaryDialog = { showDictionaryDialog = true },
                    dictionarySource = dictionarySource,
                    onDismiss = { showSettingsDialog = false }
                )
            }
        }

        if (showDictionaryDialog) {
            Dialog(onDismissRequest = { showDictionaryDialog = false }) {
                DictionarySourceDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    prefs = prefs,
                    dictionarySource = dictionarySource,
                    onDictionarySourceChange = { dictionarySource = it },
                    onDismiss = { showDictionaryDialog = false }
                )
            }
        }

        if (showLanguageDialog) {
            Dialog(onDismissRequest = { showLanguageDialog = false }) {
                AppLanguageDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    prefs = prefs,
                    context = context,
                    appLanguage = appLanguage,
                    onAppLanguageChange = { appLanguage = it },
                    onDismiss = { showLanguageDialog = false }
                )
            }
        }

        if (showCreateShelfDialog) {
            Dialog(onDismissRequest = {
                showCreateShelfDialog = false
                newShelfName = ""
            }) {
                CreateShelfDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    newShelfName = newShelfName,
                    onNewShelfNameChange = { newShelfName = it },
                    prefs = prefs,
                    customShelves = customShelves,
                    onCustomShelvesChange = { customShelves = it },
                    onDismiss = { showCreateShelfDialog = false }
                )
            }
        }

        // Экран доната
        if (showDonationDialog) {
            DonationDialog(
                context,
                { showDonationDialog = false },
                bgColor,
                textColor,
                accentColor
            )
        }

        if (importStatus != null) {
            // The dismiss request is ignored, so the dialog closes only when the import coroutine
            // clears importStatus.
            Dialog(onDismissRequest = { }) {
                ImportProgressDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    status = importStatus
                )
            }
        }

        if (showDeleteDialog) {
            Dialog(onDismissRequest = { showDeleteDialog = false }) {
                DeleteBooksDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    selectedBooks = selectedBooks,
                    scope = scope,
                    dao = dao,
                    onDismiss = { showDeleteDialog = false },
                    onDeleted = {
                        selectedBooks = emptySet()
                        isMultiSelectMode = false
                    }
                )
            }
        }

        if (showMultiShelfDialog) {
            // Remembered inside the condition, so the pending list is discarded on close and
            // starts empty each time.
            val pendingShelves = remember { mutableStateListOf<String>() }
            Dialog(onDismissRequest = {
                showMultiShelfDialog = false
                newShelfName = ""
            }) {
                MultiShelfDialogContent(
                    accentColor = accentColor,
                    textColor = textColor,
                    allShelves = allShelves,
                    bgColor = bgColor,
                    selectedBooks = selectedBooks,
                    pendingShelves = pendingShelves,
                    newShelfName = newShelfName,
                    onNewShelfNameChange = { newShelfName = it },
                    prefs = prefs,
                    scope = scope,
                    dao = dao,
                    customShelves = customShelves,
                    onCustomShelvesChange = { customShelves = it },
                    onDismiss = { showMultiShelfDialog = false },
                    onApplied = {
                        selectedBooks = emptySet()
                        isMultiSelectMode = false
                    }
                )
            }
        }

        if (showFilePicker) {
            CustomFilePicker(
                { showFilePicker = false },
                { uri: Uri ->
                    showFilePicker = false
                    // The picker is closed before the import coroutine starts.
                    importBook(uri)
                },
                books,
                bgColor,
                textColor,
                accentColor
            )
        }

        if (pendingFolderUri != null) {
            // Dismiss is ignored while a scan is running, so the folder URI stays set until the
            // scan ends.
            Dialog(onDismissRequest = {
                if (!isScanningFolder) {
                    pendingFolderUri = null
                }
            }) {
                FolderImportDialogContent(
                    folderUri = pendingFolderUri,
                    accentColor = accentColor,
                    textColor = textColor,
                    bgColor = bgColor,
                    isScanning = isScanningFolder,
                    onScanningChange = { isScanningFolder = it },
                    includeSubfolders = includeSubfolders,
                    onIncludeSubfoldersChange = { includeSubfolders = it },
                    skipExistingBooks = skipExistingBooks,
                    onSkipExistingBooksChange = { skipExistingBooks = it },
                    scope = scope,
                    context = context,
                    importBook = importBook,
                    onDismiss = { pendingFolderUri = null }
                )
            }
        }
    }
}
