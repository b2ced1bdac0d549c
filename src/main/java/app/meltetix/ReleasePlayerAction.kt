package app.meltetix

import androidx.navigation.NavHostController

class ReleasePlayerAction(private val disposer: NavHostController) : Function0<Unit> {
    override fun invoke() {
        // Same call as StopPlayerAction, since both only invoke popBackStack.
        disposer.popBackStack()
    }
}
