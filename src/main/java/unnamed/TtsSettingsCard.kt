/*
 * Places the settings panel inside a full-width rounded card. Every state and preference object is
 * passed on by reference, so the content receives the caller's own MutableState instances rather
 * than copies. The card holds no state of its own.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wraps SettingsCardContent in a rounded card. bgColor is used for the card and is also passed to
 * the content.
 */
@Composable
private fun settingsCard(
    bgColor: Color,
    textColor: Color,
    btnColor: Color,
    audioPickerLauncher: ActionCallback,
    ttsDirPickerLauncher: ActionCallback,
    context: Context,
    prefs: SharedPreferences,
    availableVoices: MutableState<List<com.welrolor.minimalreader.tts.VoiceInfo>>,
    ttsVoice: MutableState<String>,
    ttsSpeed: MutableState<Float>,
    fontScale: MutableState<Float>,
    chatglmApiKey: MutableState<String>,
    apiUsername: MutableState<String>,
    minimaxGroupId: MutableState<String>,
    minimaxApiKey: MutableState<String>,
    edgeTtsApiKey: MutableState<String>
) {
    // fillMaxWidth comes before padding, so the 16 dp margin is taken inside the full width and
    // the card ends up 32 dp narrower than its parent.
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = bgColor)
    ) {
        // Arguments are positional, and the colours go in as text, button and then background,
        // unlike this function's own parameter order. All three are Color, so a mix-up compiles
        // without any error and shows a wrong colour.
        SettingsCardContent(
            textColor,
            btnColor,
            bgColor,
            audioPickerLauncher,
            ttsDirPickerLauncher,
            context,
            prefs,
            availableVoices,
            ttsVoice,
            ttsSpeed,
            fontScale,
            chatglmApiKey,
            apiUsername,
            minimaxGroupId,
            minimaxApiKey,
            edgeTtsApiKey
        )
    }
}
