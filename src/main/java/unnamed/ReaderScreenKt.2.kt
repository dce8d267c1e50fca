package unnamed

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.BookChapter
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.ui.text.font.Typeface as ComposeTypeface
import androidx.compose.ui.text.intl.Locale as TextLocale

@Composable
fun NativeTestScreen(context: Context, bookId: Int, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val database = remember { AppDatabase.getDatabase(context) }
    val dao = remember { database.highlightDao() }
    val pages = remember { mutableStateOf<List<ReaderPage>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val highlights = dao.getAllHighlightsForBook(bookId).collectAsState(initial = emptyList())
    val chapters = remember { mutableStateOf<List<BookChapter>>(emptyList()) }
    val chapterStartPages = remember { mutableStateOf<Map<Int, Int>>(emptyMap()) }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val drawerListState = rememberLazyListState()
    val showSettings = remember { mutableStateOf(false) }
    val settingsTab = remember { mutableIntStateOf(0) }
    val isPaginating = remember { mutableStateOf(false) }
    // The page count is read lazily, so the pager follows replacements of pages.value.
    val pagerState = rememberPagerState { pages.value.size }
    val pageLayoutCache = remember { ConcurrentHashMap<Int, Any>() }
    val chapterLayoutCache = remember { ConcurrentHashMap<Int, Any>() }
    val selectedHighlight = remember { mutableStateOf<Any?>(null) }
    val selectionBounds = remember { mutableStateOf<Any?>(null) }
    val selectedText = remember { mutableStateOf("") }
    val dictionaryWord = remember { mutableStateOf<Any?>(null) }
    val dictionaryResult = remember { mutableStateOf<Any?>(null) }
    val dragHandle = remember { mutableStateOf(SelectionHandle.NONE) }
    val lastTapTime = remember { mutableStateOf(0L) }
    val showSearch = remember { mutableStateOf(false) }
    val showBrightness = remember { mutableStateOf(false) }
    val restorePage = remember { mutableIntStateOf(0) }
    val translationResult = remember { mutableStateOf<Any?>(null) }
    val translationSource = remember { mutableStateOf("") }
    val activeNote = remember { mutableStateOf<Any?>(null) }
    val searchResults = remember { mutableStateOf<List<Any>>(emptyList()) }
    val noteText = remember { mutableStateOf("") }
    val showNoteDialog = remember { mutableStateOf(false) }
    val showColorPicker = remember { mutableStateOf(false) }
    val selectedHighlightIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val isSelectionMode = remember { mutableStateOf(false) }
    val showThemeSheet = remember { mutableStateOf(false) }
    val showFontSheet = remember { mutableStateOf(false) }
    val showLayoutSheet = remember { mutableStateOf(false) }
    val showNavigationSheet = remember { mutableStateOf(false) }
    val showHighlightsSheet = remember { mutableStateOf(false) }
    val pendingJump = remember { mutableStateOf<Any?>(null) }
    // Mode 0 is Context.MODE_PRIVATE.
    val prefs = remember { context.getSharedPreferences("reader_settings", 0) }
    val fontSize = remember { mutableIntStateOf(prefs.getInt("font_size", 21)) }
    val marginPercent = remember { mutableIntStateOf(prefs.getInt("margin_percent", 8)) }
    val lineSpacing = remember { mutableFloatStateOf(prefs.getFloat("line_spacing", 1.65f)) }
    val paragraphIndent = remember { mutableIntStateOf(prefs.getInt("paragraph_indent", 0)) }
    val textAlignJustify = remember { mutableStateOf(prefs.getBoolean("text_align_justify", false)) }
    val autoHyphenation = remember { mutableStateOf(prefs.getBoolean("auto_hyphenation", true)) }
    val isHorizontalMode = remember { mutableStateOf(prefs.getBoolean("is_horizontal_mode", true)) }
    val tapNavigation = remember { mutableStateOf(prefs.getBoolean("tap_navigation", true)) }
    val screenOrientation = remember {
        mutableStateOf(prefs.getString("screen_orientation", "portrait") ?: "portrait")
    }
    val volumeNavigation = remember { mutableStateOf(prefs.getBoolean("volume_navigation", false)) }
    val touchNavigationLocked = remember { mutableStateOf(prefs.getBoolean("touch_navigation_locked", false)) }
    val showReaderProgress = remember { mutableStateOf(prefs.getBoolean("show_reader_progress", true)) }
    val swapMainHud = remember { mutableStateOf(prefs.getBoolean("swap_main_hud", false)) }
    val selectionHudTop = remember { mutableStateOf(prefs.getBoolean("selection_hud_top", false)) }
    // This is read on every recomposition rather than remembered, so the recomposition caused by a
    // prefsVersion bump sees the new value.
    val readerTheme = prefs.getString("reader_theme", "Cream") ?: "Cream"
    val dictionarySource = remember { prefs.getString("dictionary_source", "wiktionary") ?: "wiktionary" }
    val targetLanguage = remember { mutableStateOf(prefs.getString("target_language", "ru") ?: "ru") }
    val swipeBrightness = remember { mutableStateOf(prefs.getBoolean("swipe_brightness", false)) }
    val brightnessIndicatorVisible = remember { mutableStateOf(false) }
    val prefsVersion = remember { mutableIntStateOf(0) }

    // The onDispose lambda holds the listener, which keeps it reachable for as long as the screen
    // is shown. SharedPreferences keeps only a weak reference to registered listeners.
    DisposableEffect(Unit) {
        // Bump the version so that settings-derived values are recomputed
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            prefsVersion.intValue++
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    val systemDark = isSystemInDarkTheme()
    val localContext = LocalContext.current
    // The theme is recomputed only when a pref changes (prefsVersion) or the system dark mode
    // flips. Callers must not expect it to refresh on any other state.
    val theme = remember(prefsVersion.intValue, systemDark) {
        val systemThemeSync = prefs.getBoolean("system_theme_sync", false)
        val materialYou = prefs.getBoolean("material_you_theme", false)
        val customBg = prefs.getString("custom_bg_color", "#112233") ?: "#112233"
        val customTextEnabled = prefs.getBoolean("custom_text_enabled", false)
        val customText = prefs.getString("custom_text_color", "#FFFFFF") ?: "#FFFFFF"
        val themeName = if (systemThemeSync) {
            if (systemDark) "Dark" else "White"
        } else {
            readerTheme
        }
        // Dynamic color schemes exist only on API 31 and above. Older devices always fall through
        // to the named palettes even if Material You is enabled.
        val base: Triple<Color, Color, Color> = if (materialYou && Build.VERSION.SDK_INT >= 31) {
            val useDark = if (systemThemeSync) {
                systemDark
            } else {
                // Without system sync, Dark, Gray and Custom count as dark themes for picking the
                // dynamic scheme. Every other name gets the light scheme.
                themeName == "Dark" || themeName == "Gray" || themeName == "Custom"
            }
            val scheme = if (useDark) {
                dynamicDarkColorScheme(localContext)
            } else {
                dynamicLightColorScheme(localContext)
            }
            Triple(scheme.background, scheme.onBackground, scheme.secondaryContainer)
        } else {
            when (themeName) {
                "Dark" -> Triple(Color(0xFF000000), Color(0xFF909090), Color(0xFF151515))
                "Gray" -> Triple(Color(0xFF2C2C2C), Color(0xFFD1D1D1), Color(0xFF3A3A3A))
                "White" -> Triple(Color(0xFFFAFAFA), Color(0xFF111111), Color(0xFFEBEBEB))
                "Custom" -> {
                    // custom_bg_color must hold a string that android.graphics.Color.parseColor
                    // accepts, in the form of the default #112233.
                    val background = Color(android.graphics.Color.parseColor(customBg))
                    // Perceived brightness decides whether the accent is darker or lighter
                    val luminance = background.red * 0.299f + background.green * 0.587f + background.blue * 0.114f
                    val accent = if (luminance > 0.5f) {
                        background.copy(
                            red = background.red * 0.9f,
                            green = background.green * 0.9f,
                            blue = background.blue * 0.9f
                        )
                    } else {
                        // The cap is needed even in the dark branch because a single channel can
                        // be high while luminance stays low. Pure blue gives luminance 0.114, and
                        // 1.0 × 1.2 would leave the 0..1 range.
                        background.copy(
                            red = minOf(1.0f, background.red * 1.2f),
                            green = minOf(1.0f, background.green * 1.2f),
                            blue = minOf(1.0f, background.blue * 1.2f)
                        )
                    }
                    Triple(
                        background,
                        if (luminance > 0.5f) Color(0xFF111111) else Color(0xFFFAFAFA),
                        accent
                    )
                }
                else -> Triple(Color(0xFFF8E7D3), Color(0xFF2C251C), Color(0xFFECDAC6))
            }
        }
        // The custom text color is skipped whenever the Material You pref is on, even on API
        // levels below 31 where the named palette was used.
        if (customTextEnabled && !materialYou) {
            Triple(base.first, Color(android.graphics.Color.parseColor(customText)), base.third)
        } else {
            base
        }
    }
    val backgroundColor = theme.first.value.let { theme.first }
    val textColor = theme.second
    val accentColor = theme.third

    val autoBrightness = remember { mutableStateOf(prefs.getBoolean("auto_brightness", true)) }
    val manualBrightness = remember { mutableFloatStateOf(prefs.getFloat("manual_brightness", 0.5f)) }
    // The effect is keyed on both values, so toggling auto mode or moving the slider re-applies
    // brightness. BRIGHTNESS_OVERRIDE_NONE hands control back to the system.
    LaunchedEffect(autoBrightness.value, manualBrightness.floatValue) {
        // This does nothing when the context is not an Activity.
        val window = (context as? Activity)?.window
        if (window != null) {
            val params = window.attributes
            params.screenBrightness = if (autoBrightness.value) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                manualBrightness.floatValue
            }
            // Assigning the attributes back is what pushes the change to the window. Mutating
            // params alone does not apply it.
            window.attributes = params
        }
    }
    LaunchedEffect(theme) {
        val window = (context as? Activity)?.window
        if (window != null) {
            window.statusBarColor = theme.first.toArgb()
            window.navigationBarColor = theme.first.toArgb()
        }
    }

    val fontName = remember { mutableStateOf(prefs.getString("font_name", "Serif") ?: "Serif") }
    val fontsDir = remember { File(context.filesDir, "fonts").also { it.mkdirs() } }
    // The directory is listed once per composition lifetime. Later imports reach the list only
    // through the append in the picker callback.
    val fontFiles = remember {
        val files = fontsDir.listFiles()
        mutableStateOf(
            if (files != null) {
                // Locale.ROOT keeps lowercasing independent of the device locale, so ".TTF" and
                // ".OTF" match in any language.
                files.filter { listOf("ttf", "otf").contains(it.extension.lowercase(Locale.ROOT)) }
                    .map { it.name }
            } else {
                emptyList()
            }
        )
    }
    // Any name other than the four built-ins is treated as a file in fontsDir. A missing or
    // unloadable file falls back to Serif.
    val fontFamily = remember(fontName.value, fontFiles.value) {
        when (fontName.value) {
            "Cursive" -> FontFamily.Cursive
            "Serif" -> FontFamily.Serif
            "Sans-Serif" -> FontFamily.SansSerif
            "Monospace" -> FontFamily.Monospace
            else -> {
                val fontFile = File(fontsDir, fontName.value)
                if (fontFile.exists()) {
                    try {
                        FontFamily(ComposeTypeface(Typeface.createFromFile(fontFile)))
                    } catch (e: Exception) {
                        FontFamily.Serif
                    }
                } else {
                    FontFamily.Serif
                }
            }
        }
    }
    val fontPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            scope.launch(Dispatchers.IO) {
                // Without a last path segment the import is abandoned. Importing a name that
                // already exists overwrites that file and appends the name to the list a second
                // time.
                val name = uri.lastPathSegment?.substringAfterLast('/') ?: return@launch
                val target = File(fontsDir, name)
                context.contentResolver.openInputStream(uri)?.use { input ->
                    target.outputStream().use { input.copyTo(it) }
                }
                fontFiles.value = fontFiles.value + name
                fontName.value = name
                prefs.edit().putString("font_name", name).apply()
            }
        }
    }
    val customFontName = remember { mutableStateOf("") }
    val showFontImport = remember { mutableStateOf(false) }
    val isImportingFont = remember { mutableStateOf(false) }
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Indent is capped at 30% of the screen width. For example, a 400dp wide screen allows 120dp,
    // which is 120sp at font scale 1.
    val maxIndent = with(density) { (configuration.screenWidthDp * 0.3f).dp.toSp() }
    val indent = paragraphIndentSp(paragraphIndent.intValue, maxIndent.value)
    // This is recomputed whenever the pages list is replaced, for example after repagination.
    val localeList = remember(pages.value) {
        // Only the first 20 non-blank pages are sampled, which keeps the scan short on long books.
        val sample = pages.value.asSequence()
            .map { it.text }
            .filter { it.isNotBlank() }
            .take(20)
            .joinToString(" ") { it.trim() }
        if (sample.length > 0) {
            // Pick the hyphenation locale from the script that dominates the sample
            var cyrillic = 0
            for (c in sample) {
                // U+0410..U+044F covers А..я. Ё and ё lie outside that range and are added
                // separately.
                if (c in '\u0410'..'\u044F' || c == '\u0401' || c == '\u0451') {
                    cyrillic++
                }
            }
            var latin = 0
            for (c in sample) {
                if (c in 'a'..'z' || c in 'A'..'Z') {
                    latin++
                }
            }
            // A script wins only with more than 10 letters and a strict majority. A tie or a short
            // sample keeps the device locale.
            val locale = if (cyrillic > 10 && cyrillic > latin) {
                TextLocale("ru")
            } else if (latin > 10 && latin > cyrillic) {
                val language = TextLocale.current.language
                // Latin text on a device set to ru, ja, zh or ko is hyphenated with English rules
                // instead of the device language.
                if (listOf("ru", "ja", "zh", "ko").contains(language)) TextLocale("en") else TextLocale.current
            } else {
                TextLocale.current
            }
            // The device locale stays second as a fallback.
            LocaleList(locale, TextLocale.current)
        } else {
            LocaleList.current
        }
    }
    val bodyStyle = TextStyle(
        color = textColor,
        fontSize = fontSize.intValue.sp,
        fontFamily = fontFamily,
        localeList = localeList,
        textAlign = if (textAlignJustify.value) TextAlign.Justify else TextAlign.Start,
        lineHeight = (lineSpacing.floatValue * fontSize.intValue).sp,
        textIndent = TextIndent(firstLine = indent.sp),
        lineBreak = LineBreak.Paragraph,
        hyphens = if (autoHyphenation.value) Hyphens.Auto else Hyphens.None
    )
    val headingStyle = TextStyle(
        color = textColor,
        fontSize = (fontSize.intValue + 5).sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        localeList = localeList,
        lineHeight = (lineSpacing.floatValue * (fontSize.intValue + 5)).sp
    )
    // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
    val clipboard = remember { context.getSystemService("clipboard") as ClipboardManager }

    // Back closes an open drawer first and leaves the screen only when the drawer is closed.
    BackHandler {
        if (drawerState.isOpen) {
            scope.launch { drawerState.close() }
        } else {
            onBack()
        }
    }
    // Chapters are loaded once per bookId and are not observed for later changes.
    LaunchedEffect(bookId) {
        chapters.value = dao.getChaptersForBook(bookId)
    }

    val currentSrc = pages.value.getOrNull(pagerState.currentPage)?.contentSrc
    // The index is -1 when no chapter matches. This includes the state before pages load, when
    // currentSrc is null.
    val currentChapterIndex = remember(currentSrc, chapters.value) {
        chapters.value.indexOfFirst { chapter ->
            chapter.contentSrc == currentSrc ||
                currentSrc != null && normalizePath(chapter.contentSrc) == normalizePath(currentSrc)
        }
    }

    ModalNavigationDrawer(
        drawerContent = {
            ReaderDrawerContent(
                accentColor, textColor, currentChapterIndex, drawerListState, scope, drawerState, pagerState,
                chapters, chapterStartPages, selectedHighlight, selectedText, activeNote
            )
        },
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen
    ) {
        ReaderContent(
            bookId, currentChapterIndex, backgroundColor, textColor, accentColor, onBack, fontPickerLauncher,
            context, prefs, configuration, drawerListState, pagerState, drawerState, lineSpacing, manualBrightness,
            marginPercent, fontSize, paragraphIndent, settingsTab, restorePage, prefsVersion, isHorizontalMode,
            fontName, pages, isPaginating, isLoading, chapterStartPages, showSettings, pendingJump,
            selectedHighlight, dragHandle, selectedText, selectionBounds, activeNote, searchResults,
            volumeNavigation, swipeBrightness, autoBrightness, brightnessIndicatorVisible, showBrightness,
            touchNavigationLocked, isSelectionMode, tapNavigation, dictionaryWord, dictionaryResult,
            selectedHighlightIds, textAlignJustify, chapters, swapMainHud, showReaderProgress, showLayoutSheet,
            translationResult, translationSource, showHighlightsSheet, showNavigationSheet, showFontSheet,
            showThemeSheet, selectionHudTop, showFontImport, isImportingFont, customFontName, showNoteDialog,
            showColorPicker, targetLanguage, noteText, showSearch, lastTapTime, screenOrientation, fontFiles,
            autoHyphenation, highlights, textMeasurer, bodyStyle, headingStyle, fontFamily, density, dao,
            readerTheme, dictionarySource, chapterLayoutCache, pageLayoutCache, scope
        )
    }
}
