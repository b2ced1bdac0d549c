package app.faq

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.components.TopBar
import app.ads3.DrawBodyText
import app.ads3.DrawHeadlineText
import theme.BackgroundColor as ColorBackground
import theme.DividerColor as ColorDivider
import theme.TextColor as ColorText
import app.ads.FirebaseTracking
import com.nbtechnology.screenmirroring.garlaro.R

/**
 * Display order follows this list, and each question must be distinct because it is the row key.
 */
val faqItems = listOf(
    FAQItem(
        question = "Why I can’t detect the cast device?",
        answer = "To check detect the cast device: \n" +
                "- Make sure VPN is turned off. \n" +
                "- Make sure the TV connected to Wifi network same as your Android phone. \n" +
        "- Try to reboot the router and cast device or phone."),
    FAQItem(
        question = "Why does the app keep \"Connecting\"?",
        answer = "- Restart wifi on your phone \n" +
                "- Turn off the TV and unplug the power cord from the socket. Wait a minute and restart the TV. \n" +
                "- Put your phone and TV closed together."),
    FAQItem(
        question = "I can't see anything on TV while the app performs well on my phone.",
        answer = "Please select the right input, if your TV supports multi-inputs: ChromeCast, XBox or Fire Stick."),
    FAQItem(
        question = "My TV is old and does support Wifi",
        answer = "If your TV supports HDMI interface, you should buy an external receiver (ChromeCast, AnyCast...) for screen mirroring."),
    FAQItem(
        question = "Why I can’t connect device?",
        answer = "Please make sure that the Wifi of the phone and TV is the same. You may turn on the Smart Connect in your Wifi settings."),
    FAQItem(
        question = "The image on TV is black but the sound can be heard.",
        answer = "Some content involves copyright protection and cannot be displayed on third-party devices (such as Netflix, Disney Plus...). You can download the video or look for the same resource on other apps to have a try."),
    FAQItem(
        question = "Why is it always playing ads?",
        answer = "Some web videos may contain advertisements. You can try to refresh the current page."),
)

@Composable
fun HelpScreen(navController: NavController) {
    FirebaseTracking.SendLogToFireBase("help_screen_showed")
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorBackground)
    ) {
        TopBar(
            title = stringResource(R.string.help),
            onBack = { navController.popBackStack() }
        )
        // PaddingValues takes start, top, end and bottom, giving 24dp before the first row and
        // 110dp after the last.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(0.dp, 24.dp, 0.dp, 110.dp)
        ) {
            // Keying by question keeps each row's remembered state with its question if entries
            // are reordered.
            items(
                count = faqItems.size,
                key = FaqQuestionKey,
                itemContent = FaqComposables.itemContent
            )
        }
    }
}

@Composable
fun FaqItemRow(item: FAQItem) {
    // With plain remember, this state is dropped when the row scrolls out of the lazy list, so the
    // row comes back collapsed.
    var expanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .padding(start = 24.dp, top = 24.dp, end = 24.dp)
            .fillMaxWidth()
            .clickable { expanded = !expanded }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the question all leftover width, so long text wraps and the 20dp
            // icon stays at the end.
            DrawBodyText(item.question, ColorText, modifier = Modifier.weight(1f), textAlign = TextAlign.Left, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.size(16.dp))
            // A null description leaves the arrow unannounced by screen readers, and the icon does
            // not change when expanded.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = ColorText
            )
        }

        // The answer is composed only while expanded, with 6dp of space above it.
        if (expanded) {
            Spacer(modifier = Modifier.size(6.dp))
            DrawHeadlineText(item.answer, textAlign = TextAlign.Left)
        }

        Spacer(modifier = Modifier.size(24.dp))
        // Divider line below each entry
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(ColorDivider)
        )
    }
}
