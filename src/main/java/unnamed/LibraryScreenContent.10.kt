package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welrolor.minimalreader.R

/**
 * RowScope receiver lets this label sit inside both Button content lambdas.
 */
@Composable
private fun RowScope.cancelButtonLabel(textColor: Color) {
    Text(stringResource(R.string.btn_cancel), color = textColor)
}

// Card that hosts the shelf-creation form.
@Composable
internal fun shelfCreateCard(cardColor: Color, textColor: Color, shelfName: MutableState<String>, buttonColor: Color, preferences: SharedPreferences, showShelfDialog: MutableState<Boolean>, shelves: MutableState<List<String>>) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor)
    ) {
        shelfCreateColumn(textColor, shelfName, buttonColor, preferences, showShelfDialog, shelves)
    }
}

@Composable
private fun ColumnScope.shelfCreateColumn(textColor: Color, shelfName: MutableState<String>, buttonColor: Color, preferences: SharedPreferences, showShelfDialog: MutableState<Boolean>, shelves: MutableState<List<String>>) {
    Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.shelf_create_title), fontWeight = FontWeight.Bold, fontSize = 20.sp, color = textColor, modifier = Modifier.padding(bottom = 16.dp))
        OutlinedTextField(
            value = shelfName.value,
            onValueChange = { shelfName.value = it },
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            label = { Text(stringResource(R.string.shelf_create_hint), color = textColor.copy(alpha = 0.4f)) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = textColor, unfocusedTextColor = textColor, cursorColor = textColor, focusedBorderColor = textColor, unfocusedBorderColor = textColor.copy(alpha = 0.3f))
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(
                onClick = {
                    showShelfDialog.value = false
                    shelfName.value = ""
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = buttonColor),
                contentPadding = PaddingValues(horizontal = 8.dp)
            ) { this.cancelButtonLabel(textColor) }
            Button(
                onClick = {
                    val name = shelfName.value.trim()
                    if (name.isNotBlank()) {
                        // The list is copied and then reassigned whole so Compose sees a new value
                        // and recomposes.
                        val current = shelves.value.toMutableList()
                        // A duplicate name is not added again, yet the field is still cleared and
                        // the dialog still closes, as on success.
                        if (name !in current) {
                            // New shelves go to the front, so the newest shelf is listed first.
                            current.add(0, name)
                            shelves.value = current.toList()
                            // Shelves are stored as one newline-joined string under "shelves", so
                            // a shelf name must not contain a line break. apply() writes
                            // asynchronously, while the state above updates at once.
                            preferences.edit().putString("shelves", current.joinToString("\n")).apply()
                        }
                        shelfName.value = ""
                        showShelfDialog.value = false
                    }
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = textColor),
                contentPadding = PaddingValues(horizontal = 8.dp)
            ) { Text(stringResource(R.string.shelf_create_yes), color = buttonColor) }
        }
    }
}

@Composable
internal fun ColumnScope.languageSettingsColumn(textColor: Color, buttonColor: Color, preferences: SharedPreferences, ctx: Context, selectedLanguage: MutableState<String>, showLanguageDialog: MutableState<Boolean>) {
    Column(modifier = Modifier.padding(24.dp)) {
        Text(stringResource(R.string.settings_app_language), fontWeight = FontWeight.Bold, fontSize = 20.sp, color = textColor, modifier = Modifier.padding(bottom = 16.dp))
        val langs = listOf(
            "system" to stringResource(R.string.lang_system),
            "ru" to stringResource(R.string.lang_ru),
            "en" to stringResource(R.string.lang_en),
            "es" to stringResource(R.string.lang_es),
            "de" to stringResource(R.string.lang_de),
            "fr" to stringResource(R.string.lang_fr),
            "pt" to stringResource(R.string.lang_pt),
            "ja" to stringResource(R.string.lang_ja),
            "zh" to stringResource(R.string.lang_zh),
            "ko" to stringResource(R.string.lang_ko)
        )
        langs.forEach { (code, label) ->
            Row(
                modifier = Modifier.fillMaxWidth().categoryIndent(12f).clickable {
                    selectedLanguage.value = code
                    // The code is saved before recreate() so the new activity reads the chosen
                    // value. "system" is stored literally like the other codes.
                    preferences.edit().putString("app_language", code).apply()
                    showLanguageDialog.value = false
                    // Recreate so the new language is picked up
                    (ctx as? Activity)?.recreate()
                }.padding(8.dp, 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null so the row's clickable is the only handler. Tapping the radio or
                // the label does the same thing.
                RadioButton(
                    selected = selectedLanguage.value == code,
                    onClick = null,
                    colors = RadioButtonDefaults.colors(selectedColor = textColor, unselectedColor = textColor.copy(alpha = 0.5f))
                )
                Spacer(Modifier.width(12.dp))
                Text(label, color = textColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
        Spacer(Modifier.height(8.dp))
        // Cancel only closes the dialog and leaves the stored language unchanged.
        Button(onClick = { showLanguageDialog.value = false }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = buttonColor)) { this.cancelButtonLabel(textColor) }
    }
}
