/*
 * Launches HomeActivity under Robolectric with an empty Compose rule and checks its navigation,
 * exit dialog, billing and lifecycle. The helpers open a drawer entry or send a back press, and
 * each one waits for Compose to go idle before the asserts run; isRootRouter tells whether a
 * drawer screen is on top. A test that needs a purchase seeds it through the billing client before
 * launch, because a purchase leaves the home screen without a native ad. The teardown clears
 * seeded purchases and stops any platform still running, so no state leaks into the next test.
 */
package com.company.mirroring.activity

import android.content.ComponentName
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import app.tutorial.TutorialActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.nbtechnology.screenmirroring.garlaro.R
import dispatch.DisplayDispatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import platform.core.PlatformCoreManager
import testutil.TvSession

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var activity: HomeActivity
    private lateinit var scenario: ActivityScenario<HomeActivity>

    // The TV discovery runs on the Wi-Fi address, which the host gives: loopback.
    private fun launch() {
        TvSession.giveWifiAddress(RuntimeEnvironment.getApplication(), "127.0.0.1")
        // onActivity keeps the launched instance, so tests can call it directly and inspect the
        // dialogs and activities it starts.
        scenario = ActivityScenario.launch(HomeActivity::class.java).onActivity { activity = it }
        compose.waitForIdle()
    }

    @After
    fun tearDown() {
        BillingClient.setTestPurchases("inapp", null)
        // The platform is stopped only if a test left it started; getInstance is nullable here,
        // hence the safe calls.
        PlatformCoreManager.getInstance()?.takeIf { it.started }?.stop()
    }

    private fun back() {
        // The back press runs on the UI thread the activity belongs to, and idling afterwards lets
        // the navigation settle before anything is asserted.
        compose.runOnUiThread { activity.onBackPressed() }
        compose.waitForIdle()
    }

    private fun fromTheDrawer(entry: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    @Test
    fun theHomeScreenItsDrawerEntriesAndBackFromThem() {
        launch()
        compose.onNodeWithText("Cast to TV").assertExists()
        compose.onNodeWithText("Connect to a TV").assertExists()
        // Each pair is a drawer entry and a text that only its screen shows; after back, that text
        // must be gone and the router must be at its root again.
        for ((entry, shown) in listOf("Screen mirror" to "Start mirroring", "Cast" to "Cast to device", "Help" to "Why I can’t connect device?")) {
            fromTheDrawer(entry)
            compose.onNodeWithText(shown).assertExists()
            assertFalse(activity.isRootRouter)
            back()
            compose.onNodeWithText(shown).assertDoesNotExist()
            assertTrue(activity.isRootRouter)
        }
        fromTheDrawer("Tutorial")
        // Tutorial is a separate activity, so it is checked through the component of the next
        // started intent rather than through composed text.
        assertEquals(ComponentName(activity, TutorialActivity::class.java), shadowOf(activity).nextStartedActivity.component)
        // the upgrade offer shows its price; Buy starts the purchase flow, which the user cancels: nothing is bought
        fromTheDrawer("Premium")
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("$0.99", offer.findViewById<TextView>(R.id.tv_price).text.toString())
        // The log is cleared so the check below sees only the purchase update that this click
        // causes.
        ShadowLog.clear()
        offer.findViewById<android.view.View>(R.id.tv_pucharse).performClick()
        compose.waitForIdle()
        // 1 is the billing library's user-cancelled response code, so this log line marks the flow
        // ending without a purchase.
        assertTrue(ShadowLog.getLogsForTag("ScreenMirroring").any { it.msg == "onPurchasesUpdated: 1" })
        // still unpaid: the purchase check that gates every ad says no
        assertFalse(app.ads2.BillingManager.instance.hasPurchase())
    }

    @Test
    fun backAtTheRootShowsTheExitDialogWithTheNativeAd() {
        launch()
        // The native ad must already be loaded at launch, because back at the root offers the exit
        // dialog only when there is one.
        assertNotNull(activity.nativeAd)
        back()
        val cancel = ShadowDialog.getLatestDialog()
        // Cancel must dismiss the dialog and keep the activity running, and the next back must
        // then build a new dialog rather than reshow this one.
        cancel.findViewById<TextView>(R.id.btnCancel).performClick()
        assertFalse(cancel.isShowing || activity.isFinishing)
        back()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit !== cancel && exit.isShowing)
        exit.findViewById<TextView>(R.id.btnExit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutANativeAdBackAtTheRootFinishesTheTask() {
        // Seeded before launch, this update_pro purchase leaves no native ad, so back at the root
        // finishes at once and no dialog is shown.
        BillingClient.setTestPurchases("inapp", listOf(Purchase("{\"productId\":\"update_pro\"}", "")))
        launch()
        back()
        assertTrue(activity.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
    }

    // as on rotation: the destroyed home screen no longer answers displays, and its TV discovery stops
    @Test
    fun aDestroyedHomeLeavesDisplaysAndDiscoveryAlone() {
        launch()
        // Discovery starts asynchronously, so the test waits until it is running; otherwise the
        // assert below could not tell a stop apart from a start that never happened.
        TvSession.waitFor("discovery") { PlatformCoreManager.getInstance()?.started == true }
        scenario.moveToState(Lifecycle.State.DESTROYED)
        assertFalse(PlatformCoreManager.getInstance().started)
        // The flag stays true after the main looper idles only if nothing handled the added
        // display; it is set back to false afterwards so later tests start clean.
        DisplayDispatch.pending = true
        ShadowDisplayManager.addDisplay("w1280dp-h720dp")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(DisplayDispatch.pending)
        DisplayDispatch.pending = false
    }
}
