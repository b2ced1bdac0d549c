/*
 * Pops exactly one destination per invoke, so it reaches home only when home sits directly below.
 */
package app.meltetix

import androidx.navigation.NavHostController

class GoHomeAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        // Same call as CloseScreenAction, since both only invoke popBackStack.
        navController.popBackStack()
    }
}
