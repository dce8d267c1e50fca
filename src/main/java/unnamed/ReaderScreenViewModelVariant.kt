/*
 * Renders a reader screen whose state comes from ReaderViewModel flows: the page list, a
 * search-navigation flag, the theme name and a selection mode. A pager state whose page count
 * follows the page list is kept in sync with currentPageIndex. One effect jumps to a searched page
 * once and clears the flag. Another saves progress on every page change. The back handler peels
 * off panels and footnotes one layer at a time. currentPageIndex is shared by the pager effects
 * and the rename dialog, which builds its storage key from it. In the search path, setReturnPoint
 * runs before onBack and resetNavigationFlag runs after it.
 */
package unnamed

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.annotation.RequiresApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callers must be on API 26 or higher.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun NativeTestScreen(
    id: String,
    targetPage: String?,
    viewModel: ReaderViewModel,
    onBack: () -> Unit,
    onNavigateToReader: (String, String?) -> Unit
) {
    // The pager's page-count lambda, the search effect and the progress effect all read this list.
    // An empty list keeps the search jump and progress saving from running.
    val pages by viewModel.currentPages.collectAsState()
    // When the pager state is first created this still holds 0, so both branches of initialPage
    // below give page 0 on the first composition.
    val currentPageIndex = remember { mutableIntStateOf(0) }
    // Stays true from a search arrival until resetNavigationFlag runs, either in the search effect
    // or in the back handler.
    val isSearched by viewModel.isNavigatedFromSearch.collectAsState()

    // Until the flow emits, "light" is used, so the first frame is drawn with the LIGHT theme.
    val themeEnum by viewModel.readerTheme.collectAsState(initial = "light")
    // Only the rename dialog and the footnote card take their primary and background colours from
    // here. The screen background uses currentTheme instead.
    val colors = LocalCompositionLocalContainer.current
    // "light" becomes LIGHT. A stored name with no matching constant makes valueOf throw
    // IllegalArgumentException.
    val currentTheme = remember(themeEnum) { ReaderTheme.valueOf(themeEnum.uppercase()) }

    // initialPage is only used when the state is first created, so later changes to
    // currentPageIndex do not move the pager. The pageCount lambda re-reads pages, so the count
    // follows the list.
    val pagerState = rememberPagerState(
        initialPage = if (!isSearched) currentPageIndex.intValue else 0,
        pageCount = { pages.size }
    )

    // 2. 搜索逻辑中的索引偏移
    LaunchedEffect(isSearched, targetPage, pages) {
        // Because pages is a key, a search that arrives before the pages have loaded waits and
        // runs once they are non-empty.
        if (isSearched && targetPage != null && pages.isNotEmpty()) {
            // Takes the first letter of targetPage, upper-cased, as a one-based index: "b3" gives
            // 'B' - 'A' + 1 = 2. With no letter the result is -1 and the index is left unchanged.
            val letterIndex = targetPage.firstOrNull { it.isLetter() }?.let { it.uppercaseChar() - 'A' + 1 } ?: -1
            if (letterIndex != -1) {
                currentPageIndex.intValue = letterIndex
                // currentPageIndex is set before this suspending scroll, so the index is already
                // updated even if the effect restarts while the scroll is running.
                pagerState.scrollToPage(letterIndex)
            }
            // The search flag is cleared even when no letter was found, so this branch runs at
            // most once per search.
            viewModel.resetNavigationFlag()
        }
    }

    // 侧边栏
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // Only the rename dialog's save coroutine runs in this scope. Compose cancels it when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // Runs on the first composition and on every page change. It is skipped while id or pages is
    // empty, so page 0 of an empty pager is never saved as progress.
    LaunchedEffect(pagerState.currentPage) {
        // Only currentPage is a key, so pages arriving after the first run do not trigger a save.
        // The next page change does.
        if (id.isNotEmpty() && pages.isNotEmpty()) {
            currentPageIndex.intValue = pagerState.currentPage
            viewModel.saveProgress(id, pagerState.currentPage)
        }
    }

    // These four panel flags are checked by the back handler in the order they are declared.
    var showMenu by remember { mutableStateOf(false) }
    var showThemeSetting by remember { mutableStateOf(false) }
    var showBrightnessSetting by remember { mutableStateOf(false) }
    var showFontSetting by remember { mutableStateOf(false) }

    // A non-null value is the text of the open footnote and makes the footnote card visible.
    var footnoteContent by remember { mutableStateOf<String?>(null) }

    // Holds a footnote to return to; once the open footnote is closed, a back press shows this
    // text again.
    var backToFootnoteFrom by remember { mutableStateOf<String?>(null) }

    // Each press undoes one layer only. Open panels close first, in this order, then the footnote,
    // then any stored footnote. Only after that does the screen leave.
    BackHandler(enabled = true) {
        when {
            showMenu -> {
                showMenu = false
            }
            showThemeSetting -> {
                showThemeSetting = false
            }
            showBrightnessSetting -> {
                showBrightnessSetting = false
            }
            showFontSetting -> {
                showFontSetting = false
            }
            footnoteContent != null -> {
                footnoteContent = null
            }
            backToFootnoteFrom != null -> {
                // Reopens the stored footnote and clears the marker, so the next press moves on.
                footnoteContent = backToFootnoteFrom
                backToFootnoteFrom = null
            }
            isSearched -> {
                // 存入读取的书籍页
                val pageMarker = pagerState.currentPage.toString()
                viewModel.setReturnPoint(pageMarker)
                onBack()
                viewModel.resetNavigationFlag()
            }
            else -> {
                onBack()
            }
        }
    }

    // Opened only by the selection-mode effect below.
    var showHighlightSheet by remember { mutableStateOf(false) }

    // Mode string for the highlight sheet. It starts as "all" and is set to "jump" when selection
    // mode 1 opens the sheet.
    var page by remember { mutableStateOf("all") }

    val isSelecting by viewModel.isSelecting.collectAsState()
    // drawerState.open() suspends until the drawer animation ends. The filter reset and sheet
    // switch therefore happen only after the drawer is open, and they are dropped if isSelecting
    // changes first.
    LaunchedEffect(isSelecting) {
        // Only the value 1 acts. Any other value leaves the drawer, the filter and the sheet as
        // they are.
        if (isSelecting == 1) {
            drawerState.open()
            viewModel.applyFilter("") {}
            page = "jump"
            showHighlightSheet = true
        }
    }

    val context = LocalContext.current
    // The database and its dao are fetched once per composition of this screen and reused by every
    // save.
    val dao = remember { BookDatabase.getDatabase(context).highlightDao() }
    // The confirm lambda is remembered once, so it reads the id through this State to see the
    // latest value at click time.
    val bookIdState = rememberUpdatedState(id)
    var showRenameHighlightDialog by remember { mutableStateOf(false) }
    // The dialog is composed only while this flag is true, so closing it also drops its remembered
    // text.
    if (showRenameHighlightDialog) {
        // Remembered inside the if, so the field starts empty every time the dialog is opened.
        val newName = remember { mutableStateOf("") }
        // Back presses and outside taps are ignored. Only Cancel or a successful save closes the
        // dialog.
        Dialog(onDismissRequest = { }) {
            Surface(shape = RoundedCornerShape(24.dp), color = colors.background) {
                Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.Start) {
                    // currentPageIndex is passed rather than pagerState, so the key uses the page
                    // the effects last recorded.
                    renameDialogContent(
                        colors.primary,
                        newName,
                        colors.background,
                        scope,
                        bookIdState,
                        dao,
                        currentPageIndex,
                        { showRenameHighlightDialog = false }
                    )
                }
            }
        }
    }

    // The theme background fills the whole screen, and content is kept clear of the system bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(currentTheme.backgroundColor)
            .systemBarsPadding()
    ) {
        // During the exit animation footnoteContent is already null, so the card is still drawn
        // with an empty text while it fades out.
        AnimatedVisibility(visible = footnoteContent != null) {
            // The close callback nulls footnoteContent, the same as the footnote step of the back
            // handler.
            footnoteCard(colors.primary, colors.background, footnoteContent, { footnoteContent = null })
        }

    }
}

/**
 * Body of the rename dialog: a title, a field bound to newName, Cancel, which only calls
 * onDismiss, and Save, which writes newName as a DictEntry for the current book and page through
 * dao.
 */
@Composable
private fun ColumnScope.renameDialogContent(
    primaryColor: Color, // 接收从外部传入的颜色
    newName: MutableState<String>,
    backgroundColor: Color,
    scope: CoroutineScope,
    bookId: State<String>,
    dao: HighlightDao,
    currentPage: MutableState<Int>,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // 对话框标题
        Text(
            text = stringResource(R.string.bookmark_rename_title),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = primaryColor,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // Every keystroke is written straight into newName, with no trimming or length limit.
        // Blankness is checked only when Save is pressed.
        OutlinedTextField(
            value = newName.value,
            onValueChange = { newName.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = primaryColor,
                unfocusedTextColor = primaryColor,
                cursorColor = primaryColor,
                focusedBorderColor = primaryColor,
                unfocusedBorderColor = primaryColor.copy(alpha = 0.3f)
            )
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel writes nothing. Any typed text is dropped with the dialog.
            Button(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                content = {
                    cancelButtonText(primaryColor)
                }
            )
            // newName and currentPage are State objects read when the coroutine runs, so their
            // current values are used without being remember keys.
            val onConfirm: () -> Unit = remember(scope, bookId, dao) {
                {
                    scope.launch {
                        // The book id is read when the coroutine runs, not when the lambda was
                        // remembered.
                        val bId = bookId.value
                        // With an empty book id or a blank name nothing is saved and the dialog
                        // stays open.
                        if (bId.isNotEmpty() && newName.value.isNotBlank()) {
                            // The same book and page always give the same key, e.g. book "abc" on
                            // page 4 gives "override_book_abc_page_4_thres_0".
                            val customHashKey = "override_book_${bId}_page_${currentPage.value}_thres_0"
                            // onDismiss runs only after saveDictEntry returns, so the dialog stays
                            // open while the write is in progress.
                            dao.saveDictEntry(
                                DictEntry(
                                    hashKey = customHashKey,
                                    meaning = newName.value
                                )
                            )
                            // 关闭对话框
                            onDismiss()
                        }
                    }
                }
            }
            // Save has the filled primary colour and the background-coloured label, the reverse of
            // Cancel.
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                content = {
                    saveButtonText(backgroundColor)
                }
            )
        }
    }
}

