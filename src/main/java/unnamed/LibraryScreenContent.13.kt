package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import kotlinx.coroutines.launch

internal object LibraryScreenContent {

    // Body of the scan options dialog: subfolder/archive toggles, then either a progress
    // indicator while scanning or the cancel/scan buttons.
    @Composable
    private fun scanDialogContent(
        canSetBackground: androidx.compose.ui.graphics.Color,
        isScanning: MutableState<Boolean>,
        scanSubfolders: MutableState<Boolean>,
        highlightTextColor: androidx.compose.ui.graphics.Color,
        userDrawableId: MutableState<Boolean>,
        appendLog: kotlinx.coroutines.CoroutineScope,
        pushGlobalBackground: android.content.Context,
        scanLog: (String) -> Unit,
        item: MutableState<Boolean>,
        unit3: androidx.compose.foundation.layout.ColumnScope
    ) {
        Column(modifier = Modifier.padding(24.dp)) {
            Text(
                text = stringResource(R.string.scan_options_title),
                modifier = Modifier.padding(bottom = 16.dp),
                color = canSetBackground,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // The whole row toggles the same state as the checkbox, so tapping the label works
            // too; it is disabled during a scan to match the checkbox.
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable(enabled = !isScanning.value) {
                    scanSubfolders.value = !scanSubfolders.value
                }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = scanSubfolders.value,
                    onCheckedChange = { scanSubfolders.value = it },
                    enabled = !isScanning.value,
                    colors = CheckboxDefaults.colors(
                        checkedColor = canSetBackground,
                        checkmarkColor = highlightTextColor
                    )
                )
                Text(
                    text = stringResource(R.string.scan_subfolders),
                    modifier = Modifier.padding(start = 8.dp),
                    color = canSetBackground,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }
            // Same pattern as the subfolder row, bound to userDrawableId instead of
            // scanSubfolders.
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable(enabled = !isScanning.value) {
                    userDrawableId.value = !userDrawableId.value
                }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = userDrawableId.value,
                    onCheckedChange = { userDrawableId.value = it },
                    enabled = !isScanning.value,
                    colors = CheckboxDefaults.colors(
                        checkedColor = canSetBackground,
                        checkmarkColor = highlightTextColor
                    )
                )
                Text(
                    text = stringResource(R.string.scan_archives),
                    modifier = Modifier.padding(start = 8.dp),
                    color = canSetBackground,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // While scanning, neither button is composed, so Cancel cannot clear item mid-scan.
            if (isScanning.value) {
                // align comes from this Column's ColumnScope and centres the indicator where the
                // button row would be.
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = canSetBackground
                )
            } else {
                // Each button takes weight 1f, so they split the width equally whatever their
                // label lengths.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Button(
                        onClick = { item.value = false
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = highlightTextColor
                        ),
                        contentPadding = PaddingValues(horizontal = 4.dp)
                    ) {
                        // Narrow padding plus single-line ellipsis keeps long translated labels
                        // from wrapping and growing the button.
                        Text(
                            text = stringResource(R.string.btn_cancel),
                            color = canSetBackground,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    Button(
                        onClick = {
                            appendLog.launch {
                                // Setting isScanning first disables both option rows and replaces
                                // the buttons with the progress indicator, so no second scan can
                                // be started while this one runs.
                                isScanning.value = true
                                // The toggle values are read once, when this call is made, so the
                                // scan uses the options shown at the moment of the tap.
                                performGlobalScan(pushGlobalBackground, scanSubfolders.value,
                                    userDrawableId.value, scanLog)
                                // isScanning is reset before item is cleared, so if item is shown
                                // again the buttons and options are active rather than stuck on
                                // the indicator.
                                isScanning.value = false
                                item.value = false
                            }
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = canSetBackground
                        ),
                        contentPadding = PaddingValues(horizontal = 4.dp)
                    ) {
                        // Colors are the inverse of Cancel, which sets Scan apart as the main
                        // action.
                        Text(
                            text = stringResource(R.string.btn_scan),
                            color = highlightTextColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
