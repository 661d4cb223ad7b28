/*
 * Keeps one app-wide MediaPlayer and the current Music on the Application object, reached through
 * appInstance once onCreate has run. onCreate also sets up crash reporting and logging and asks
 * for music audio focus. Callers set music first, then call initPlayer to create or reload the
 * player from music.url. changePlayerStated plays or pauses, and destroyPlayer saves the position
 * into music and releases the player. Each state change posts the playing flag to EventBus under
 * "on_up_music_stated".
 */
package com.pelralix.sleeper.zsqs

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.support.multidex.MultiDex
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.widget.MusicView
import com.pelralix.sleeper.zsqs.music.Music
import com.tencent.bugly.crashreport.CrashReport
import org.simple.eventbus.EventBus

class App : Application(),AudioManager.OnAudioFocusChangeListener{

    /**
     * A null value means there is no player: initPlayer creates one and destroyPlayer releases it
     * and sets it back to null.
     */
    var mediaPlayer:MediaPlayer?=null
    /**
     * initPlayer reads url from this, and destroyPlayer writes the position in milliseconds into
     * time.
     */
    var music: Music?=null
    var musicView:MusicView?=null

    override fun onCreate() {
        super.onCreate()
        // Stored first so that appInstance works for code that runs later.
        instance = this
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", false)
        Logger.addLogAdapter(AndroidLogAdapter())

        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * Lazy, so the service is fetched on first use, which is the focus request in onCreate.
     */
    val audioManager:AudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {
        private var instance: App? = null

        /**
         * Throws NullPointerException if read before onCreate has set instance.
         */
        val appInstance: App get() = instance!!
    }

    override fun onAudioFocusChange(focusChange: Int) {
        MLogger.e("focusChange"+focusChange)
    }

    /**
     * Returns 0 when no player exists, and so does duration.
     */
    val currentPosition:Int get() = mediaPlayer?.currentPosition?:0

    val duration:Int get() = mediaPlayer?.duration?:0

    fun isPlaying():Boolean{
        if(mediaPlayer!=null){
            return mediaPlayer!!.isPlaying
        }else return false
    }

    /**
     * isAuto true starts playback once the track is prepared; false leaves the track prepared but
     * not playing.
     */
    fun initPlayer(isAuto:Boolean=false){
        if(mediaPlayer!=null&&mediaPlayer?.isPlaying==true){
            mediaPlayer?.stop()
        }

        // An existing player is reset and reloaded after 1000 ms, and the state event is posted
        // only inside that callback. Load errors are printed, and the event still goes out.
        if(mediaPlayer!=null){
            // Reload the current track after a short delay
            Handler().postDelayed({
                try {
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(music?.url)
                    mediaPlayer?.prepare()
                    if (isAuto) mediaPlayer?.start()
                }catch (e:Exception){
                    e.printStackTrace()
                }
                EventBus.getDefault().post(mediaPlayer?.isPlaying==true,"on_up_music_stated")
            },1000)
        }else{
            // First-time path: prepare runs on the calling thread with no try, so a load error
            // reaches the caller.
            mediaPlayer=MediaPlayer()
            mediaPlayer?.setDataSource(music?.url)
            mediaPlayer?.prepare()
            if (isAuto) mediaPlayer?.start()
            // Restore the saved playback position
            if((music?.time?:0L)>0L){
                Handler().postDelayed({
                    mediaPlayer?.start()
                    changePlayerSeek(music!!.time.toInt())
                    if (!isAuto) mediaPlayer?.pause()
                },1000)
            }
            // Posted right away, before the delayed seek.
            EventBus.getDefault().post(mediaPlayer?.isPlaying==true,"on_up_music_stated")
        }
    }

    /**
     * Returns the real playing state after the call, or false if there is no player or start or
     * pause throws.
     */
    fun changePlayerStated(isPlay:Boolean):Boolean{
        try {
            if (isPlay) {
                mediaPlayer?.start()
            } else {
                mediaPlayer?.pause()
            }
            EventBus.getDefault().post(mediaPlayer?.isPlaying==true,"on_up_music_stated")
            return mediaPlayer!=null&&mediaPlayer!!.isPlaying
        }catch (e:Exception){
            return false
        }
    }

    fun changePlayerSeek(msec:Int){
        mediaPlayer?.seekTo(msec)
    }

    /**
     * The saved time lets a later initPlayer resume. After a successful call mediaPlayer is null,
     * so the next initPlayer takes the create path. Errors are ignored.
     */
    fun destroyPlayer(){
        try {
            if (music != null) {
                music?.time = mediaPlayer?.currentPosition?.toLong() ?: 0
                SharePreferencesUtil.setMusic(music!!)
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }catch (e:Exception){

        }
    }

}
