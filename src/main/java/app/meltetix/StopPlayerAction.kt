package app.meltetix

import f4.u_2

class StopPlayerAction(private val disposer: u_2) : Function0<Unit> {
    override fun invoke() {
        // Same call as ReleasePlayerAction, since both only invoke l.
        disposer.l()
    }
}
