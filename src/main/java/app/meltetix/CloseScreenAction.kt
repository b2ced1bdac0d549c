/*
 * A callback object that pops one entry off the given back stack each time it is invoked.
 */
package app.meltetix

import androidx.navigation.NavHostController

class CloseScreenAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        // Same call as GoHomeAction, since both only invoke popBackStack.
        navController.popBackStack()
    }
}
