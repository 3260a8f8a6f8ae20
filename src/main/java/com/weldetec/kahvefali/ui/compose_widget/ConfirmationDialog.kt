/*
 * A Compose dialog with a centered title over a filled positive button and an outlined negative
 * button. The caller controls whether it shows, and closes it by no longer composing it from
 * either callback.
 */
package com.weldetec.kahvefali.ui.compose_widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** A question with a positive and a negative choice; dismissing counts as the negative one. */
@Composable
fun ConfirmationDialog(
    title: String,
    positive: String,
    negative: String,
    onPositive: () -> Unit,
    onNegative: () -> Unit,
    modifier: Modifier = Modifier
) {
    Dialog(onDismissRequest = onNegative) {
        Card {
            // modifier applies only to the column, so padding set by the caller lands inside the
            // card.
            Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, Modifier.fillMaxWidth(), style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
                // The buttons do not close the dialog themselves; only the callbacks decide that.
                Button(onPositive, Modifier.fillMaxWidth()) { Text(positive) }
                OutlinedButton(onNegative, Modifier.fillMaxWidth()) { Text(negative) }
            }
        }
    }
}
