/*
 * Icon-only button for Compose that draws a drawable resource, tinted white by default, and passes
 * taps to onClick.
 */
package app.ads3

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

@Composable
fun ClickableContainer(
    @DrawableRes id: Int,
    tint : Color = Color.White,
    modifier : Modifier = Modifier,
    onClick: () -> Unit) {

    // The modifier styles the Icon inside, not the IconButton's touch target.
    IconButton(
        onClick = onClick
    ) {


        Icon(
            painterResource(id = id),
            contentDescription = null,

            modifier = modifier,
            tint = tint
        )

    }
}
