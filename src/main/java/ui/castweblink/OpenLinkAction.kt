/*
 * Stores a link, controller and context so openMediaLink can run later as a function value.
 */
package ui.castweblink

import android.content.Context
import cast.MirrorController

class OpenLinkAction(private val mediaUrl: String, private val garlaRoModel: MirrorController, private val context: Context) : () -> Unit {

    override fun invoke() {
        openMediaLink(mediaUrl, garlaRoModel, context)
    }

}
