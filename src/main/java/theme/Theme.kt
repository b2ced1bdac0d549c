/*
 * Defines the app's colours as opaque ARGB constants (a leading 0xFF is full alpha). It wraps
 * content in a Material 2 dark theme built from four of these colours.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The app's one dark palette: text is white on the dark backgrounds.
val BackgroundColor = Color(0xFF121826)
val SurfaceBackground = Color(0xFF1E2636)
val ImageBackground = Color(0xFF2C3547)
val ItemBackgroundPrimary = Color(0xFF24406E)
val ItemBackgroundSecondary = Color(0xFF4A2F6E)
val AccentColor = Color(0xFF3D8BFF)
val ActiveColor = Color(0xFF2563C9)
val HintColor = Color(0xFF9AA4B5)
val DividerColor = Color(0xFF3E4858)
/**
 * Also imported as IconTintColor for icon tints, so changing it recolours those icons too.
 */
val TextColor = Color.White

/**
 * Material 2 has no dynamic colour, so dynamicColor changes nothing: the dark palette is always used.
 */
@Composable
fun AppTheme(dynamicColor: Boolean = false, content: @Composable () -> Unit) {
    // Roles not set here, such as error and the on-colours, keep the darkColors defaults.
    MaterialTheme(
        colors = darkColors(
            primary = AccentColor,
            secondary = AccentColor,
            background = BackgroundColor,
            surface = SurfaceBackground,
        ),
        content = content
    )
}
