package app.meltetix

import f4.u_2

class ReleasePlayerAction(private val disposer: u_2) : Function0<Unit> {
    override fun invoke() {
        // Same call as StopPlayerAction, since both only invoke l.
        disposer.l()
    }
}
