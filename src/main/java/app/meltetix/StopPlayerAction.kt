package app.meltetix

import androidx.navigation.NavHostController

class StopPlayerAction(private val disposer: NavHostController) : Function0<Unit> {
    override fun invoke() {
        // Same call as ReleasePlayerAction, since both only invoke popBackStack.
        disposer.popBackStack()
    }
}
