package com.pelralix.sleeper.zsqs.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelralix.sleeper.zsqs.App

/**
 * Play/pause button of the playback notification: toggles App's player.
 */
class NLBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        App.appInstance.run { changePlayerStated(!isPlaying()) }
    }
}
