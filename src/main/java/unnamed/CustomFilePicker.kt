/*
 * Shows a full-screen dialog that lists book files found on device storage, lets the user pick
 * one, and hands the chosen File to onBookClick. Storage access is checked first; until it is
 * granted, only a request screen is shown, and the request result feeds back into hasPermission.
 * With access, a scan for the selected source runs off the main thread through
 * FileScanCoroutine.loadFiles, which is given the shared source, file-list and loading states. Any
 * change of source or permission starts a new scan and cancels the one still running. The scanned
 * list is filtered on each recomposition by the selected format chips and then by the search text
 * before it is shown.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.net.toUri
import com.welrolor.minimalreader.data.Book
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun CustomFilePicker(
    onDismiss: () -> Unit,
    onBookClick: (File) -> Unit,
    books: List<Book>,
    backgroundColor: Color,
    textColor: Color,
    surfaceColor: Color
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    // Source, filter and file list state
    val sourceState = remember { mutableStateOf("DOWNLOADS") }
    // sourceState and loadingState are kept as MutableState objects, not only as delegates,
    // because the scan receives the objects themselves; the delegated variables read and write
    // that same state.
    var selectedSource by sourceState
    var selectedTypes by remember { mutableStateOf(emptySet<String>()) }
    // FileScanCoroutine.loadFiles fills this list with ScannedFile rows.
    val filesState = remember { mutableStateOf(emptyList<Any>()) }
    // filesState is typed as List<Any>, so only ScannedFile rows are kept here; this runs again on
    // every recomposition, so it always reflects the latest list.
    val files = filesState.value.filterIsInstance<ScannedFile>()
    var searchQuery by remember { mutableStateOf("") }
    var isSearchVisible by remember { mutableStateOf(false) }
    val loadingState = remember { mutableStateOf(false) }
    var isLoading by loadingState
    
    // Permission state
    var hasPermission by remember {
        // Computed once by remember with no keys, so after that it changes only through the two
        // launcher callbacks below. From Android 11 (R) on, the check is all-files access; below
        // that, it is the READ_EXTERNAL_STORAGE runtime permission.
        mutableStateOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == 
                        android.content.pm.PackageManager.PERMISSION_GRANTED
            }
        )
    }
    
    // Permission launchers
    val manageStorageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // The result code of the settings screen is ignored; access is read again from
        // Environment, and on versions below R this is always false.
        hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                Environment.isExternalStorageManager()
    }
    
    // Used only below Android 11; the granted flag from the permission dialog becomes
    // hasPermission directly.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted -> hasPermission = granted }
    
    // The initial value of selectedSource, "DOWNLOADS", must be one of these labels for a tab to
    // show as selected. Both lists are passed to the scan, and a chip label is matched against
    // each entry's format, so the scan's format strings must use the same spelling.
    val sources = listOf("DOWNLOADS", "DOCUMENTS", "SD-CARD", "DISK")
    val types = listOf("EPUB", "FB2", "PDF", "TXT", "ZIP")

    // Action handlers
    suspend fun loadFiles() {
        // Without access it returns before touching isLoading, so the spinner is not shown and the
        // list keeps whatever it held.
        if (!hasPermission) {
            return
        }
        // Set before the switch to the IO dispatcher, so the spinner replaces the list for the
        // whole scan.
        isLoading = true
        // The tree walk is blocking file I/O, so it runs on the IO dispatcher. The result is
        // assigned back on the main dispatcher, with each file's format, size, date and whether
        // the library already holds it.
        withContext(Dispatchers.IO) {
            FileScanCoroutine.loadFiles(sourceState, books, types, filesState, loadingState)
        }
        // If this job is cancelled, withContext throws CancellationException and this line is
        // skipped.
        isLoading = false
    }
    
    // A new scan cancels the one still running, so only the latest source's list is shown and
    // only the latest scan clears the loading flag.
    var scanJob by remember { mutableStateOf<Job?>(null) }
    fun refresh() {
        // The scan is launched in the composition's scope, not in LaunchedEffect's scope.
        // Cancelling the stored Job by hand is what stops an older scan when a newer one starts,
        // whether it comes from a tab change or the Refresh icon.
        scanJob?.cancel()
        scanJob = scope.launch {
            loadFiles()
        }
    }

    // Reload whenever the source or the permission changes
    LaunchedEffect(selectedSource, hasPermission) {
        // Runs on first composition and again whenever selectedSource or hasPermission changes.
        // Tapping the tab that is already selected does not change the key, so no scan starts.
        refresh()
    }

    // Turning off the platform default width lets fillMaxSize below cover the whole screen instead
    // of a narrow dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Column(
            Modifier.fillMaxSize().background(backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- Header ---
            if (isSearchVisible) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(surfaceColor)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = searchQuery,
                        onValueChange = { searchQuery = it },
                        placeholder = { Text("Search files...", color = textColor.copy(0.5f)) },
                        modifier = Modifier.weight(1f),
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Rounded.Close,
                                contentDescription = "Close",
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable {
                                        // Clearing the query together with hiding the field means
                                        // the name filter stops applying once search is closed.
                                        isSearchVisible = false
                                        searchQuery = ""
                                    }
                                    .padding(4.dp),
                                tint = textColor
                            )
                        },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = textColor,
                            unfocusedBorderColor = textColor.copy(0.3f),
                            cursorColor = textColor,
                            focusedTextColor = textColor,
                            unfocusedTextColor = textColor,
                        )
                    )
                }
            } else {
                // Toolbar with buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(surfaceColor)
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The back arrow dismisses the same way as a system dismiss request.
                    Icon(
                        Icons.Rounded.ArrowBack,
                        "Back",
                        Modifier.clickable { onDismiss() },
                        textColor
                    )
                    Text(
                        "My files",
                        modifier = Modifier.weight(1f).padding(start = 16.dp),
                        color = textColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The padding comes before clickable, so the 16 dp end gap between this icon
                    // and the search icon does not respond to taps.
                    Icon(
                        Icons.Rounded.Refresh,
                        "Refresh",
                        Modifier
                            .padding(end = 16.dp)
                            .clickable { refresh() },
                        textColor
                    )
                    // This toolbar is shown only while search is hidden, so the toggle here always
                    // opens search. Closing it goes through the field's Close icon.
                    Icon(
                        Icons.Rounded.Search,
                        "Search",
                        Modifier.clickable { isSearchVisible = !isSearchVisible },
                        textColor
                    )
                }
            }
            
            // --- Permission Request UI ---
            if (!hasPermission) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.padding(32.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "To scan for books, the app needs permission to access files on your device.",
                            color = textColor,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(24.dp))
                        Button(
                            onClick = {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    // From Android 11 on, this opens the system settings page for
                                    // all-files access for this app's package, named by a package:
                                    // URI. On return, manageStorageLauncher reads the access state
                                    // again.
                                    manageStorageLauncher.launch(
                                        Intent(
                                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                            "package:${context.packageName}".toUri()
                                        )
                                    )
                                } else {
                                    // Below Android 11, the runtime permission dialog is shown.
                                    // Either path that sets hasPermission to true also restarts
                                    // the LaunchedEffect, which starts the first scan.
                                    permissionLauncher.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = textColor)
                        ) {
                            Text("Grant Permission", color = backgroundColor, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            } else {
                // --- Source Tabs ---
                LazyRow(
                    modifier = Modifier.fillMaxWidth().background(surfaceColor),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    // Each tab's text is its source label, so the selected tab is found by
                    // comparing strings with selectedSource.
                    items(sources) { source ->
                        val isSelected = selectedSource == source
                        Text(
                            text = source,
                            color = if (isSelected) textColor else textColor.copy(0.5f),
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            modifier = Modifier.clickable { 
                                // Changing the source is enough to trigger a new scan through the
                                // LaunchedEffect key. The list is not cleared here, so the old
                                // rows stay until the new scan reports.
                                selectedSource = source
                            }
                        )
                    }
                }
                
                // --- Filter Chips ---
                LazyRow(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Chips toggle membership in a set, so several formats can be selected at
                    // once. An empty set means no format filter at all, not "nothing".
                    items(types) { type ->
                        val isSelected = type in selectedTypes
                        Text(
                            type,
                            color = if (isSelected) backgroundColor else textColor,
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(if (isSelected) textColor else surfaceColor)
                                .clickable {
                                    // Example: with {"PDF"} selected, tapping EPUB gives
                                    // {"PDF","EPUB"}; tapping PDF again then gives {"EPUB"}.
                                    selectedTypes = if (isSelected) selectedTypes - type else selectedTypes + type
                                }
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                        )
                    }
                }
                
                // The divider separates the tab and chip controls from the path and the list
                // below.
                HorizontalDivider(
                    thickness = 1.dp,
                    color = textColor.copy(0.1f)
                )
                
                // --- Path Breadcrumbs ---
                Text(
                    text = "/",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = textColor,
                    fontSize = 16.sp
                )

                // --- File List ---
                if (isLoading) {
                    // While a scan runs, the spinner takes the list's place, so filters and search
                    // changes are not visible until it finishes.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = textColor)
                    }
                } else {
                    // The format filter is applied first, and the name filter then narrows its
                    // result. Example: chips {"EPUB"} and query "war" keep an EPUB entry named
                    // "War_and_Peace.epub" but drop "war.pdf".
                    var filteredFiles = if (selectedTypes.isNotEmpty()) {
                        files.filter { entry -> entry.format in selectedTypes }
                    } else {
                        files
                    }
                    // A query made only of spaces is treated as empty, so it does not hide every
                    // file.
                    if (searchQuery.isNotBlank()) {
                        // The match is a case-insensitive substring of the file name, including
                        // its extension.
                        filteredFiles = filteredFiles.filter { entry ->
                            entry.file.name.contains(searchQuery, ignoreCase = true)
                        }
                    }
                    
                    // The same message is shown whether the scan found nothing or the filters
                    // removed every entry.
                    if (filteredFiles.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("No supported files found", color = textColor.copy(0.5f))
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize()
                        ){
                            // BookRowItem is built from the filtered list and a handler that
                            // passes only the entry's File to onBookClick.
                            val row = BookRowItem(filteredFiles, textColor) { entry -> onBookClick(entry.file) }
                            // Items are addressed by position in filteredFiles with no stable
                            // keys, and each index is drawn by calling row with the item scope and
                            // that index.
                            items(filteredFiles.size) { index -> row(this, index) }
                        }
                    }
                }
            }
        }
    }
}
