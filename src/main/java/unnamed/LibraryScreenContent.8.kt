package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.core.net.toUri

import com.welrolor.minimalreader.R

// Settings section of the library screen: a scrollable column of labelled rows, switches and buttons.
// The states are owned by the library screen and shared with its dialogs.
@Composable
fun LibraryScreenContent(
    contentColor: Color,
    backgroundColor: Color,
    onExportClick: () -> Unit,
    onImportClick: () -> Unit,
    context: Context,
    uncheckedTrackColor: Color,
    prefs: SharedPreferences,
    languageMenuOpenState: MutableState<Boolean>,
    currentLanguageState: MutableState<String>,
    trackReadProgressState: MutableState<Boolean>,
    savedWordsScreenSwappedState: MutableState<Boolean>,
    hudAtTopState: MutableState<Boolean>,
    useSystemThemeState: MutableState<Boolean>,
    useMaterialThemeState: MutableState<Boolean>,
    dictionaryMenuOpenState: MutableState<Boolean>,
    dictionarySourceState: MutableState<String>,
    aboutMenuOpenState: MutableState<Boolean>
) {
    // The delegated vars write straight through to the hoisted MutableStates, so the caller and
    // its dialogs see every change. currentLanguage and dictionarySource are vals because this
    // composable only displays them.
    var isLanguageMenuOpen by languageMenuOpenState
    val currentLanguage by currentLanguageState
    var trackReadProgress by trackReadProgressState
    var savedWordsScreenSwapped by savedWordsScreenSwappedState
    var hudAtTop by hudAtTopState
    var useMaterialTheme by useMaterialThemeState
    var useSystemTheme by useSystemThemeState
    var isDictionaryMenuOpen by dictionaryMenuOpenState
    val dictionarySource by dictionarySourceState
    var isAboutMenuOpen by aboutMenuOpenState
    // Padding is applied before verticalScroll, so the 24 dp inset stays fixed and only the
    // content inside it scrolls.
    Column(
        modifier = Modifier
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.settings_main_title),
            color = contentColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.settings_ui_category),
            color = contentColor.copy(alpha = 0.6f),
            fontSize = 14.sp,
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.Start)
        )
        // The clip comes before background so the background is cut to the 12 dp rounded corners.
        // Reversing the order would paint square corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .roundedClip(12.dp)
                .background(backgroundColor)
                .padding(vertical = 4.dp)
        ) {
            // Tapping only sets the open flag for the language menu. This composable never changes
            // currentLanguage itself.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isLanguageMenuOpen = true }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(androidx.compose.ui.res.stringResource(id = R.string.settings_app_language), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    // Only "ru" and "en" get their own label. Any other code, including an empty
                    // one, shows the system language label.
                    Text(if (currentLanguage == "ru") androidx.compose.ui.res.stringResource(id = R.string.lang_ru) else if (currentLanguage == "en") androidx.compose.ui.res.stringResource(id = R.string.lang_en) else androidx.compose.ui.res.stringResource(id = R.string.lang_system), color = contentColor.copy(alpha = 0.6f), fontSize = 12.sp)
                }
                Text(">", color = contentColor.copy(alpha = 0.4f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // A 1 dp divider at 10% content alpha. Each settings row is followed by one, including
            // the conditional material theme row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(contentColor.copy(alpha = 0.1f))
            )
            // One colour set is shared by every switch in the section. The checked thumb uses the
            // background colour on a content coloured track, so checked switches show the inverse
            // of the row colours.
            val switchColors = SwitchDefaults.colors(
                checkedThumbColor = backgroundColor,
                checkedTrackColor = contentColor,
                uncheckedThumbColor = contentColor.copy(alpha = 0.7f),
                uncheckedTrackColor = uncheckedTrackColor,
                uncheckedBorderColor = contentColor.copy(alpha = 0.3f)
            )
            // The whole row is the toggle target, with Role.Switch for accessibility. The state is
            // updated before it is written to prefs, so the switch reflects the change right away.
            // prefs.edit applies the write asynchronously by default.
            Row(modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = trackReadProgress,
                    role = Role.Switch,
                    onValueChange = {
                        trackReadProgress = it
                        prefs.edit { putBoolean("track_read_progress", it) }
                    }
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) { Text(text = androidx.compose.ui.res.stringResource(id = R.string.settings_read_progress), modifier = Modifier.weight(1f), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.width(16.dp))
                // onCheckedChange is null, so the Switch is display only and the row's toggleable
                // handles the tap. A non-null handler would make the Switch a second click and
                // focus target.
                Switch(checked = trackReadProgress, onCheckedChange = null, colors = switchColors)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(contentColor.copy(alpha = 0.1f))
            )
            Row(modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = savedWordsScreenSwapped,
                    role = Role.Switch,
                    onValueChange = {
                        savedWordsScreenSwapped = it
                        prefs.edit { putBoolean("saved_words_screen_swapped", it) }
                    }
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) { Text(text = androidx.compose.ui.res.stringResource(id = R.string.settings_swap_hud), modifier = Modifier.weight(1f), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.width(16.dp))
                Switch(checked = savedWordsScreenSwapped, onCheckedChange = null, colors = switchColors)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(contentColor.copy(alpha = 0.1f))
            )
            Row(modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = hudAtTop,
                    role = Role.Switch,
                    onValueChange = {
                        hudAtTop = it
                        prefs.edit { putBoolean("saved_words_hud_top", it) }
                    }
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) { Text(text = androidx.compose.ui.res.stringResource(id = R.string.settings_hud_top), modifier = Modifier.weight(1f), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.width(16.dp))
                Switch(checked = hudAtTop, onCheckedChange = null, colors = switchColors)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(contentColor.copy(alpha = 0.1f))
            )
            Row(modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = useSystemTheme,
                    role = Role.Switch,
                    onValueChange = {
                        useSystemTheme = it
                        prefs.edit {
                            // Turning the system theme on also clears the material theme, in both
                            // prefs and state, inside the same edit. Turning it off leaves the
                            // material theme as it was, so the two flags are never both true after
                            // a toggle.
                            putBoolean("use_system_theme", it)
                            if (it) {
                                putBoolean("use_material_theme", false)
                                useMaterialTheme = false
                            }
                        }
                    }
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) { Text(text = androidx.compose.ui.res.stringResource(id = R.string.settings_system_theme), modifier = Modifier.weight(1f), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.width(16.dp))
                Switch(checked = useSystemTheme, onCheckedChange = null, colors = switchColors)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(contentColor.copy(alpha = 0.1f))
            )
            // The material theme row and its divider only appear on API 31 and higher. On older
            // devices useMaterialTheme can't be switched on here, but the system theme row can
            // still clear it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(
                        value = useMaterialTheme,
                        role = Role.Switch,
                        onValueChange = {
                            useMaterialTheme = it
                            prefs.edit {
                                // Mirrors the system theme row: switching the material theme on
                                // clears use_system_theme in the same edit. Switching it off
                                // changes nothing else.
                                putBoolean("use_material_theme", it)
                                if (it) {
                                    putBoolean("use_system_theme", false)
                                    useSystemTheme = false
                                }
                            }
                        }
                    )
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(text = androidx.compose.ui.res.stringResource(id = R.string.settings_material_theme), modifier = Modifier.weight(1f), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    Spacer(modifier = Modifier.width(16.dp))
                    Switch(checked = useMaterialTheme, onCheckedChange = null, colors = switchColors)
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(contentColor.copy(alpha = 0.1f))
                )
            }
            // Like the language row, this only opens the dictionary menu and does not change
            // dictionarySource.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isDictionaryMenuOpen = true }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(androidx.compose.ui.res.stringResource(id = R.string.settings_dict_source), color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    // Only "wiktionary" maps to its own label. Every other value, including
                    // unknown ones, is shown as the free dictionary.
                    Text(if (dictionarySource == "wiktionary") androidx.compose.ui.res.stringResource(id = R.string.dict_wiktionary) else androidx.compose.ui.res.stringResource(id = R.string.dict_free), color = contentColor.copy(alpha = 0.6f), fontSize = 12.sp)
                }
                Text(">", color = contentColor.copy(alpha = 0.4f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(contentColor.copy(alpha = 0.1f))
            )
        }
        // A 20 dp gap separates the interface settings card from the backup section.
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.settings_backup_title),
            color = contentColor.copy(alpha = 0.6f),
            fontSize = 14.sp,
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.Start)
        )
        Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.settings_backup_desc),
            color = contentColor,
            fontSize = 14.sp,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // Export and import only forward to the caller's callbacks. No file handling happens in
        // this composable.
        Button(
            onClick = onExportClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = contentColor)
        ) {
            Text(androidx.compose.ui.res.stringResource(id = R.string.btn_export_backup), color = backgroundColor)
        }
        // The border uses CircleShape to match the button's fully rounded default shape. Any other
        // shape would draw the outline off the button edge.
        Button(
            onClick = onImportClick,
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, contentColor.copy(alpha = 0.2f), CircleShape),
            colors = ButtonDefaults.buttonColors(containerColor = backgroundColor)
        ) {
            Text(androidx.compose.ui.res.stringResource(id = R.string.btn_import_backup), color = contentColor)
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Opens the link with ACTION_VIEW through the passed context, so whichever app handles
            // web URIs takes over.
            Button(
                onClick = {
                    val url = "https://donate.example/"
                    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                    context.startActivity(intent)
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF72585)),
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) {
                // Color.Unspecified lets the text fall back to the button's content colour instead
                // of a fixed tint.
                Text("☕", fontSize = 18.sp, color = Color.Unspecified, maxLines = 1)
            }
            Button(
                onClick = { isAboutMenuOpen = true },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) {
                // The small size, single line and 4 dp padding keep the label inside half the row
                // width next to the donate button.
                Text(androidx.compose.ui.res.stringResource(id = R.string.settings_about_btn), color = contentColor, fontSize = 10.sp, maxLines = 1, textAlign = TextAlign.Center)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The footer text opens the same About dialog as the About button. indication = null with
        // a remembered interaction source means the tap shows no ripple.
        Text(
            text = "Developed by Example Studio",
            color = contentColor.copy(alpha = 0.4f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .padding(bottom = 8.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    isAboutMenuOpen = true
                }
        )
    }
}
