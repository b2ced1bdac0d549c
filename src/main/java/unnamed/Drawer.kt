/*
 * Draws the navigation drawer's content in Compose. A header on the accent colour shows the app's
 * name. Below it, a column holds one full-width row per DrawerItem, and tapping a row hands that
 * item back to the caller.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ads3.DrawBodyText
import app.ads3.DrawTitleText
import com.nbtechnology.screenmirroring.garlaro.R
import theme.AccentColor

/** An entry of the navigation drawer; id is what MainScreen's selection handler switches on. */
data class DrawerItem(val id: String, val title: String)

@Composable
fun DrawerHeader() {
    DrawTitleText(
        stringResource(R.string.app_name),
        modifier = Modifier.fillMaxWidth().background(AccentColor).padding(24.dp),
        textAlign = TextAlign.Start
    )
}

@Composable
fun DrawerItems(items: List<DrawerItem>, onDestinationSelected: (DrawerItem) -> Unit) {
    Column {
        for (item in items) {
            // clickable comes before padding, so the whole padded row takes the tap, not just the
            // text. Rows follow the list's order, and an empty list leaves an empty Column.
            DrawBodyText(
                item.title,
                modifier = Modifier.fillMaxWidth().clickable { onDestinationSelected(item) }.padding(24.dp, 16.dp),
                textAlign = TextAlign.Start
            )
        }
    }
}
