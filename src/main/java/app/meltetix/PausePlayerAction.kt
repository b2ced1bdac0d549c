package app.meltetix

import cast.MirrorController

class PausePlayerAction(private val player: MirrorController) : Function0<Unit> {
    override fun invoke() {
        // Only pauses and leaves the disposer untouched, unlike StopPlayerAction.
        player.pause()
    }
}
