/*
 * Builds a material3 color scheme from two color resources and wraps the content in MaterialTheme.
 * Only primary and secondary are set. Every other role keeps the light or dark default, picked
 * from the system's dark-theme setting when it composes.
 */
package com.weldetec.kahvefali.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.weldetec.kahvefali.R

/** The app's material3 theme for its Compose screens: the app's purple and gold, light or dark. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val primary = colorResource(R.color.purple)
    val secondary = colorResource(R.color.gold)
    val colors = if (isSystemInDarkTheme()) {
        darkColorScheme(primary = primary, secondary = secondary)
    } else {
        lightColorScheme(primary = primary, secondary = secondary)
    }
    MaterialTheme(colorScheme = colors, content = content)
}
