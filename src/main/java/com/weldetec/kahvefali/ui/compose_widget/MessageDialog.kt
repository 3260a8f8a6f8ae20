/*
 * A Compose dialog with a 64dp image, a centered title and description, and a full-width button.
 * It closes only when the caller stops composing it.
 */
package com.weldetec.kahvefali.ui.compose_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * A message with an image and one action: the button runs [onConfirm], dismissing the dialog runs
 * [onDismiss].
 */
@Composable
fun MessageDialog(
    title: String,
    description: String,
    image: Painter,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Back and outside taps reach onDismiss and never onConfirm, so a caller can tell a dismissal
    // from a confirmation.
    Dialog(onDismissRequest = onDismiss) {
        Card {
            Column(modifier, Arrangement.spacedBy(12.dp), Alignment.CenterHorizontally) {
                // The image has no content description, so accessibility services treat it as
                // decorative.
                Image(image, null, Modifier.size(64.dp))
                Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
                Text(description, textAlign = TextAlign.Center)
                // The label is always the platform's OK string, so callers cannot change it.
                Button(onConfirm, Modifier.fillMaxWidth()) { Text(stringResource(android.R.string.ok)) }
            }
        }
    }
}
