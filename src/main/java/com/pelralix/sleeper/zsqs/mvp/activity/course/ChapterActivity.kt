/*
 * Shows one chapter of a course and controls the app-wide player held on App.appInstance. initView
 * picks the chapter id and title, and registers on EventBus. initBundleData then asks the
 * presenter to load that chapter. The presenter answers through initChapterSuccess, which swaps
 * the player's track if needed, fills the views, wires the controls and starts a thread that polls
 * the player every 500 ms. The isResume flag is shared with that thread, and clearing it ends the
 * loop.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.annotation.SuppressLint
import android.view.View
import android.widget.SeekBar

import com.google.gson.Gson
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.music.Music
import com.pelralix.sleeper.zsqs.mvp.iview.IChapterView
import com.pelralix.sleeper.zsqs.mvp.presenter.ChapterPresenter

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_chapter.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class ChapterActivity : BaseActivity(), IChapterView, View.OnClickListener {
    private val TAG = "DetailsActivity"
    private val presenter by lazy { ChapterPresenter(this, this) }
    var chapterId = -1
    var modId = ""
    var isResume = true

    override fun getContentViewId(): Int {
        return R.layout.activity_chapter
    }

    override fun initView() {
        DataUtil.save(null, false)
        EventBus.getDefault().register(this)
        // A positive "type" extra means the caller passed chapterId and title; a blank title falls
        // back to the current music's title, then to an empty string.
        if (intent.getIntExtra("type", 0) >0){
            chapterId = intent.getIntExtra("chapterId", App.appInstance.music?.id ?: -1)
            titleView.initTitle(if (intent.getStringExtra("title").isNullOrBlank()) App.appInstance.music?.title?:"" else intent.getStringExtra("title"), this)
        } else {
            chapterId =App.appInstance.music?.id ?: -1
            titleView.initTitle(App.appInstance.music?.title?:"", this)
        }
        btn_play.setImageResource(if (App.appInstance.isPlaying())R.mipmap.jz_pause_normal else R.mipmap.jz_play_normal)
    }

    override fun initBundleData() {
        presenter.initChapter(chapterId)
    }

    @SuppressLint("SetTextI18n")
    override fun initChapterSuccess(result: ChapterEntity) {
        App.appInstance.run {
            // Only a missing track or one for another chapter is replaced, so reopening the
            // chapter that is already loaded leaves the player as it is.
            if (music == null || music?.id != chapterId) {
                music = Music(result.title, "", result.image, result.detailUrl, 0, 0, "", result.id)
                if (music != null) SharePreferencesUtil.setMusic(music!!)
                initPlayer(true)
            }
        }
        GlideUtil.ImageLoad(mContext, result.image, thumb)
        num.text = "播放量：${result.partake}"
        tv_title.text = result.title
        SharePreferencesUtil.setChapter(result.courseId, result.sort)

        detailWeb.loadDataWithBaseURL(null, result.detail, "text/html", "UTF-8", null)
        llCollection.setOnClickListener {
            goActivity(CommentActivity::class.java, mapOf("chapterId" to result.id))
        }
        ivTask.setOnClickListener {
            // Task ids go on as a JSON string under "taskJson"; with none, only a toast is shown.
            if (result.taskId.isNullOrEmpty())showToast("章节暂时没有课后作业！") else goActivity(CourseTaskActivity::class.java, mapOf("taskJson" to Gson().toJson(result.taskId), "chapterId" to result.id))
        }
        btn_play.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. The polling thread below sets progress with fromUser
                // false, so its updates never feed back into seekTo.
                if (fromUser) App.appInstance.mediaPlayer?.run { seekTo(progress) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        tvSpeed.setOnClickListener(this)
        val music = App.appInstance.music
        // Refresh the playback progress every 500 ms while the page is active
        thread {
            while (isResume)
            {
                Thread.sleep(500)
                // music is read once before the loop, so if no track was set then, the loop only
                // sleeps and never updates the views.
                if (music != null) {
                    runOnUiThread {
                        tv_cur_time.text=timeToString(App.appInstance.currentPosition)
                        tv_total_time.text=timeToString(App.appInstance.duration)
                        seekBar?.max = App.appInstance.duration
                        seekBar?.progress = App.appInstance.currentPosition
                        App.appInstance.isPlaying()
                    }
                }
            }
        }
    }

    /**
     * Receives play-state changes posted under this tag and sets the play button icon to match.
     */
    @Subscriber(tag = "on_up_music_stated")
    fun upMusicStated(isPlay: Boolean) {
        btn_play.setImageResource(if (isPlay)R.mipmap.jz_pause_normal else R.mipmap.jz_play_normal)
    }

    override fun onResume() {
        super.onResume()
        isResume=true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_play -> {
                App.appInstance.changePlayerStated(!App.appInstance.isPlaying())
            }
        }
    }

    /**
     * Milliseconds to mm:ss, e.g. 125400 gives 125 s and "02:05"; minutes are not capped, so
     * 3725000 gives "62:05".
     */
    private fun timeToString(time: Int): String {
        var t = time / 1000
        val minutes = t / 60
        val seconds = t % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing isResume lets the polling thread leave its loop after its current sleep.
        isResume=false
        EventBus.getDefault().post(1.0,"change_speed")
        EventBus.getDefault().unregister(this)
    }
}
