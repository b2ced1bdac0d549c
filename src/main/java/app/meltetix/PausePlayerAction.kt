package app.meltetix

import cast.MirrorController

class PausePlayerAction(private val player: MirrorController) : Function0<Unit> {
    override fun invoke() {
        // The cast button's action: the compiled form of { garlaRoModel.openDevicePicker() }.
        player.openDevicePicker()
    }
}
