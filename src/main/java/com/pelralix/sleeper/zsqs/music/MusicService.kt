/*
 * Keeps the app's media player alive as a started Android Service that clients cannot bind to. On
 * creation it asks App to initialise the player and registers with EventBus. From then on, tagged
 * events toggle play and pause, seek, or tear down and rebuild the player. Every playback action
 * is delegated to App, and the service only tracks the notification view. onDestroy unregisters
 * the service, so events arrive only between onCreate and onDestroy.
 */
package com.pelralix.sleeper.zsqs.music

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews

import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MusicService : Service() {

    val TAG = "MusicService"
    var isStop: Boolean = false
    var notification: Notification? = null
    var remoteView: RemoteViews? = null
    val notificationChannelID = "1"
    /**
     * Posting with the same id replaces the existing notification instead of adding a second one.
     */
    val notifyId = 100

    companion object {
        /**
         * Returns true when a service whose class name equals className appears among at most 30
         * running services reported by ActivityManager.
         */
        fun isServiceRunning(mContext: Context, className: String): Boolean {
            var isRunning = false
            val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var serviceList = activityManager.getRunningServices(30)
            if (serviceList.isEmpty()) {
                return false
            }
            for (i in serviceList.indices) {
                if (serviceList[i].service.className == className) {
                    isRunning = true
                    break
                }
            }
            return isRunning
        }
    }

    override fun onCreate() {
        super.onCreate()
        isStop = false
        App.appInstance.initPlayer()
        // This registration must be undone in onDestroy, or EventBus would keep delivering events
        // to a destroyed service.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onLowMemory() {
        super.onLowMemory()
        Log.e("onLowMemory", "onLowMemory")
    }

    @Subscriber(tag = "up_music_stated")
    fun upMusicStated(msg: String) {
        // The argument is true when there is no player or it is paused. A true result shows the
        // pause icon, and any other result shows the play icon.
        if (App.appInstance.changePlayerStated(App.appInstance.mediaPlayer == null || !App.appInstance.mediaPlayer!!.isPlaying)) {
            remoteView?.setImageViewResource(R.id.play_pause, R.mipmap.jz_pause_normal)
        } else {
            remoteView?.setImageViewResource(R.id.play_pause, R.mipmap.jz_play_normal)
        }
        // The RemoteViews is re-attached before notify so that the reposted notification carries
        // the new icon.
        notification?.contentView = remoteView
        val notificationMgr = getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        notificationMgr.notify(notifyId, notification)
    }

    @Subscriber(tag = "up_music_seek")
    fun upMusicSeek(msg: Int) {
        // The integer from the event is passed to App unchanged.
        App.appInstance.changePlayerSeek(msg)
    }


    @Subscriber(tag = "on_up_music_stated")
    fun upMusic(msg: String) {
        App.appInstance.destroyPlayer()
        // Handler() binds to the calling thread's Looper, so this subscriber must run on a thread
        // that has one.
        // Re-creates the player 600 ms after destroying it.
        Handler().postDelayed({ App.appInstance.initPlayer() }, 600)
    }

    /**
     * 启动图层，通知栏执行方法
     */
    private fun getPendingIntent(context: Context, buttonId: Int): PendingIntent {
        MLogger.e(buttonId.toString())

        // The broadcast targets NLBroadcastReceiver explicitly. FLAG_CANCEL_CURRENT cancels any
        // matching earlier PendingIntent before the new one is created.
        val intent = Intent(context, NLBroadcastReceiver::class.java)
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private fun initNotificationBar() {
    }


    private fun updateNotification() {
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
