/*
 * Draws nothing when not loading; otherwise it covers all the space its parent gives with a 30%
 * black layer.
 */
package com.weldetec.kahvefali.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A dimmed layer with a progress indicator over the screen while [showLoading]. */
@Composable
fun LoadingOverlay(showLoading: Boolean) {
    if (showLoading) {
        // Filling the size and centering places the spinner in the middle of the layer.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)), Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
