/*
 * Runs the app as a phone would. start() boots the servers and fills system properties only where
 * the caller left them empty. It then loads SampleMedia, starts the startup provider and launches
 * HomeActivity. Each step goes through play(), which acts, settles and calls host(); show() then
 * prints the screen and saves a picture. activities is the stack they share: its last entry is the
 * current screen, host() adds what the app starts and drops what has finished, and stepping stops
 * once it is empty. settle() pumps the main looper and draws the windows between actions, so work
 * the app posts can finish.
 */
package testutil

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.app.Notification
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import com.company.mirroring.activity.HomeActivity
import iptv.IptvStandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowToast
import platform.core.PlatformCoreManager
import tv.TvStandIn
import videosites.VideoSitesStandIn
import java.io.File
import java.nio.file.Files
import kotlin.random.Random

/**
 * The README's start command (start.sh), not a test: -Dtest=StartApp runs it. As the phone and its network would,
 * it starts the TV, video-sites and IPTV stand-ins, puts the media of start.media ("|" between files; a few made
 * here if none) in the media store, launches HomeActivity and plays the steps of start.steps ("|" between them): a
 * label to tap (a Compose node's text or content description, a view's text in a shown dialog), "at:<x>,<y>" (a tap
 * at that pixel of the screenshot), "back", "type:<text>" (into the text field) or "url:<address>" (the WebView goes
 * there). After each step it prints the texts on screen and writes a screenshot to start.shots (target/start).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi")
class StartApp {
    /**
     * An empty rule: ActivityScenario launches the activities, and the rule only finds their
     * Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private val activities = ArrayList<Activity>()
    /**
     * The last address reported for each WebView, so each new page is passed to its client only
     * once.
     */
    private val visited = HashMap<WebView, String>()
    /**
     * The toast count at the last show(), so only a new toast is printed.
     */
    private var toasts = 0
    private val shots = File(System.getProperty("start.shots", "target/start")).apply { mkdirs() }
    private val samples = Files.createTempDirectory("samples").toFile()
    private lateinit var tv: TvStandIn

    /**
     * Sets the property only when it is unset or empty, so values given on the command line win;
     * default() runs only then, so sample files are made only when needed.
     */
    private fun setting(name: String, default: () -> String) {
        if (System.getProperty(name).isNullOrEmpty()) System.setProperty(name, default())
    }

    /**
     * An unset or empty property gives an empty list, and empty pieces, such as one after a
     * trailing |, are dropped.
     */
    private fun list(name: String) = System.getProperty(name, "").split("|").filter { it.isNotEmpty() }

    @Test
    fun start() {
        // The TV starts first because giveWifiAddress on the next line needs tv.host.
        tv = TvStandIn.fromSystemProperties().apply { start(app) }
        TvSession.giveWifiAddress(app, tv.host)
        // Each directory property is set before its fromSystemProperties call, and each URL
        // property after its server has started, once baseUrl is known.
        setting("videosites.dir") { File(samples, "sites").apply { mkdirs(); sample(this, "sample-360p.mp4"); sample(this, "sample-720p.mp4") }.path }
        val sites = VideoSitesStandIn.fromSystemProperties().apply { start() }
        setting("vimeo.config.url") { sites.baseUrl }
        setting("youtube.streams.url") { sites.baseUrl }
        setting("iptv.media") { File(samples, "iptv").apply { mkdirs(); sample(this, "News.mp4"); sample(this, "Sports.mp4") }.path }
        val iptv = IptvStandIn.fromSystemProperties().apply { start() }
        setting("iptv.playlist") { iptv.playlistUrl }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val store = SampleMedia.register()
        // With start.media empty, the generated samples are used; each file's kind comes from its
        // extension.
        for (file in list("start.media").map(::File).ifEmpty { media() }) store.add(kind(file), file)
        // The manifest's providers, which Robolectric does not start: ProcessLifecycleOwner for the app-open ad
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        settle()
        ActivityScenario.launch(HomeActivity::class.java).onActivity { activities.add(it) }
        try {
            show(0, "start")
            for ((i, step) in list("start.steps").withIndex()) {
                play(step)
                show(i + 1, step)
                // Once the app has finished its last activity, further steps have nothing to act
                // on.
                if (activities.isEmpty()) {
                    println("The app has closed.")
                    break
                }
            }
        } finally {
            // Runs even when a step throws, so the servers are always stopped.
            tv.stop(); sites.stop(); iptv.stop()
            PlatformCoreManager.getInstance()?.takeIf { it.started }?.stop()
        }
    }

    /**
     * The name's hashCode gives each sample its own last argument, the same on every run.
     */
    private fun sample(dir: File, name: String) = TvSession.video(dir, name, 60, name.hashCode())

    /** A few small files of each kind: videos, plain coloured pictures and a song. */
    private fun media() = listOf(sample(samples, "Harbour.mp4"), sample(samples, "Street.mp4")) +
        mapOf("Sunset" to Color.rgb(230, 120, 40), "Sea" to Color.rgb(40, 110, 200), "Forest" to Color.rgb(40, 150, 70)).map { (name, colour) ->
            File(samples, "$name.png").apply { outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        } + File(samples, "Song.mp3").apply { writeBytes(Random(3).nextBytes(40_000)) }

    /**
     * Extensions are compared in lower case, so PHOTO.PNG counts as images; anything not listed,
     * mp3 included, counts as audio.
     */
    private fun kind(file: File) = when (file.extension.lowercase()) {
        "mp4", "mkv", "webm", "3gp", "mov" -> "video"
        "jpg", "jpeg", "png", "gif", "webp", "bmp" -> "images"
        else -> "audio"
    }

    // Each round the display draws the windows, which Robolectric leaves undrawn: Coil's painters load once drawn.
    private fun settle(ms: Long = java.lang.Long.getLong("start.settle", 1500)) {
        // Loops until ms have passed (1500 by default, or the start.settle property): it idles the
        // main looper, copies each window to draw it, and sleeps 50 ms. It then waits for Compose
        // to be idle.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            windows().forEach(::copy)
            Thread.sleep(50)
        }
        compose.waitForIdle()
    }

    /**
     * last() throws on an empty list, but start() stops stepping once activities is empty and
     * host() returns early in that case.
     */
    private fun current() = activities.last()
    /**
     * The activity's window comes first, and show() draws any dialog over it.
     */
    private fun windows() = listOfNotNull(activities.lastOrNull()?.window, dialog()?.window)
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun play(step: String) {
        when {
            // A shown dialog gets back before the activity does.
            step == "back" -> dialog()?.onBackPressed() ?: current().onBackPressed()
            // The text goes to the focused field, or to the first field when none has focus.
            step.startsWith("type:") -> compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().indices
                .map { compose.onAllNodes(hasSetTextAction())[it] }
                .let { fields -> fields.firstOrNull { runCatching { it.assert(isFocused()) }.isSuccess } ?: fields.first() }
                .performTextInput(step.removePrefix("type:"))
            // Down and up at the same point; the screenshot is the size of the decor view, so its
            // pixels are the touch coordinates.
            step.startsWith("at:") -> step.removePrefix("at:").split(",").map { it.trim().toFloat() }.let { (x, y) ->
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                    current().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
            }
            // Only the first WebView of the current activity is driven; host() then reports the
            // address to its client.
            step.startsWith("url:") -> find(current().window.decorView, WebView::class.java).first().loadUrl(step.removePrefix("url:"))
            else -> tap(step)
        }
        // Settling before host() lets the step's new activities, services and page loads be queued
        // first.
        settle()
        host()
    }

    /** Waits (20 s at most) for the label, then taps it. */
    private fun tap(label: String) {
        // When a dialog is up, only its visible TextViews with exactly this text are searched,
        // otherwise the Compose nodes are; between tries it settles for 100 ms, and after 20 s
        // check throws.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            val dialog = dialog()
            if (dialog != null) {
                val view = find(dialog.window!!.decorView, TextView::class.java).firstOrNull { it.isShown && it.text.toString() == label }
                if (view != null) return click(view)
            } else {
                // Texts before content descriptions: an open drawer's item before the icon it covers
                val all = listOf(hasText(label), hasContentDescription(label)).flatMap { matcher ->
                    compose.onAllNodes(matcher).let { nodes -> nodes.fetchSemanticsNodes().indices.map { nodes[it] } }
                }
                // A displayed node wins; failing that, the first node that can be scrolled into
                // view is tapped.
                val node = all.firstOrNull { runCatching { it.assertIsDisplayed() }.isSuccess }
                    ?: all.firstOrNull { runCatching { it.performScrollTo() }.isSuccess }
                // let { } turns the click's result into Unit for the return.
                if (node != null) return node.performClick().let { }
            }
            check(System.currentTimeMillis() < end) { "\"$label\" is not on the screen" }
            settle(100)
        }
    }

    /**
     * A row of an AbsListView is clicked through performItemClick, so the list's item listener
     * fires with the row's position and id. Any other view passes the click up to its nearest
     * clickable ancestor, or to the topmost view when none is clickable.
     */
    private fun click(view: View) {
        val list = view.parent as? AbsListView
        if (list != null) {
            val position = list.getPositionForView(view)
            list.performItemClick(view, position, list.getItemIdAtPosition(position))
        } else {
            var target = view
            while (!target.isClickable && target.parent is View) target = target.parent as View
            target.performClick()
        }
    }

    /** The system's part: the activities and services the app starts, the pages its WebView loads. */
    private fun host() {
        while (true) {
            // Each started activity intent is taken in turn until none is left. The cast settings
            // intent adds a display named after the TV, intents for the app's own package are
            // launched and stacked, and any others are only printed.
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.action == Settings.ACTION_CAST_SETTINGS) {
                ShadowDisplayManager.addDisplay("w1280dp-h720dp", tv.friendlyName)
                println("host: the cast settings opened; the TV's display is connected")
            } else if (intent.component?.packageName == app.packageName) {
                ActivityScenario.launch<Activity>(intent).onActivity { activities.add(it) }
                println("host: started ${intent.component!!.className}")
            } else println("host: the app asked for $intent")
        }
        settle(300)
        // Started services are built, created and given one start command, and then their
        // foreground notification text, if any, is printed.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent)
                .create().startCommand(0, 1).get()
            val text = shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TEXT)
            println("host: started ${intent.component!!.className} ($text)")
        }
        // Finished activities leave the stack, so current() is what is still on screen.
        activities.removeAll { it.isFinishing }
        if (activities.isEmpty()) return
        for (webView in find(current().window.decorView, WebView::class.java)) {
            val url = shadowOf(webView).lastLoadedUrl ?: continue
            // put returns the previous address; an equal one means this page has already been
            // reported.
            if (visited.put(webView, url) == url) continue
            println("host: the WebView visits $url")
            // The WebView loads nothing here, so its client is told of the visit directly.
            webView.webViewClient.doUpdateVisitedHistory(webView, url, false)
            settle()
        }
    }

    /**
     * Pre-order: the view itself first if it is a T, then each child's subtree in turn.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(view) }?.cast(view)) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it), type) } } ?: emptyList())

    private fun show(n: Int, step: String) {
        println("== $n: $step")
        val windows = windows()
        for (window in windows) texts(window.decorView)
        // Prints only when the count has grown since the last show(); several new toasts print
        // only the latest.
        if (ShadowToast.shownToastCount() > toasts) println("  toast: " + ShadowToast.getTextOfLatestToast())
        toasts = ShadowToast.shownToastCount()
        if (windows.isEmpty()) return
        val bitmap = copy(windows[0])
        // A dialog's window, centred over the activity's and dimmed behind, as the phone shows it
        windows.drop(1).map(::copy).forEach {
            Canvas(bitmap).apply { drawColor(0x99000000.toInt()); drawBitmap(it, (bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f, null) }
        }
        // Runs of non-alphanumeric characters become - and the name is cut to 40 characters, so
        // step 3, at:120,300, gives 03-at-120-300.png.
        val file = File(shots, "%02d-%s.png".format(n, step.replace(Regex("[^A-Za-z0-9]+"), "-").take(40)))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.absolutePath}")
    }

    /** Prints the texts of the views and Compose nodes that are on the screen. */
    private fun texts(view: View) {
        // Hidden views and everything under them are skipped; a ViewRootForTest is a Compose host,
        // whose semantics tree is printed from its unmerged root.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewRootForTest) nodeTexts(view.semanticsOwner.unmergedRootSemanticsNode, view.width, view.height)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }

    private fun nodeTexts(node: SemanticsNode, width: Int, height: Int) {
        val bounds = node.boundsInRoot
        // Nodes of zero size, or lying wholly outside the host, are skipped with their children:
        // with a height of 1080, a node whose top is 1100 prints nothing.
        if (bounds.width <= 0f || bounds.height <= 0f || bounds.right <= 0f || bounds.bottom <= 0f || bounds.left >= width || bounds.top >= height) return
        val config = node.config
        // A field's EditableText is printed in place of its Text entries; content descriptions
        // print in brackets.
        val text = (config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it) } ?: config.getOrNull(SemanticsProperties.Text))
        text?.forEach { if (it.isNotBlank()) println("  " + it) }
        config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { if (it.isNotBlank()) println("  [$it]") }
        for (child in node.children) nodeTexts(child, width, height)
    }

    // Compose's captureToImage() hangs under Robolectric; PixelCopy (NATIVE graphics) takes the window.
    private fun copy(window: Window): Bitmap {
        val decor = window.decorView
        // At least 1 by 1, because createBitmap rejects a zero width or height, which a window not
        // yet laid out has.
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        // Idling lets the copy's result land before the bitmap is returned; the callback itself
        // does nothing.
        shadowOf(Looper.getMainLooper()).idle()
        return bitmap
    }
}
