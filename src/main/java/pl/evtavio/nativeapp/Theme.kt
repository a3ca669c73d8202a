/*
 * Provides the app's Material 3 theming: two private color schemes are built once when the file
 * loads, and EvtavioTheme wraps a composable tree in MaterialTheme so that descendants read colors
 * through MaterialTheme.colorScheme.
 */
package pl.evtavio.nativeapp

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each on* color is drawn on top of its base role, so changing a base color means checking that
 * its on* partner still contrasts; roles not listed keep the lightColorScheme defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF6C63FF),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE8E7FF),
    onPrimaryContainer = Color(0xFF201B63),
    secondary = Color(0xFF34C3FF),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFDFF7FF),
    onSecondaryContainer = Color(0xFF16394B),
    tertiary = Color(0xFFFF5FA2),
    onTertiary = Color.White,
    background = Color(0xFFF7F7FF),
    onBackground = Color(0xFF1F2330),
    surface = Color(0xFFFFFBFF),
    onSurface = Color(0xFF1F2330),
    surfaceVariant = Color(0xFFF3F5FF),
    onSurfaceVariant = Color(0xFF5F6677),
    outline = Color(0xFFE8E9F2)
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF9F98FF),
    onPrimary = Color(0xFF241D6E),
    primaryContainer = Color(0xFF352C8F),
    onPrimaryContainer = Color(0xFFE8E7FF),
    secondary = Color(0xFF7CDBFF),
    onSecondary = Color(0xFF003547),
    secondaryContainer = Color(0xFF114C64),
    onSecondaryContainer = Color(0xFFDFF7FF),
    tertiary = Color(0xFFFF9DC5),
    onTertiary = Color(0xFF5F1031),
    background = Color(0xFF111827),
    onBackground = Color(0xFFF3F7FF),
    surface = Color(0xFF172033),
    onSurface = Color(0xFFF3F7FF),
    surfaceVariant = Color(0xFF243148),
    onSurfaceVariant = Color(0xFFD2DBEA),
    outline = Color(0xFF31415F)
)

@Composable
fun EvtavioTheme(content: @Composable () -> Unit) {
    // Passes LightColors; the typography argument reads any enclosing MaterialTheme's typography,
    // otherwise the Material 3 default, so only colors change here.
    MaterialTheme(colorScheme = LightColors, typography = MaterialTheme.typography, content = content)
}
