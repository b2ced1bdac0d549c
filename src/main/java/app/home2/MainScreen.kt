/*
 * Builds the app-wide Scaffold around AppNavHost and owns the single NavController, which it also
 * stores on garlaRoModel.helpNavigator. Each composition derives a home flag from the current
 * route and hands it to updateIsRootRouter. Drawer picks wait for the interstitial's callback
 * before any route is pushed or activity started.
 */
package app.home2

import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.ads.InterstitialAdManager
import app.castscreen.launchProPurchase
import app.prefs.AppNavHost
import cast.MirrorController
import cast.MirrorState
import kotlinx.coroutines.launch
import unnamed.DrawerHeader
import unnamed.DrawerItem
import unnamed.DrawerItems

/**
 * Home screen scaffold: navigation drawer and the app's nav host.
 */
@Composable
internal fun MainScreen(viewModel: MirrorState, garlaRoModel: MirrorController, updateIsRootRouter: (Boolean) -> Unit) {
    // ctx is captured by the drawer callback to show the interstitial, launch the purchase flow
    // and start TutorialActivity.
    val ctx = LocalContext.current
    // rememberNavController returns the same controller on every recomposition, so helpNavigator
    // is reassigned the same object each time.
    val navController = rememberNavController()
    // Report whether the current route is the home route.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // destination.route is the registered pattern, so startsWith also treats a route such as
    // homeScreen/{id} as home, along with any route whose name begins with that text.
    val currentRoute = currentBackStackEntry?.destination?.route
    // A null route (no entry yet) counts as home, so the flag is true on first composition.
    updateIsRootRouter((currentRoute ?: "homeScreen").startsWith("homeScreen"))

    // These lines run on every recomposition, not just once.
    navController.enableOnBackPressed(true)
    garlaRoModel.helpNavigator = navController

    // The same state goes to the Scaffold and to AppNavHost, so screens inside the host can open
    // this drawer.
    val scaffoldState = rememberScaffoldState()
    // Scope for closing the drawer.
    val scope = rememberCoroutineScope()
    // This value is read during composition, so opening or closing the drawer recomposes and
    // updates drawerGesturesEnabled.
    val drawerIsOpen = scaffoldState.drawerState.isOpen

    Scaffold(
        scaffoldState = scaffoldState,
        drawerContent = {
            DrawerHeader()
            DrawerItems(
                items = listOf(
                    DrawerItem("screen-mirror", "Screen mirror"),
                    DrawerItem("cast", "Cast"),
                    DrawerItem("help", "Help"),
                    DrawerItem("tutorial", "Tutorial"),
                    DrawerItem("premium", "Premium")
                ),
                onDestinationSelected = { item: DrawerItem ->
                    // Close the drawer, then navigate once the interstitial is done.
                    scope.launch { scaffoldState.drawerState.close() }
                    val ad = InterstitialAdManager.getInstance()
                    if (ad != null) {
                        // Navigation happens in the interstitial callback, after the ad is done.
                        // With no manager instance, a selection only closes the drawer.
                        ad.showInterstitial(ctx) {
                            // An id outside these five matches nothing, so that selection only
                            // closes the drawer. premium and tutorial leave the navigation graph,
                            // while the other three push a route.
                            when (item.id) {
                                "premium" -> launchProPurchase(ctx)
                                "screen-mirror" -> navController.navigate("selectDevice")
                                "cast" -> navController.navigate("castToDevice")
                                "help" -> navController.navigate("helpScreen")
                                "tutorial" -> ctx.startActivity(android.content.Intent(ctx, app.tutorial.TutorialActivity::class.java))
                            }
                        }
                    }
                }
            )
        },
        // Drawer gestures are enabled only while the drawer is open.
        drawerGesturesEnabled = drawerIsOpen
    ) { paddingValues ->
        AppNavHost(
            navController = navController,
            scaffoldState = scaffoldState,
            viewModel = viewModel,
            garlaRoModel = garlaRoModel,
        )
    }
}
