/*
 * Captures the reader screen's full set of inputs so they can be passed around as one
 * three-argument content lambda. These include layout numbers, the Android context and
 * preferences, text measuring and styling, pager, list and drawer state, a coroutine scope, two
 * concurrent caches and many state holders. invoke receives a BoxWithConstraintsScope, a Composer
 * and an Integer. It hands every captured field plus those three to
 * ReaderScreenKt.composeNativeTestScreen and returns what that call returns. All fields are final,
 * and the state holders are shared references. Writes made through them by the called code land in
 * the same objects the creator keeps.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;

import com.welrolor.minimalreader.data.HighlightDao;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.CoroutineScope;

public final class ReaderScreenContent implements ColumnContent {
    public final Density density;
    public final Configuration configuration;
    public final int layoutMode;
    public final HighlightDao highlightDao;
    /**
     * Despite the field name, this holds a ZeroArgAction, passed along unchanged.
     */
    public final ZeroArgAction readerState;
    public final SharedPreferences preferences;
    public final PagerState pagerState;
    public final Context context;
    public final TextMeasurer textMeasurer;
    public final TextStyle textStyle;
    public final TextStyle titleStyle;
    public final CoroutineScope scope;
    /**
     * Three long values passed through untouched; nothing here checks their order or range.
     */
    public final long minOffset;
    public final long maxOffset;
    public final long anchor;
    /**
     * The only read-only State among the captured holders; the others are mutable.
     */
    public final State progress;
    /**
     * Plain Strings fixed at construction, unlike the MutableState fields. A different query or
     * language therefore needs a new instance.
     */
    public final String searchQuery;
    public final FontFamily fontFamily;
    public final LibraryCallbacks settings;
    /**
     * Int and float holders are kept as MutableIntState and MutableFloatState, so their values are
     * read and written without boxing.
     */
    public final MutableIntState currentPage;
    public final MutableIntState pageCount;
    public final MutableFloatState sliderValue;
    public final MutableState selectedItem;
    public final MutableState dialogOpen;
    public final MutableIntState fontSizeIndex;
    public final MutableState chapterList;
    public final MutableState bookmarks;
    public final MutableState highlights;
    public final MutableState themeState;
    public final MutableIntState selectedTab;
    public final MutableState searchResults;
    public final MutableState fontChoices;
    public final MutableState loading;
    public final MutableState errorMessage;
    public final MutableState lineSpacing;
    public final MutableState brightness;
    public final MutableState textAlign;
    public final MutableState scrollEnabled;
    public final MutableState pageOrientation;
    public final MutableState marginSize;
    public final MutableFloatState progressFraction;
    public final MutableState selectedText;
    public final MutableState selectionState;
    /**
     * Both caches are ConcurrentHashMap instances, which allow access from several threads without
     * outside locking. The same map objects are shared with whoever built this instance.
     */
    public final ConcurrentHashMap pageCache;
    public final ConcurrentHashMap chapterCache;
    public final MutableState editMode;
    public final MutableState shareSheet;
    /**
     * Compose state objects for the drawer, list and pager are captured by reference, so the
     * called code can read and drive them.
     */
    public final DrawerState drawerState;
    public final MutableIntState scrollIndex;
    public final MutableState bookmarkDialog;
    public final MutableState sortOrder;
    public final MutableState pinned;
    public final MutableState hidden;
    public final MutableState favorite;
    public final MutableState archived;
    public final MutableState locked;
    public final MutableState muted;
    public final MutableState hasCover;
    /**
     * A plain int fixed at construction, unlike selectedTab, which is a MutableIntState that can
     * change between calls.
     */
    public final int tabIndex;
    public final LazyListState listState;
    public final MutableState dictionaryOpen;
    public final MutableState translation;
    public final MutableState definition;
    public final MutableState notes;
    public final MutableState tags;
    public final MutableState rating;
    public final MutableState coverUrl;
    public final MutableState author;
    public final MutableState publisher;
    public final MutableState isbn;
    public final String language;
    public final MutableState lastRead;
    public final MutableState bookmarkCount;
    public final MutableState syncEnabled;
    public final MutableState uploading;
    public final MutableState downloading;
    public final MutableState errorDialog;
    public final MutableState volumeKeys;
    public final MutableState tapZones;
    public final MutableState keepScreenOn;
    public final MutableState autoScroll;
    public final MutableIntState readingProgress;

    /**
     * The parameter order here differs from both the field order and the argument order in invoke.
     * For example, layoutMode and tabIndex come first here, but layoutMode is third and tabIndex
     * is near the end of the call below. Adding a value means editing the field list, this
     * signature, the assignments and the call in step. Values are stored as given, with no null
     * checks or copies.
     */
    public ReaderScreenContent(int layoutMode, int tabIndex, long minOffset, long maxOffset, long anchor, ZeroArgAction readerState, LibraryCallbacks settings, Context context, SharedPreferences preferences, Configuration configuration, LazyListState listState, PagerState pagerState, DrawerState drawerState, MutableFloatState sliderValue, MutableFloatState progressFraction, MutableIntState currentPage, MutableIntState pageCount, MutableIntState fontSizeIndex, MutableIntState selectedTab, MutableIntState scrollIndex, MutableIntState readingProgress, MutableState selectedItem, MutableState dialogOpen, MutableState chapterList, MutableState bookmarks, MutableState highlights, MutableState themeState, MutableState searchResults, MutableState fontChoices, MutableState loading, MutableState errorMessage, MutableState lineSpacing, MutableState brightness, MutableState textAlign, MutableState scrollEnabled, MutableState pageOrientation, MutableState marginSize, MutableState selectedText, MutableState selectionState, MutableState editMode, MutableState shareSheet, MutableState bookmarkDialog, MutableState sortOrder, MutableState pinned, MutableState hidden, MutableState favorite, MutableState archived, MutableState locked, MutableState muted, MutableState hasCover, MutableState dictionaryOpen, MutableState translation, MutableState definition, MutableState notes, MutableState tags, MutableState rating, MutableState coverUrl, MutableState author, MutableState publisher, MutableState isbn, MutableState lastRead, MutableState bookmarkCount, MutableState syncEnabled, MutableState uploading, MutableState downloading, MutableState errorDialog, MutableState volumeKeys, MutableState tapZones, MutableState keepScreenOn, MutableState autoScroll, State progress, TextMeasurer textMeasurer, TextStyle textStyle, TextStyle titleStyle, FontFamily fontFamily, Density density, HighlightDao highlightDao, String searchQuery, String language, ConcurrentHashMap pageCache, ConcurrentHashMap chapterCache, CoroutineScope scope) {
        this.density = density;
        this.configuration = configuration;
        this.layoutMode = layoutMode;
        this.highlightDao = highlightDao;
        this.readerState = readerState;
        this.preferences = preferences;
        this.pagerState = pagerState;
        this.context = context;
        this.textMeasurer = textMeasurer;
        this.textStyle = textStyle;
        this.titleStyle = titleStyle;
        this.scope = scope;
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.anchor = anchor;
        this.progress = progress;
        this.searchQuery = searchQuery;
        this.fontFamily = fontFamily;
        this.settings = settings;
        this.currentPage = currentPage;
        this.pageCount = pageCount;
        this.sliderValue = sliderValue;
        this.selectedItem = selectedItem;
        this.dialogOpen = dialogOpen;
        this.fontSizeIndex = fontSizeIndex;
        this.chapterList = chapterList;
        this.bookmarks = bookmarks;
        this.highlights = highlights;
        this.themeState = themeState;
        this.selectedTab = selectedTab;
        this.searchResults = searchResults;
        this.fontChoices = fontChoices;
        this.loading = loading;
        this.errorMessage = errorMessage;
        this.lineSpacing = lineSpacing;
        this.brightness = brightness;
        this.textAlign = textAlign;
        this.scrollEnabled = scrollEnabled;
        this.pageOrientation = pageOrientation;
        this.marginSize = marginSize;
        this.progressFraction = progressFraction;
        this.selectedText = selectedText;
        this.selectionState = selectionState;
        this.pageCache = pageCache;
        this.chapterCache = chapterCache;
        this.editMode = editMode;
        this.shareSheet = shareSheet;
        this.drawerState = drawerState;
        this.scrollIndex = scrollIndex;
        this.bookmarkDialog = bookmarkDialog;
        this.sortOrder = sortOrder;
        this.pinned = pinned;
        this.hidden = hidden;
        this.favorite = favorite;
        this.archived = archived;
        this.locked = locked;
        this.muted = muted;
        this.hasCover = hasCover;
        this.tabIndex = tabIndex;
        this.listState = listState;
        this.dictionaryOpen = dictionaryOpen;
        this.translation = translation;
        this.definition = definition;
        this.notes = notes;
        this.tags = tags;
        this.rating = rating;
        this.coverUrl = coverUrl;
        this.author = author;
        this.publisher = publisher;
        this.isbn = isbn;
        this.language = language;
        this.lastRead = lastRead;
        this.bookmarkCount = bookmarkCount;
        this.syncEnabled = syncEnabled;
        this.uploading = uploading;
        this.downloading = downloading;
        this.errorDialog = errorDialog;
        this.volumeKeys = volumeKeys;
        this.tapZones = tapZones;
        this.keepScreenOn = keepScreenOn;
        this.autoScroll = autoScroll;
        this.readingProgress = readingProgress;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The three invoke arguments are cast in a fixed order. Other types throw
        // ClassCastException, and a null third argument throws NullPointerException on unboxing.
        BoxWithConstraintsScope BoxWithConstraints = (BoxWithConstraintsScope) obj;
        Composer composer = (Composer) obj2;
        int intValue = ((Integer) obj3).intValue();
        // Most captured fields share the type MutableState. Swapping two of them in this argument
        // list still compiles but wires the wrong state into the screen, so the order must match
        // composeNativeTestScreen's parameters exactly.
        return ReaderScreenKt.composeNativeTestScreen(density, configuration, layoutMode, highlightDao, readerState, preferences, pagerState, context, textMeasurer, textStyle, titleStyle, scope, minOffset, maxOffset, anchor, progress, searchQuery, fontFamily, settings, currentPage, pageCount, sliderValue, selectedItem, dialogOpen, fontSizeIndex, chapterList, bookmarks, highlights, themeState, selectedTab, searchResults, fontChoices, loading, errorMessage, lineSpacing, brightness, textAlign, scrollEnabled, pageOrientation, marginSize, progressFraction, selectedText, selectionState, pageCache, chapterCache, editMode, shareSheet, drawerState, scrollIndex, bookmarkDialog, sortOrder, pinned, hidden, favorite, archived, locked, muted, hasCover, tabIndex, listState, dictionaryOpen, translation, definition, notes, tags, rating, coverUrl, author, publisher, isbn, language, lastRead, bookmarkCount, syncEnabled, uploading, downloading, errorDialog, volumeKeys, tapZones, keepScreenOn, autoScroll, readingProgress, BoxWithConstraints, composer, intValue);
    }
}
