/*
 * Builds the reader's settings dialog in Jetpack Compose, with theme swatches, font size,
 * brightness, font choice, reading mode, orientation, margins, line spacing, indent, alignment,
 * hyphenation and page-navigation controls. ReaderSettingsDialog keeps the custom-colour values
 * and the flags for the two colour dialogs, then passes them with every setting value and callback
 * into renderSettingsCardContent, which draws the scrolling body. Most controls follow one
 * pattern: they report the new value through a callback and also write it to SharedPreferences, so
 * the caller only updates its own state. The three stepped sliders report while dragging but store
 * only when the drag ends. The background colour picker, the text colour editor and the font list
 * open as nested dialogs, each shown while a MutableState flag is true and closed by setting it
 * back to false.
 */
package unnamed

import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextField
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welrolor.minimalreader.R
import java.util.Locale

/**
 * Entry point of the settings dialog. Most setting arrives as a current value plus a change
 * callback, and the caller owns those values. The code here keeps copies only of the custom
 * colours and of the slider positions, and writes every change to the given preferences under
 * fixed keys. onCustomColorsChange takes no argument, so the caller learns the new custom colours
 * from preferences, or from a theme callback that comes before it.
 */
@Composable
fun ReaderSettingsDialog(
    onDismiss: () -> Unit,
    preferences: SharedPreferences,
    themeName: String,
    onThemeChange: (String) -> Unit,
    isSwipeMode: Boolean,
    onModeChange: (Boolean) -> Unit,
    orientation: String,
    onOrientationChange: (String) -> Unit,
    fontName: String,
    onFontStyleChange: (String) -> Unit,
    fontFamily: FontFamily,
    fontList: List<String>,
    onAddFont: () -> Unit,
    isAutoEnabled: Boolean,
    onAutoToggle: (Boolean) -> Unit,
    brightness: Float,
    onBrightnessChange: (Float) -> Unit,
    fontSize: Int,
    onFontSizeChange: (Int) -> Unit,
    indent: Int,
    onIndentChange: (Int) -> Unit,
    isJustify: Boolean,
    onJustifyChange: (Boolean) -> Unit,
    isHyphenation: Boolean,
    onHyphenationChange: (Boolean) -> Unit,
    margins: Int,
    onMarginsChange: (Int) -> Unit,
    lineSpacing: Float,
    onLineSpacingChange: (Float) -> Unit,
    isTapNavOn: Boolean,
    onTapNavChange: (Boolean) -> Unit,
    isVolNavOn: Boolean,
    onVolNavChange: (Boolean) -> Unit,
    isLocked: Boolean,
    onLockChange: (Boolean) -> Unit,
    isVerticalSwipe: Boolean,
    onVerticalSwipeChange: (Boolean) -> Unit,
    surface: Color,
    onBg: Color,
    bg: Color,
    onCustomColorsChange: () -> Unit,
) {
    // The state remembered below lives inside the dialog's content. It is created when the dialog
    // enters composition and dropped when the caller stops showing it, so the custom colours are
    // read from preferences again each time the dialog opens.
    Dialog(onDismissRequest = onDismiss) {
        // These flags control the two nested colour dialogs. renderSettingsCardContent sets them
        // to true. The picker and editor below set them back to false.
        val showBgPicker = remember { mutableStateOf(false) }
        val showTextPicker = remember { mutableStateOf(false) }
        // SharedPreferences.getString is nullable in Kotlin, so the elvis keeps this state a
        // non-null String. "#112233" is used when nothing is stored yet. The picker's Apply writes
        // back to this same key.
        val customBgHex = remember {
            mutableStateOf(preferences.getString("custom_bg_color", "#112233") ?: "#112233")
        }
        // Read from preferences once per opening. After that, the switch in
        // renderCustomColorEditor both flips this state and stores the new value.
        val customTextEnabled = remember {
            mutableStateOf(preferences.getBoolean("custom_text_enabled", false))
        }
        // Stored text colour, defaulting to white. Only the Apply button in
        // renderCustomColorEditor changes it.
        val customTextHex = remember {
            mutableStateOf(preferences.getString("custom_text_color", "#FFFFFF") ?: "#FFFFFF")
        }

        // The card is capped at 550dp high. Inside it, the settings body takes only the height
        // left over, so the Ready button at the bottom stays within the cap while the sections
        // scroll.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.98f)
                .heightIn(max = 550.dp)
                .padding(8.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = bg),
        ) {
            // A pass-through. The custom-colour values and the two flags go down as MutableState,
            // so the child can read them and open the colour dialogs. Every other setting goes
            // down as a plain value from this composition.
            renderSettingsCardContent(
                onBg = onBg,
                surface = surface,
                bg = bg,
                preferences = preferences,
                onDismiss = onDismiss,
                onThemeChange = onThemeChange,
                themeName = themeName,
                customBgHex = customBgHex,
                customTextHex = customTextHex,
                showTextPicker = showTextPicker,
                isVerticalSwipe = isVerticalSwipe,
                onVerticalSwipeChange = onVerticalSwipeChange,
                onFontSizeChange = onFontSizeChange,
                fontSize = fontSize,
                onAutoToggle = onAutoToggle,
                isAutoEnabled = isAutoEnabled,
                fontName = fontName,
                fontFamily = fontFamily,
                customTextEnabled = customTextEnabled,
                showBgPicker = showBgPicker,
                onBrightnessChange = onBrightnessChange,
                brightness = brightness,
                onModeChange = onModeChange,
                isSwipeMode = isSwipeMode,
                onOrientationChange = onOrientationChange,
                orientation = orientation,
                onLineSpacingChange = onLineSpacingChange,
                lineSpacing = lineSpacing,
                onIndentChange = onIndentChange,
                indent = indent,
                onMarginsChange = onMarginsChange,
                margins = margins,
                onJustifyChange = onJustifyChange,
                isJustify = isJustify,
                onHyphenationChange = onHyphenationChange,
                isHyphenation = isHyphenation,
                onTapNavChange = onTapNavChange,
                isTapNavOn = isTapNavOn,
                onLockChange = onLockChange,
                isLocked = isLocked,
                onVolNavChange = onVolNavChange,
                isVolNavOn = isVolNavOn,
                onFontStyleChange = onFontStyleChange,
                fontList = fontList,
                onAddFont = onAddFont,
            )
        }

        // Composed after the card, so the picker window appears above the settings. Leaving it
        // through Close or an outside tap only lowers the flag, and nothing is stored.
        if (showBgPicker.value) {
            MinimalColorPickerDialog(
                customBgHex.value,
                stringResource(R.string.settings_custom_bg_color),
                { showBgPicker.value = false },
                { hex: String ->
                    customBgHex.value = hex
                    // The order matters. The colour is stored first, then the picker closes, then
                    // the theme is reported as "Custom" and the colour change is signalled.
                    // apply() updates the in-memory preferences at once, so anything those
                    // callbacks read from preferences already holds the new colour. "reader_theme"
                    // is not written here, because the Custom swatch that opens this picker has
                    // already stored "Custom".
                    preferences.edit().putString("custom_bg_color", hex).apply()
                    showBgPicker.value = false
                    onThemeChange("Custom")
                    onCustomColorsChange()
                },
                surface,
                onBg,
                bg,
            )
        }

        // The text colour editor is hosted in a dialog here, rather than in a dialog composable of
        // its own. An outside tap only clears the flag, so slider moves that were never applied
        // are thrown away.
        if (showTextPicker.value) {
            // Clearing the flag removes the editor from composition, which also drops its
            // remembered slider values.
            Dialog(onDismissRequest = { showTextPicker.value = false }) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = bg),
                ) {
                    renderCustomColorEditor(
                        onBg = onBg,
                        preferences = preferences,
                        onCustomColorsChange = onCustomColorsChange,
                        onThemeChange = onThemeChange,
                        themeName = themeName,
                        surface = surface,
                        customTextEnabled = customTextEnabled,
                        customTextHex = customTextHex,
                        showTextPicker = showTextPicker,
                    )
                }
            }
        }
    }
}

/**
 * Draws the settings card: a title, one scrolling column of sections and a Ready button. It holds
 * no setting values of its own except the font-dialog flag and the local mirrors that keep the
 * three stepped sliders smooth while dragging.
 */
@Composable
private fun renderSettingsCardContent(
    onBg: Color,
    surface: Color,
    bg: Color,
    preferences: SharedPreferences,
    onDismiss: () -> Unit,
    onThemeChange: (String) -> Unit,
    themeName: String,
    customBgHex: MutableState<String>,
    customTextHex: MutableState<String>,
    showTextPicker: MutableState<Boolean>,
    isVerticalSwipe: Boolean,
    onVerticalSwipeChange: (Boolean) -> Unit,
    onFontSizeChange: (Int) -> Unit,
    fontSize: Int,
    onAutoToggle: (Boolean) -> Unit,
    isAutoEnabled: Boolean,
    fontName: String,
    fontFamily: FontFamily,
    customTextEnabled: MutableState<Boolean>,
    showBgPicker: MutableState<Boolean>,
    onBrightnessChange: (Float) -> Unit,
    brightness: Float,
    onModeChange: (Boolean) -> Unit,
    isSwipeMode: Boolean,
    onOrientationChange: (String) -> Unit,
    orientation: String,
    onLineSpacingChange: (Float) -> Unit,
    lineSpacing: Float,
    onIndentChange: (Int) -> Unit,
    indent: Int,
    onMarginsChange: (Int) -> Unit,
    margins: Int,
    onJustifyChange: (Boolean) -> Unit,
    isJustify: Boolean,
    onHyphenationChange: (Boolean) -> Unit,
    isHyphenation: Boolean,
    onTapNavChange: (Boolean) -> Unit,
    isTapNavOn: Boolean,
    onLockChange: (Boolean) -> Unit,
    isLocked: Boolean,
    onVolNavChange: (Boolean) -> Unit,
    isVolNavOn: Boolean,
    onFontStyleChange: (String) -> Unit,
    fontList: List<String>,
    onAddFont: () -> Unit,
) {
    // The outer column stacks three parts: the fixed title, the scrollable settings area and the
    // Ready button.
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.settings_text_title),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 24.dp, bottom = 18.dp),
            color = onBg,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        val scrollState = rememberScrollState()
        // weight(1f, fill = false) lets the scrolling area use at most the height the title and
        // button leave free inside the capped card. When the content is short, the area does not
        // stretch, so the card shrinks to fit.
        Box(modifier = Modifier.weight(1f, fill = false)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // Theme swatches and font-size buttons share one group with tighter 6dp spacing.
                // The 18dp spacing applies only between groups.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = stringResource(R.string.settings_theme), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The first string of each entry is the theme name. It is compared with
                        // themeName and stored under "reader_theme", so it must match the names the
                        // caller recognises. The second and third values are the swatch background
                        // and the colour of its "Aa" preview.
                        val themePresets = listOf(
                            Triple("White", Color(0xFFFAFAFA), Color(0xFF111111)),
                            Triple("Cream", Color(0xFFF8E7D3), Color(0xFF2C251C)),
                            Triple("Gray", Color(0xFF2C2C2C), Color(0xFFD1D1D1)),
                            Triple("Dark", Color(0xFF000000), Color(0xFF909090)),
                        )
                        // A preset counts as selected only when themeName equals its name exactly.
                        // A selected swatch gets a 3dp blue ring and the others a faint 1dp ring.
                        // A tap reports the name first, then stores it.
                        themePresets.forEach { (name, bgColor, onColor) ->
                            val selected = themeName == name
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .clip(CircleShape)
                                    .background(bgColor)
                                    .border(if (selected) 3.dp else 1.dp, if (selected) Color(0xFF64B5F6) else onBg.copy(alpha = 0.2f), CircleShape)
                                    .clickable {
                                        onThemeChange(name)
                                        preferences.edit().putString("reader_theme", name).apply()
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = "Aa", color = onColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        // A theme named "Custom" is selected whenever themeName is exactly
                        // "Custom". Its ring is white rather than the blue used by the presets.
                        val customSelected = themeName == "Custom"
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(CircleShape)
                                .background(
                                    brush = Brush.sweepGradient(
                                        colors = listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red),
                                    ),
                                )
                                .border(if (customSelected) 3.dp else 1.dp, if (customSelected) Color.White else onBg.copy(alpha = 0.2f), CircleShape)
                                .clickable {
                                    onThemeChange("Custom")
                                    preferences.edit().putString("reader_theme", "Custom").apply()
                                    showBgPicker.value = true
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The inner dot, 60% of the swatch, shows the current custom
                            // background. The picker's Apply updates customBgHex, so the dot
                            // changes as soon as a colour is picked.
                            Box(modifier = Modifier.fillMaxSize(0.6f).clip(CircleShape).background(Color(android.graphics.Color.parseColor(customBgHex.value))))
                        }
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(text = stringResource(R.string.settings_font_size), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each tap works from the fontSize parameter. With fontSize 18, the
                        // decrease button reports and stores 17, and the increase button below
                        // reports and stores 19.
                        Box(
                            modifier = Modifier.size(44.dp).clip(CircleShape).background(surface).clickable {
                                val newSize = fontSize - 1
                                onFontSizeChange(newSize)
                                preferences.edit().putInt("font_size", newSize).apply()
                            },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "\u0410-", color = onBg, fontSize = 18.sp)
                        }
                        // The number shows the parameter, not local state. It changes only once
                        // the caller recomposes with the updated fontSize.
                        Text(text = fontSize.toString(), color = onBg, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Box(
                            modifier = Modifier.size(44.dp).clip(CircleShape).background(surface).clickable {
                                val newSize = fontSize + 1
                                onFontSizeChange(newSize)
                                preferences.edit().putInt("font_size", newSize).apply()
                            },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "\u0410+", color = onBg, fontSize = 18.sp)
                        }
                    }
                }
                // Brightness section. A header row holds two toggle chips, and below it sits the
                // slider between a small dim dot and a larger solid one.
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(text = stringResource(R.string.settings_brightness), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The chip draws inverted while on: a filled onBg background with
                            // surface-coloured text. While off, it shows an outlined transparent
                            // box.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (isVerticalSwipe) onBg else Color.Transparent)
                                    .border(1.dp, if (isVerticalSwipe) Color.Transparent else onBg.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                                    .clickable {
                                        // Toggles from the current parameter value and persists
                                        // the result under "swipe_brightness".
                                        val enabled = !isVerticalSwipe
                                        onVerticalSwipeChange(enabled)
                                        preferences.edit().putBoolean("swipe_brightness", enabled).apply()
                                    }
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                            ) {
                                Text(text = "\u2195 \u0421\u0432\u0430\u0439\u043f", color = if (isVerticalSwipe) surface else onBg, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                            // Same toggle-chip pattern as the swipe chip. Its value is stored
                            // under "auto_brightness", the same key the slider below turns off.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (isAutoEnabled) onBg else Color.Transparent)
                                    .border(1.dp, if (isAutoEnabled) Color.Transparent else onBg.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                                    .clickable {
                                        // Flips the current isAutoEnabled parameter. If the
                                        // parameter is true, the tap reports and stores false.
                                        val enabled = !isAutoEnabled
                                        onAutoToggle(enabled)
                                        preferences.edit().putBoolean("auto_brightness", enabled).apply()
                                    }
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                            ) {
                                Text(text = stringResource(R.string.settings_auto), color = if (isAutoEnabled) surface else onBg, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(onBg.copy(alpha = 0.5f)))
                        // Every drag event reports the brightness, switches auto brightness off
                        // through onAutoToggle(false), and writes both "manual_brightness" and
                        // "auto_brightness" in one editor, so the two keys land together. The
                        // range starts at 0.01, so the stored brightness is never zero. The thumb
                        // follows the brightness parameter, so it moves only as the caller feeds
                        // the new value back.
                        Slider(
                            value = brightness,
                            onValueChange = {
                                onBrightnessChange(it)
                                onAutoToggle(false)
                                preferences.edit().putFloat("manual_brightness", it).putBoolean("auto_brightness", false).apply()
                            },
                            modifier = Modifier.weight(1f),
                            valueRange = 0.01f..1f,
                            colors = SliderDefaults.colors(thumbColor = onBg, activeTrackColor = onBg, inactiveTrackColor = onBg.copy(alpha = 0.2f)),
                        )
                        Box(modifier = Modifier.size(16.dp).clip(CircleShape).background(onBg))
                    }
                }
                // Remembered inside the scroll column, so the font-list flag survives
                // recomposition while the settings stay open and starts false on each opening.
                val showFontDialog = remember { mutableStateOf(false) }
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = stringResource(R.string.settings_font_style), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    // Tapping the row anywhere except on the colour swatch opens the font list.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(surface)
                            .clickable { showFontDialog.value = true }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(text = stringResource(R.string.settings_font), color = onBg, fontSize = 15.sp)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // This swatch has its own interaction source and no indication, so
                            // tapping it shows no ripple. Because it is the inner clickable, it
                            // takes the tap, and the row's font-list click does not fire. The tap
                            // opens the text colour editor instead.
                            val swatchInteraction = remember { MutableInteractionSource() }
                            Box(
                                modifier = Modifier
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .background(if (customTextEnabled.value) Color(android.graphics.Color.parseColor(customTextHex.value)) else onBg)
                                    .border(1.dp, onBg.copy(alpha = 0.3f), CircleShape)
                                    .clickable(interactionSource = swatchInteraction, indication = null) { showTextPicker.value = true },
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            // fontDisplayName drops the file extension, so "Lora.ttf" shows as
                            // "Lora". The label is drawn in fontFamily, so it previews the chosen
                            // font.
                            Text(text = fontDisplayName(fontName), color = onBg, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)
                            Text(text = "  >", color = onBg.copy(alpha = 0.4f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // Reading mode and orientation share this group. Each option box fills with onBg
                // when selected, and its text switches to surface colour.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = stringResource(R.string.settings_read_mode), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The true entry means swipe mode and false means scroll mode. The Boolean
                        // is stored under "is_horizontal_mode".
                        listOf(Pair(stringResource(R.string.mode_swipe), true), Pair(stringResource(R.string.mode_scroll), false)).forEach { (label, value) ->
                            val selected = isSwipeMode == value
                            Box(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (selected) onBg else surface).clickable {
                                    onModeChange(value)
                                    preferences.edit().putBoolean("is_horizontal_mode", value).apply()
                                }.padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = label, color = if (selected) surface else onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(text = stringResource(R.string.settings_orientation), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The first value of each pair is what gets compared and stored under
                        // "screen_orientation"; the second is only the localised label. Only "auto",
                        // "portrait" and "landscape" are ever written from here.
                        listOf(Pair("auto", stringResource(R.string.orientation_auto)), Pair("portrait", stringResource(R.string.orientation_portrait)), Pair("landscape", stringResource(R.string.orientation_landscape))).forEach { (value, label) ->
                            val selected = orientation == value
                            Box(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (selected) onBg else surface).clickable {
                                    onOrientationChange(value)
                                    preferences.edit().putString("screen_orientation", value).apply()
                                }.padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = label, color = if (selected) surface else onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                // A local float mirror lets the slider move between recompositions while its state
                // is keyed on margins. When the caller passes a different margins value, the state
                // is rebuilt from it, so outside changes still show.
                val marginsState = remember(margins) { mutableFloatStateOf(margins.toFloat()) }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = stringResource(R.string.settings_margins), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                        Text(text = "${marginsState.floatValue.toInt()}%", color = onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    // steps = 19 over 0..20 gives 21 positions one apart, so every position is a
                    // whole percent. A drag reports each value at once, but stores
                    // "margin_percent" only when the drag finishes. toInt() truncates, so a value
                    // of 7.0 becomes 7.
                    Slider(
                        value = marginsState.floatValue,
                        onValueChange = {
                            marginsState.floatValue = it
                            onMarginsChange(it.toInt())
                        },
                        valueRange = 0f..20f,
                        steps = 19,
                        onValueChangeFinished = { preferences.edit().putInt("margin_percent", marginsState.floatValue.toInt()).apply() },
                        colors = SliderDefaults.colors(thumbColor = onBg, activeTrackColor = onBg, inactiveTrackColor = onBg.copy(alpha = 0.2f)),
                    )
                }
                // Same mirror-and-key pattern as marginsState, keyed on lineSpacing.
                val lineSpacingState = remember(lineSpacing) { mutableFloatStateOf(lineSpacing) }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = stringResource(R.string.settings_line_spacing), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                        // Locale.US forces a dot as the decimal separator whatever the device
                        // locale, so 1.5 always shows as "1.5".
                        Text(text = String.format(Locale.US, "%.1f", lineSpacingState.floatValue), color = onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    // steps = 14 over 1..2.5 gives 16 positions 0.1 apart: 1.0, 1.1 and so on up
                    // to 2.5. The float is stored under "line_spacing" only when the drag ends.
                    Slider(
                        value = lineSpacingState.floatValue,
                        onValueChange = {
                            lineSpacingState.floatValue = it
                            onLineSpacingChange(it)
                        },
                        valueRange = 1f..2.5f,
                        steps = 14,
                        onValueChangeFinished = { preferences.edit().putFloat("line_spacing", lineSpacingState.floatValue).apply() },
                        colors = SliderDefaults.colors(thumbColor = onBg, activeTrackColor = onBg, inactiveTrackColor = onBg.copy(alpha = 0.2f)),
                    )
                }
                // Same mirror-and-key pattern, keyed on indent.
                val indentState = remember(indent) { mutableFloatStateOf(indent.toFloat()) }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = stringResource(R.string.settings_indent), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                        Text(text = indentState.floatValue.toInt().toString(), color = onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    // steps = 15 over 0..80 gives 17 positions 5 apart: 0, 5, 10 and so on up to
                    // 80. Whole values are reported while dragging, and "paragraph_indent" is
                    // stored when the drag finishes.
                    Slider(
                        value = indentState.floatValue,
                        onValueChange = {
                            indentState.floatValue = it
                            onIndentChange(it.toInt())
                        },
                        valueRange = 0f..80f,
                        steps = 15,
                        onValueChangeFinished = { preferences.edit().putInt("paragraph_indent", indentState.floatValue.toInt()).apply() },
                        colors = SliderDefaults.colors(thumbColor = onBg, activeTrackColor = onBg, inactiveTrackColor = onBg.copy(alpha = 0.2f)),
                    )
                }
                // Alignment and hyphenation share one group and use the same option-box pattern as
                // reading mode.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = stringResource(R.string.settings_text_align), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // false means left-aligned and true means justified. The Boolean is stored
                        // under "text_align_justify".
                        listOf(Pair(stringResource(R.string.align_left), false), Pair(stringResource(R.string.align_justify), true)).forEach { (label, value) ->
                            val selected = isJustify == value
                            Box(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (selected) onBg else surface).clickable {
                                    onJustifyChange(value)
                                    preferences.edit().putBoolean("text_align_justify", value).apply()
                                }.padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = label, color = if (selected) surface else onBg, fontSize = 13.sp)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(text = stringResource(R.string.settings_hyphenation), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // "On" maps to true and comes first. A tap reports the value, then stores
                        // it under "auto_hyphenation".
                        listOf(Pair(stringResource(R.string.toggle_on), true), Pair(stringResource(R.string.toggle_off), false)).forEach { (label, value) ->
                            val selected = isHyphenation == value
                            Box(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (selected) onBg else surface).clickable {
                                    onHyphenationChange(value)
                                    preferences.edit().putBoolean("auto_hyphenation", value).apply()
                                }.padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = label, color = if (selected) surface else onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                // Tap navigation, then volume-key navigation with its optional lock icon.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = stringResource(R.string.settings_tap_nav), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Same on/off pair as hyphenation, stored under "tap_navigation".
                        listOf(Pair(stringResource(R.string.toggle_on), true), Pair(stringResource(R.string.toggle_off), false)).forEach { (label, value) ->
                            val selected = isTapNavOn == value
                            Box(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (selected) onBg else surface).clickable {
                                    onTapNavChange(value)
                                    preferences.edit().putBoolean("tap_navigation", value).apply()
                                }.padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = label, color = if (selected) surface else onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = stringResource(R.string.settings_vol_nav), color = onBg.copy(alpha = 0.7f), fontSize = 13.sp)
                        // The lock is only offered while volume-key navigation is on
                        if (isVolNavOn) {
                            // While unlocked, the icon shows an open lock at 40% opacity. While
                            // locked, it shows a closed lock at full opacity.
                            Icon(
                                imageVector = if (isLocked) Icons.Rounded.Lock else Icons.Rounded.LockOpen,
                                contentDescription = "Lock",
                                modifier = Modifier.clip(CircleShape).clickable {
                                    // Toggles from the current isLocked parameter and persists the
                                    // result under "touch_navigation_locked".
                                    val locked = !isLocked
                                    onLockChange(locked)
                                    preferences.edit().putBoolean("touch_navigation_locked", locked).apply()
                                }.padding(4.dp).size(20.dp),
                                tint = onBg.copy(alpha = if (!isLocked) 0.4f else 1f),
                            )
                        }
                    }
                    // The on/off buttons for volume-key navigation, which decide whether the lock
                    // icon above is shown.
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf(Pair(stringResource(R.string.toggle_on), true), Pair(stringResource(R.string.toggle_off), false)).forEach { (label, value) ->
                            val selected = isVolNavOn == value
                            Box(
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (selected) onBg else surface).clickable {
                                    onVolNavChange(value)
                                    preferences.edit().putBoolean("volume_navigation", value).apply()
                                    // Switching volume-key navigation off while locked also
                                    // releases the lock, reported and stored. Because the icon
                                    // above is hidden once navigation is off, it could not be
                                    // unlocked from here afterwards.
                                    if (!value && isLocked) {
                                        onLockChange(false)
                                        preferences.edit().putBoolean("touch_navigation_locked", false).apply()
                                    }
                                }.padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(text = label, color = if (selected) surface else onBg, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                // The font list opens in its own window over the settings. Closing it, whether by
                // picking a font, adding one, cancelling or tapping outside, only clears
                // showFontDialog.
                if (showFontDialog.value) {
                    Dialog(onDismissRequest = { showFontDialog.value = false }) {
                        renderFontListDialog(
                            bg = bg,
                            onBg = onBg,
                            fontList = fontList,
                            surface = surface,
                            onFontStyleChange = onFontStyleChange,
                            preferences = preferences,
                            fontName = fontName,
                            onAddFont = onAddFont,
                            showDialog = showFontDialog,
                        )
                    }
                }
            }
        }
        // By this point, every control except an unfinished slider drag has already reported and
        // stored its change. Ready only calls onDismiss, the same as an outside tap.
        Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 24.dp), colors = ButtonDefaults.buttonColors(containerColor = onBg)) {
            renderReadyLabel(surface)
        }
    }
}

/**
 * Body of the text colour editor. A switch turns the custom text colour on or off, storing the
 * choice at once. While it is on, three 0..1 sliders build an RGB colour with a live preview, and
 * Apply stores the result as an "#RRGGBB" string. After either change, the editor reports the
 * current themeName again, then calls onCustomColorsChange, so the caller can redraw with the new
 * colours.
 */
@Composable
fun renderCustomColorEditor(
    onBg: Color,
    preferences: SharedPreferences,
    onCustomColorsChange: () -> Unit,
    onThemeChange: (String) -> Unit,
    themeName: String,
    surface: Color,
    customTextEnabled: MutableState<Boolean>,
    customTextHex: MutableState<String>,
    showTextPicker: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.settings_custom_text_color),
            modifier = Modifier.padding(bottom = 16.dp),
            color = onBg,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = stringResource(R.string.settings_custom_text_color_enable),
                modifier = Modifier.weight(1f).padding(end = 16.dp),
                color = onBg,
                fontSize = 16.sp,
                lineHeight = 20.sp,
            )
            // Each flip is stored and reported immediately, not held until Apply. Switching off
            // therefore takes effect even though the editor stays open, and the Close button is
            // then the only way out besides an outside tap.
            Switch(
                checked = customTextEnabled.value,
                onCheckedChange = {
                    customTextEnabled.value = it
                    preferences.edit().putBoolean("custom_text_enabled", it).apply()
                    onThemeChange(themeName)
                    onCustomColorsChange()
                },
                colors = SwitchDefaults.colors(checkedThumbColor = surface, checkedTrackColor = onBg),
            )
        }
        // The RGB state below is remembered inside this branch. Switching off removes it from
        // composition, and switching back on reads the components from customTextHex again.
        if (customTextEnabled.value) {
            // Each component is read from the stored hex once, as Compose's 0..1 float. "#FFFFFF"
            // gives 1.0 for red, green and blue.
            val red = remember { mutableFloatStateOf(Color(android.graphics.Color.parseColor(customTextHex.value)).red) }
            val green = remember { mutableFloatStateOf(Color(android.graphics.Color.parseColor(customTextHex.value)).green) }
            val blue = remember { mutableFloatStateOf(Color(android.graphics.Color.parseColor(customTextHex.value)).blue) }
            // The preview and the hex string are rebuilt on every recomposition, so they follow
            // the sliders as they move.
            val preview = Color(red.floatValue, green.floatValue, blue.floatValue)
            // Each component is scaled to 0..255 and truncated. Red at 0.5 becomes 127, written as
            // "7F", and 1.0 becomes 255, written as "FF".
            val hex = String.format("#%02X%02X%02X", (red.floatValue * 255).toInt(), (green.floatValue * 255).toInt(), (blue.floatValue * 255).toInt())
            Box(modifier = Modifier.size(60.dp).clip(CircleShape).background(preview).border(1.dp, onBg.copy(alpha = 0.2f), CircleShape).align(Alignment.CenterHorizontally))
            val sliderColors = SliderDefaults.colors(thumbColor = onBg, activeTrackColor = onBg, inactiveTrackColor = onBg.copy(alpha = 0.2f))
            // The sliders use the default 0..1 range, which matches the component range of Color.
            Slider(value = red.floatValue, onValueChange = { red.floatValue = it }, colors = sliderColors)
            Slider(value = green.floatValue, onValueChange = { green.floatValue = it }, colors = sliderColors)
            Slider(value = blue.floatValue, onValueChange = { blue.floatValue = it }, colors = sliderColors)
            // Apply stores the hex, closes the editor, re-reports the current theme and signals
            // the colour change, in that order. Because apply() updates preferences in memory at
            // once, the callbacks can read the new "custom_text_color".
            Button(
                onClick = {
                    customTextHex.value = hex
                    preferences.edit().putString("custom_text_color", hex).apply()
                    showTextPicker.value = false
                    onThemeChange(themeName)
                    onCustomColorsChange()
                },
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = onBg),
            ) {
                renderApplyLabel(surface)
            }
        } else {
            // With the custom colour off, there is nothing to apply. The off state was already
            // stored by the switch, so this button only closes the editor.
            Button(onClick = { showTextPicker.value = false }, modifier = Modifier.fillMaxWidth().padding(top = 16.dp), colors = ButtonDefaults.buttonColors(containerColor = surface)) {
                renderCloseLabel(onBg)
            }
        }
    }
}

/**
 * Font chooser body. Picking a font reports it, stores it under "font_name" and closes the dialog. An
 * empty fontList shows only the two buttons.
 */
@Composable
fun renderFontSelectList(
    onBg: Color,
    fontList: List<String>,
    surface: Color,
    onFontStyleChange: (String) -> Unit,
    preferences: SharedPreferences,
    fontName: String,
    onAddFont: () -> Unit,
    showDialog: MutableState<Boolean>,
) {
    // Layout: a title, a list of fonts capped at 300dp that scrolls once it is full, then the
    // add-font and cancel buttons.
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(text = stringResource(R.string.font_select_title), modifier = Modifier.padding(bottom = 16.dp), color = onBg, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        LazyColumn(modifier = Modifier.heightIn(max = 300.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each entry is compared with fontName by its full string, so the highlight appears
            // only when fontName is stored in the same form as the list entries.
            items(fontList) { fontItem ->
                val selected = fontItem == fontName
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) onBg else surface)
                        .clickable {
                            // Reports the font, stores that same string under "font_name", and
                            // closes the list.
                            onFontStyleChange(fontItem)
                            preferences.edit().putString("font_name", fontItem).apply()
                            showDialog.value = false
                        }
                        .padding(16.dp),
                ) {
                    Text(text = fontItem, color = if (selected) surface else onBg)
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The list closes before onAddFont runs, so whatever onAddFont opens is not shown beneath
        // the font dialog.
        Button(
            onClick = {
                showDialog.value = false
                onAddFont()
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = onBg),
        ) {
            renderAddFontLabel(surface)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Only clears the flag. The current font is neither reported nor stored again.
        Button(onClick = { showDialog.value = false }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = surface)) {
            renderCancelLabel(onBg)
        }
    }
}

/**
 * Wraps the font list in a rounded card coloured with bg. The Dialog window itself is created by
 * the caller.
 */
@Composable
fun renderFontListDialog(
    bg: Color,
    onBg: Color,
    fontList: List<String>,
    surface: Color,
    onFontStyleChange: (String) -> Unit,
    preferences: SharedPreferences,
    fontName: String,
    onAddFont: () -> Unit,
    showDialog: MutableState<Boolean>,
) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = bg)) {
        renderFontSelectList(
            onBg = onBg,
            fontList = fontList,
            surface = surface,
            onFontStyleChange = onFontStyleChange,
            preferences = preferences,
            fontName = fontName,
            onAddFont = onAddFont,
            showDialog = showDialog,
        )
    }
}

/**
 * These label helpers take a RowScope receiver, so they can be called only where a RowScope is
 * available, such as inside a Button's content lambda. Each one shows one string resource in the
 * given colour.
 */
@Composable
fun RowScope.renderCancelLabel(color: Color) {
    Text(text = stringResource(R.string.btn_cancel), color = color)
}

@Composable
fun RowScope.renderReadyLabel(color: Color) {
    Text(text = stringResource(R.string.btn_ready), color = color)
}

@Composable
fun RowScope.renderCloseLabel(color: Color) {
    Text(text = stringResource(R.string.btn_close), color = color)
}

@Composable
fun RowScope.renderApplyLabel(color: Color) {
    Text(text = stringResource(R.string.btn_apply), color = color)
}

@Composable
fun RowScope.renderAddFontLabel(color: Color) {
    Text(text = stringResource(R.string.btn_add_font), color = color)
}

/** A font's name as the list shows it: a file name without its extension, a built-in as it is. */
fun fontDisplayName(fontName: String): String = fontName.substringBeforeLast('.')

/**
 * The background colour picker: a hex field (#RRGGBB) with a preview; Apply hands a valid colour to
 * onPick, Close leaves without one.
 */
@Composable
fun MinimalColorPickerDialog(
    initialHex: String,
    title: String,
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
    surface: Color,
    onBg: Color,
    bg: Color,
) {
    // Seeded once from initialHex. The dialog is removed while hidden, so each opening starts from
    // the current value.
    val hex = remember { mutableStateOf(initialHex) }
    // Reparsed on every recomposition. parseColor throws for text it can't read, such as an empty
    // field or "#12", and runCatching turns that into null. A null value leaves the preview
    // transparent and disables Apply.
    val parsed = runCatching { Color(android.graphics.Color.parseColor(hex.value)) }.getOrNull()
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = bg),
        ) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(text = title, color = onBg, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(parsed ?: Color.Transparent)
                            .border(1.dp, onBg.copy(alpha = 0.3f), CircleShape)
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // Input is trimmed on each change, so surrounding spaces are dropped before
                    // parsing. " #FF0000 " is stored as "#FF0000".
                    OutlinedTextField(value = hex.value, onValueChange = { hex.value = it.trim() }, singleLine = true)
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { renderCloseLabel(onBg) }
                    // Apply is disabled while the text doesn't parse, and the click checks parsed
                    // again. onPick receives the trimmed text exactly as typed, not a re-formatted
                    // colour.
                    Button(
                        onClick = { if (parsed != null) onPick(hex.value) },
                        enabled = parsed != null,
                        colors = ButtonDefaults.buttonColors(containerColor = onBg),
                        modifier = Modifier.weight(1f),
                    ) { renderApplyLabel(surface) }
                }
            }
        }
    }
}
