/*
 * Builds the navigation graph: a NavHost that starts at homeScreen and maps each route string to a
 * screen. Most destinations call a Route function with navController and, where needed, the shared
 * MirrorState and MirrorController, then invoke the returned value with the back stack entry. The
 * audio and the two web view screens are composed directly, and each registers a back handler that
 * pops the stack. One route carries a channel path argument.
 */
package app.prefs

import androidx.activity.compose.BackHandler
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.meltetix.VimeoWebViewScreen
import melteRix.YoutubeWebViewScreen
import castaudio.CastAudioScreen
import cast.MirrorController
import cast.MirrorState

/**
 * The same viewModel and garlaRoModel instances reach every destination that takes them, under
 * names such as mirror, controller or garlaRoModel.
 */
@Composable
fun AppNavHost(
    navController: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: MirrorState,
    garlaRoModel: MirrorController
) {
    // startDestination must equal one of the route strings registered in builder, here homeScreen,
    // or the graph has no valid start.
    NavHost(
        navController = navController,
        startDestination = "homeScreen",
        builder = {
            composable("homeScreen") {
                // it is the NavBackStackEntry for this destination; passing it to the value
                // HomeRoute returns is the pattern most routes below repeat.
                HomeRoute(
                    navController = navController,
                    root = scaffoldState,
                    mirror = viewModel,
                    controller = garlaRoModel
                )(it)
            }
            composable("selectDevice") { SelectDeviceRoute(navController = navController)(it) }
            composable("castToDevice") {
                // This destination receives only the controller, not the mirror state.
                CastToDeviceRoute(navController = navController, controller = garlaRoModel)(it)
            }
            composable("castVideo") {
                // castVideo, controlVideo, castImage and controlImage all receive navController,
                // the mirror state and the controller.
                CastVideoRoute(
                    navController = navController,
                    mirror = viewModel,
                    controller = garlaRoModel
                )(it)
            }
            composable("controlVideo") {
                ControlVideoRoute(
                    navController = navController,
                    mirror = viewModel,
                    controller = garlaRoModel
                )(it)
            }
            composable("castImage") {
                CastImageRoute(
                    navController = navController,
                    mirror = viewModel,
                    controller = garlaRoModel
                )(it)
            }
            composable("controlImage") {
                ControlImageRoute(
                    navController = navController,
                    mirror = viewModel,
                    controller = garlaRoModel
                )(it)
            }
            composable("castAudio") {
                // The system back press runs navController.popBackStack() instead of the default back
                // handling while this screen is shown.
                BackHandler(enabled = true) { navController.popBackStack() }
                // Composed directly, with no back stack entry passed, and it receives both shared
                // objects.
                CastAudioScreen(
                    navController = navController,
                    viewModel = viewModel,
                    garlaRoModel = garlaRoModel
                )
            }
            composable("youtubeWebView") {
                // As with castAudio, the back press here runs navController.popBackStack().
                BackHandler(enabled = true) { navController.popBackStack() }
                // Receives only navController and the controller, like the Vimeo screen below.
                YoutubeWebViewScreen(
                    navController = navController,
                    garlaRoModel = garlaRoModel
                )
            }
            composable("vimeoWebView") {
                // As with castAudio, the back press here runs navController.popBackStack().
                BackHandler(enabled = true) { navController.popBackStack() }
                VimeoWebViewScreen(
                    navController = navController,
                    garlaRoModel = garlaRoModel
                )
            }
            composable("pelreRa") { IptvChannelsRoute(navController, garlaRoModel)(it) }
            composable("IPTVChannel" + "/{channel}",
                listOf(navArgument("channel") { type = NavType.StringType })
            ) {
                // Matches routes like IPTVChannel/news, where channel is declared a String
                // argument, so that entry holds channel = news.
                IptvChannelRoute(
                    navController = navController,
                    controller = garlaRoModel
                )(it)
            }
            composable("castWebLink") { CastWebLinkRoute(navController = navController, controller = garlaRoModel)(it) }
            composable("helpScreen") { HelpRoute(navController = navController)(it) }
        }
    )
}
