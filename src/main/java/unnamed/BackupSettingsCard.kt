/*
 * Builds a settings card with a signature field kept in preferences, buttons that create and
 * restore a backup, and a full-width close button. Colours come from the caller. Each button hands
 * its work to a listener object built from the context or from the visibility state. The three
 * label helpers only place a string resource in the button's row in the given colour.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R

/**
 * Every composable here is private to the companion object, so it can only be called from within
 * this class.
 */
abstract class LibraryScreenContent {

    companion object {

        /**
         * These are RowScope extensions so they can be called directly inside Button content,
         * which is a RowScope.
         */
        @Composable
        private fun RowScope.createBackupText(color: Color) {
            // The explicit colour overrides the content colour the Button would otherwise give its
            // label.
            Text(
                stringResource(R.string.settings_backup_create),
                color = color
            )
        }

        @Composable
        private fun RowScope.restoreBackupText(color: Color) {
            Text(
                stringResource(R.string.settings_backup_restore),
                color = color
            )
        }

        /**
         * This label is limited to one line and ends with an ellipsis when it does not fit, so the
         * button height stays fixed.
         */
        @Composable
        private fun RowScope.closeButtonText(color: Color) {
            Text(
                stringResource(R.string.btn_close),
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        /**
         * Reads pref once for the signature field, passes context to both backup listeners and
         * passes isVisible, a String state, unchanged to the close listener. The only state it
         * sets itself is the field's remembered text.
         */
        @Composable
        private fun settingsCard(
            cardColor: Color,
            textColor: Color,
            buttonColor: Color,
            pref: SharedPreferences,
            context: Context,
            dictionarySource: MutableState<String>,
            isVisible: MutableState<String>
        ) {
            // The 16.dp outside and the 24.dp inside leave the content 40.dp from each side of the
            // parent.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = cardColor)
            ) {
                Column(modifier = Modifier.padding(24.dp)) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) lets the title take whatever width remains after the spacer
                        // and the fixed 120.dp field, which keeps the field at the row's end.
                        Text(
                            stringResource(R.string.settings_signature),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            color = textColor,
                            modifier = Modifier.weight(1f)
                        )
                        // A fixed 16.dp gap keeps a long title from touching the field.
                        Spacer(Modifier.width(16.dp))
                        // The field's text is read once from preferences under "app_signature"
                        // into state. A missing entry, or a null from getString, shows as an
                        // empty string. Edits update that state and go through
                        // SignatureTextChange with the same preferences object.
                        val signature = remember { mutableStateOf(pref.getString("app_signature", "") ?: "") }
                        // A new SignatureTextChange is built for every keystroke and given the
                        // full current text, not just the change. The state is set first, so the
                        // field shows the new text before that call runs.
                        BasicTextField(
                            value = signature.value,
                            onValueChange = { signature.value = it; SignatureTextChange(pref)(it) },
                            textStyle = TextStyle(
                                color = textColor,
                                textAlign = TextAlign.End,
                                fontSize = 14.sp
                            ),
                            singleLine = true,
                            modifier = Modifier
                                .width(120.dp)
                                .background(Color.Gray.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                                .padding(8.dp)
                        )
                    }
                    // This 8.dp, added to the title row's 16.dp bottom padding, separates the
                    // signature from the backup buttons.
                    Spacer(modifier = Modifier.height(8.dp))
                    // Export/Import Buttons
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Unlike the listeners in the dictionary card, this one is not remembered,
                        // so a new instance is built on each recomposition. The same holds for the
                        // restore and close buttons below.
                        Button(
                            onClick = CreateBackupClickListener(context),
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
                        ) {
                            createBackupText(textColor)
                        }
                        // Both buttons have weight 1f, so after this 8.dp gap each one gets half
                        // of the remaining width.
                        Spacer(modifier = Modifier.width(8.dp))
                        Button(
                            onClick = RestoreClickListener(context),
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
                        ) {
                            restoreBackupText(textColor)
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))
                    // The card itself never changes isVisible; it only hands that state to
                    // ClosePaneClickListener.
                    Button(
                        onClick = ClosePaneClickListener(isVisible),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
                    ) {
                        closeButtonText(textColor)
                    }
                }
            }
        }

    }

}
