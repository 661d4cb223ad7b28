/*
 * Hosts the app-wide music player view, reached through App.appInstance.musicView, inside this
 * fragment's listenerMusic container. It starts or resumes playback for the course passed in the
 * activity intent. As the player's listener it shows the loading state while a track waits, then
 * fills in the cover and title when playback begins. Five buttons open the track list, the
 * sleep-timer list and the Hz dialog through DialogUtil, or go to the chapter's homework or
 * courseware screen. The shared player view is detached on the way in and on the way out, so any
 * later host can attach it again.
 */
package com.pelralix.sleeper.secondexpect.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.secondexpect.activity.WebActivity
import com.pelralix.sleeper.secondexpect.adapter.AlarmAdapter
import com.pelralix.sleeper.secondexpect.adapter.MusicAdapter
import com.pelralix.sleeper.secondexpect.presenter.iview.IMusicFragmentView
import com.pelralix.sleeper.secondexpect.presenter.iview.MusicFragmentPresenter
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.util.DialogUtil
import com.pelralix.sleeper.secondexpect.widget.DialogView
import com.pelralix.sleeper.secondexpect.widget.MusicView
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseTaskActivity

class MusicFragment : BaseFragment(), View.OnClickListener, MusicView.MusicViewListener, IMusicFragmentView {
    private val musicFragmentPresenter: MusicFragmentPresenter by lazy { MusicFragmentPresenter(this, this) }
    /**
     * Called by the player when a track starts: it closes the loading state, shows the new cover
     * and title, and redraws the track list.
     */
    override fun musicPlay() {
        initInfo()
        musicAdapter?.notifyDataSetChanged()
    }

    override fun musicUpdate() {
    }

    /**
     * The loading indicator stays up until musicPlay reaches initInfo, which closes it.
     */
    override fun musicWait() {
        showLoading()
    }

    override fun initLayout(): Int {
        return R.layout.second_fragment_music
    }

    var musicAdapter: MusicAdapter? = null
    var playDialog: DialogView? = null
    var playHzDialog: DialogView? = null
    var playAlarmDialog: DialogView? = null
    var alarmApp: AlarmAdapter? = null
    var playCourse: CourseEntity? = null
    override fun initView() {
        playCourse = activity?.intent?.getSerializableExtra("second_course") as CourseEntity
        // When not opened from the main screen, the course takes the player's current list as its
        // chapters and the intent's "current" index (default 0). It is then saved, and that track
        // starts with loading shown. Otherwise the course is saved, playback resumes only if it is
        // stopped, and the info is filled in at once.
        if (!activity!!.intent.getBooleanExtra("isMain", false)) {
            playCourse!!.mine_chapter = App.appInstance.musicView!!.musicUrlList
            playCourse!!.mine_current = activity!!.intent.getIntExtra("current", 0)
            DataUtil.save(playCourse, true)
            musicWait()
            App.appInstance.musicView!!.musicStart(playCourse?.mine_current!!, true)
        } else {
            DataUtil.save(playCourse, true)
            if (App.appInstance.musicView!!.playing(null)) {
            } else {
                App.appInstance.musicView!!.start(null)
            }
            initInfo()
        }
        (App.appInstance.musicView!!.parent as ViewGroup?)?.removeAllViews()
        view!!.findViewById<FrameLayout>(R.id.listenerMusic)
                .removeAllViews()
        view!!.findViewById<FrameLayout>(R.id.listenerMusic)
                .addView(App.appInstance.musicView)
        App.appInstance.musicView?.setMusicViewListener(this)

        alarmApp = AlarmAdapter()
        // Position 0 is checked first, so a one-entry list gives 1, not 0. A middle entry whose
        // text begins "15" sets 15, and a first two characters that are not digits make toInt
        // throw.
        alarmApp!!.setOnItemClickListener { _, _, position ->
            // first entry closes after one track, last entry turns the timer off
            App.appInstance.musicView!!.setCloseTime(when (position) {
                0 -> 1
                alarmApp!!.data.size - 1 -> 0
                else -> DataUtil.getTime()[position]
                        .subSequence(0, 2).toString()
                        .toInt()
            })
            // Redraws the list so it reflects the new choice, then closes the timer dialog.
            alarmApp!!.notifyDataSetChanged()
            playAlarmDialog!!.dismiss()
        }
        alarmApp!!.setNewData(DataUtil.getTime())
        musicAdapter = MusicAdapter()
        // Choosing a track starts it and closes the track and timer dialogs if they are open.
        musicAdapter!!.setOnItemClickListener { _, _, position ->
            App.appInstance.musicView?.musicStart(position, true)
            playDialog?.dismiss()
            playAlarmDialog?.dismiss()
        }
        // The list is fed the player's own musicUrlList, so it shows the same tracks the player
        // indexes by position.
        musicAdapter!!.setNewData(App.appInstance.musicView?.musicUrlList)
        view!!.findViewById<LinearLayout>(R.id.listenerList).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.listenerWork).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.listenerAlarm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.listenerHz).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.listenerContent).setOnClickListener(this)
    }

    /**
     * The title goes into the hosting activity's tv_name, not into this fragment's layout. The
     * launcher icon stands in while the cover loads or if it fails.
     */
    private fun initInfo() {
        closeLoading()
        Glide.with(this)
                .load(App.appInstance.musicView?.musicUrl?.image)
                .apply(RequestOptions().placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher))
                .into(view!!.findViewById<RoundedImageView>(R.id.listenerCover))
        activity?.findViewById<TextView>(R.id.tv_name)?.text = App.appInstance.musicView?.musicUrl?.title
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.listenerList -> {
                // The dialog is passed back in and the result is stored, so later taps can reuse
                // the same dialog.
                playDialog = DialogUtil.listenerPlay(activity as Activity, playDialog, musicAdapter)
            }
            R.id.listenerWork -> {
                val chapterEntity = App.appInstance.musicView?.musicUrl
                // Homework opens only when the current chapter has a non-empty task list. The
                // tasks travel as JSON along with the chapter id; otherwise a toast is shown.
                if (chapterEntity != null && chapterEntity.tasks != null && !chapterEntity.tasks.isEmpty())
                    goActivity(CourseTaskActivity::class.java, mapOf(Pair("taskJson", Gson().toJson(chapterEntity.tasks)),
                            Pair("chapterId", chapterEntity.id)))
                else
                    showToast("章节暂时没有课后作业！")
            }
            R.id.listenerHz -> DialogUtil.listenerHz(activity as Activity, playHzDialog, App.appInstance.musicView)
            R.id.listenerAlarm -> {
                playAlarmDialog = DialogUtil.listenerAlarm(activity as Activity, playAlarmDialog, App.appInstance.musicView, alarmApp)
            }
            // Opens WebActivity with the current chapter's detail as its content.
            R.id.listenerContent -> {
                val chapterEntity = App.appInstance.musicView?.musicUrl
                activity!!.startActivity(Intent(activity, WebActivity::class.java)
                        .putExtra("title", "课件")
                        .putExtra("content", chapterEntity!!.detail))
            }
        }
    }

    override fun initDate() {
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
    }

    /**
     * Detaches the shared player view before the view is torn down, so another screen can add it
     * later.
     */
    override fun onDestroyView() {
        view!!.findViewById<FrameLayout>(R.id.listenerMusic)
                .removeAllViews()
        super.onDestroyView()
    }
}
