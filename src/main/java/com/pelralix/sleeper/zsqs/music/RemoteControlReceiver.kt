/*
 * Listens for broadcasts and logs each action it receives. For a media-button broadcast it takes
 * the KeyEvent from the extras and logs again when the key code is play.
 */
package com.pelralix.sleeper.zsqs.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import com.pelralix.sleeper.mts.tools.logger.MLogger

class RemoteControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        MLogger.e("Handle Key Press" + intent.action)
        if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
            //get the KeyEvent
            val keyEvent: KeyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            //check if it is play
            if (KeyEvent.KEYCODE_MEDIA_PLAY == keyEvent.keyCode) {


                MLogger.e("Handle Key Press")

            }
        }
    }
}
