/*
 * Drives audio playback of a chapter list through an Android MediaPlayer and keeps a seek bar,
 * time labels and play button in step with it. musicData must be called first: it tears down any
 * earlier state, takes the chapter list and start index, and starts a repeating 250 ms timer.
 * musicStart or musicLoad then builds and prepares a player for one chapter. The timer refreshes
 * the UI, records the furthest position reached while playing and checks the sleep limit set by
 * setCloseTime. Chapter ends and errors move on through musicNext, which wraps around the list,
 * and progress goes to the presenter, the stored user and the MusicViewListener callbacks.
 */
package com.pelralix.sleeper.secondexpect.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager;
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil;
import com.pelralix.sleeper.secondexpect.entity.PlayerEntity;
import com.pelralix.sleeper.secondexpect.util.DataUtil;
import com.pelralix.sleeper.zsqs.App;
import com.pelralix.sleeper.zsqs.R;
import com.pelralix.sleeper.zsqs.entity.ChapterEntity;
import com.pelralix.sleeper.zsqs.entity.UserEntity;
import com.pelralix.sleeper.zsqs.mvp.presenter.MainPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MusicView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Player for the chapter being loaded or played; musicLoad releases and replaces it on each
     * load, and destroyView leaves it null, which the wrappers below check before use.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Every prepared player is added here, and destroyView releases whatever is still listed.
     */
    private List<MediaPlayer> cacheMediaPlay;
    private ImageView musicBack;
    private ImageView musicGo;
    private TextView musicTime;
    private TextView musicTimeall;
    private SeekBar musicSeek;
    private ImageView musicLeft;
    private ImageView musicRight;
    private ImageView musicStart;
    private CountDownTimer countDownTimer;
    private MusicViewListeners listener;
    private MusicViewListener musicViewListener;
    private List<ChapterEntity> musicUrlList = new ArrayList<>();
    private MainPresenter presenter;
    /**
     * Index into musicUrlList. It must stay within the list's bounds.
     */
    public int musicCurrent = 0;
    /**
     * Sleep timer: closeTime is in minutes, with 0 meaning off and 1 meaning stop at the end of
     * the current chapter; closeTimecurrents is that limit in milliseconds and closeTimecurrent
     * the milliseconds counted by timer ticks so far.
     */
    public int closeTime = 0;
    public int closeTimecurrents = 0;
    public int closeTimecurrent = 0;
    /**
     * Playback speed multiplier, reapplied to each newly prepared player, so a value set while no
     * player exists still takes effect on the next load.
     */
    private float hz = 1;

    public MusicView(Context context) {
        super(context);
        cacheMediaPlay = new ArrayList<>();
        initView(context);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cacheMediaPlay = new ArrayList<>();
        initView(context);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cacheMediaPlay = new ArrayList<>();
        initView(context);
    }

    /**
     * Converts minutes to milliseconds and restarts the count, e.g. 30 gives a 1,800,000 ms limit.
     * A value of 1 is not timed; musicClose exits at the next chapter end instead.
     */
    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
        this.closeTimecurrents = closeTime * 60 * 1000;
        this.closeTimecurrent = 0;
    }

    /**
     * The speed is stored before the player is touched, so when mediaPlayer is null or in a bad
     * state the caught exception only skips applying it now.
     */
    public void setHz(float hz) {
        this.hz = hz;
        try {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(hz);
            mediaPlayer.setPlaybackParams(playbackParams);
            state = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no list, as after destroyView; otherwise the entry at
     * musicCurrent.
     */
    public ChapterEntity getMusicUrl() {
        return musicUrlList == null || musicUrlList.isEmpty() ? null : musicUrlList.get(musicCurrent);
    }

    /**
     * After destroyView the field is null, so callers get a new empty list that this view does not
     * keep.
     */
    public List<ChapterEntity> getMusicUrlList() {
        return musicUrlList == null ? new ArrayList() : musicUrlList;
    }

    /**
     * The transport wrappers share one pattern: a null argument falls back to mediaPlayer, a null
     * player is ignored, and an IllegalStateException is printed instead of thrown, with each
     * success recording a code in state.
     */
    public void stop(MediaPlayer tar) {
        if (tar == null) {
            tar = mediaPlayer;
        }
        if (tar != null) {
            try {
                tar.stop();
                state = 5;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void start(MediaPlayer tar) {
        if (tar == null) {
            tar = mediaPlayer;
        }
        if (tar != null) {
            try {
                tar.start();
                state = 3;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause(MediaPlayer tar) {
        if (tar == null) {
            tar = mediaPlayer;
        }
        if (tar != null) {
            try {
                tar.pause();
                state = 4;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports false when there is no player or the query fails, so callers treat those cases as
     * not playing.
     */
    public boolean playing(MediaPlayer tar) {
        boolean player = false;
        if (tar == null) {
            tar = mediaPlayer;
        }
        if (tar != null) {
            try {
                player = tar.isPlaying();
                state = 3;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return player;
    }

    /**
     * duration and currentPosition return 0 when there is no player or the call throws; musicJump
     * and the seek bar then clamp to zero.
     */
    public int duration(MediaPlayer tar) {
        int player = 0;
        if (tar == null) {
            tar = mediaPlayer;
        }
        if (tar != null) {
            try {
                player = tar.getDuration();
                state = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return player;
    }

    public int currentPosition(MediaPlayer tar) {
        int player = 0;
        if (tar == null) {
            tar = mediaPlayer;
        }
        if (tar != null) {
            try {
                player = tar.getCurrentPosition();
                state = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return player;
    }

    /**
     * 销毁播放器并重置整个View
     */
    public void destroyView() {
        // The timer is cancelled first so a pending tick cannot reach a player that is about to be
        // released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mediaPlayer != null) {
            stop(mediaPlayer);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cached players are stopped and released one by one; the null slots added by musicData
        // are skipped.
        if (cacheMediaPlay == null || cacheMediaPlay.isEmpty()) {
            ;
        } else {
            for (MediaPlayer i : cacheMediaPlay) {
                if (i != null) {
                    stop(i);
                    i.release();
                }
            }
        }
        if (cacheMediaPlay != null) {
            cacheMediaPlay.clear();
        }
        cacheMediaPlay = null;
        if (musicUrlList != null) {
            musicUrlList.clear();
        }
        musicUrlList = null;
        musicCurrent = 0;
        // The total label is reset before the elapsed one because getTime reads the total's text
        // length: once it is back to "00:00" (5 characters), getTime(0, false, arr) also returns
        // "00:00" rather than the hour-padded "00:00:00".
        musicTimeall.setText(getTime(0, true, arr));
        musicTime.setText(getTime(0, false, arr));
        musicSeek.setProgress(0);
        musicSeek.setMax(0);
        musicStart.setImageResource(R.mipmap.second_music_start);
        state = -2;
    }

    /**
     * 初始化控制器UI
     */
    public void initView(Context context) {
        // Clearing first lets initView run again without stacking a second copy of the layout; the
        // layout is inflated unattached and then added, so this view becomes its parent.
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.second_music_view, this, false);
        addView(view);
        musicBack = view.findViewById(R.id.musicBack);
        musicGo = view.findViewById(R.id.musicGo);
        musicTime = view.findViewById(R.id.musicTime);
        musicTimeall = view.findViewById(R.id.musicTimeall);
        musicSeek = view.findViewById(R.id.musicSeek);
        musicLeft = view.findViewById(R.id.musicLeft);
        musicRight = view.findViewById(R.id.musicRight);
        musicStart = view.findViewById(R.id.musicStart);
        musicBack.setOnClickListener(this);
        musicGo.setOnClickListener(this);
        musicSeek.setOnSeekBarChangeListener(this);
        musicLeft.setOnClickListener(this);
        musicRight.setOnClickListener(this);
        musicStart.setOnClickListener(this);
    }

    /**
     * 初始化控制器数据
     */
    public void musicData(List<ChapterEntity> musicUrlList, int musicCurrents) {
        // Any previous player, timer and list are torn down before the new ones are taken, so
        // calling this again switches to another chapter list.
        destroyView();
        this.musicCurrent = musicCurrents;
        // The caller's list is kept by reference, so the setTime and setMine_detailTime updates
        // made here are visible to whoever passed it.
        this.musicUrlList = musicUrlList;
        cacheMediaPlay = new ArrayList();
        if (this.musicUrlList == null || this.musicUrlList.isEmpty()) {
            ;
        } else {
            for (int i = 0; i < this.musicUrlList.size(); i++) {
                // One null slot per chapter. destroyView skips null entries.
                cacheMediaPlay.add(i, null);
            }
            // One-hour timer with 250 ms ticks. onFinish restarts it, so it runs until destroyView
            // cancels it.
            countDownTimer = new CountDownTimer(1000 * 60 * 60, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Counts every tick whether or not audio is playing, so a timed sleep limit
                    // measures elapsed time rather than listening time.
                    closeTimecurrent += 250;
                    // When the timed limit is reached the app has already been asked to exit, so
                    // the rest of the tick is skipped.
                    if (musicClose(false)) {
                        return;
                    }
                    // While the user drags the seek bar its progress is left alone, so the thumb
                    // does not jump back to the playing position.
                    if (isTouchSeek) {
                        ;
                    } else {
                        if (playing(mediaPlayer)) {
                            musicSeek.setProgress(currentPosition(mediaPlayer));
                        }
                    }
                    musicStart.setImageResource(playing(mediaPlayer) ? R.mipmap.second_music_pause : R.mipmap.second_music_start);
                    if (playing(mediaPlayer)) {
                        // count holds milliseconds of playback since the timer last restarted;
                        // every eighth playing tick (2000, 4000, ...) lands on a multiple of 2000.
                        count += 250;
                        // 每播放2秒记录一次播放进度
                        if (count == 0 || count % 2000 != 0) {
                            ;
                        } else {
                            // The stored position is parsed through DataUtil.number and
                            // BigDecimal, and the new one is written only when it is ahead of it,
                            // so rewinding never lowers saved progress.
                            int init = new BigDecimal(DataUtil.number(musicUrlList.get(musicCurrent).getTime())).intValue();
                            int curr = currentPosition(mediaPlayer);
                            if (curr > init) {
                                musicUrlList.get(musicCurrent).setTime(curr + "");
                                if (musicViewListener != null) {
                                    musicViewListener.musicUpdate();
                                }
                                up();
                                save();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // CountDownTimer fires onFinish once after the hour; restarting the same
                    // instance here keeps ticks coming and resets the play counter.
                    count = 0;
                    countDownTimer.start();
                }
            }.start();
            state = -1;
        }
    }

    /**
     * 加载Music
     */
    public void musicLoad(int musicCurrent, boolean isAuto) {
        // The previous player is released first, so mediaPlayer is null when the try block runs
        // and a fresh player is built for each load.
        if (mediaPlayer != null) {
            stop(mediaPlayer);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (musicViewListener != null) {
            // musicWait tells the listener that loading has begun; musicPlay follows once the new
            // player is prepared.
            musicViewListener.musicWait();
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                // Uses the chapter's detail URL as the source; prepareAsync below returns at once
                // and the prepared listener finishes the setup.
                mediaPlayer.setDataSource(musicUrlList.get(musicCurrent).getDetailUrl());
                state = 0;
                mediaPlayer.setOnPreparedListener(mp -> {
                    log("OnPrepared()");
                    // The index changes only once the new player is prepared. Until then
                    // getMusicUrl still returns the previous chapter.
                    MusicView.this.musicCurrent = musicCurrent;
                    // Puts the prepared player into the cache at the chapter's index so
                    // destroyView will release it.
                    cacheMediaPlay.add(MusicView.this.musicCurrent, mediaPlayer);
                    if (musicViewListener != null) {
                        musicViewListener.musicPlay();
                    }
                    int init = 0;
                    try {
                        init = TextUtils.isEmpty(musicUrlList.get(MusicView.this.musicCurrent).getTime()) ? 0 : new BigDecimal(musicUrlList.get(MusicView.this.musicCurrent).getTime()).intValue();
                    } catch (Exception e) {
                        // 进度无法解析时从头播放
                    }
                    // The seek bar's range is the chapter duration in milliseconds, so
                    // currentPosition values serve directly as progress.
                    int duration = duration(mediaPlayer);
                    musicTimeall.setText(getTime(duration, true, arr));
                    musicTime.setText(getTime(0, false, arr));
                    musicSeek.setMax(duration);
                    musicSeek.setProgress(0);
                    setHz(hz);
                    addListener(mediaPlayer);
                    // The player is started before the resume seek and paused afterwards when
                    // isAuto is false, so a chapter that should not auto-play still opens at its
                    // saved position.
                    start(mediaPlayer);
                    // Resumes only a position strictly inside the chapter: onCompletion stores the
                    // full duration as the time, so a finished chapter (init == duration) plays
                    // again from the start.
                    if (init > 0 && init < duration) {
                        musicJump(init);
                    }
                    if (!isAuto) {
                        pause(mediaPlayer);
                    }
                    if (listener != null) {
                        listener.musicChange(MusicView.this.musicCurrent);
                    }
                    // Stores the duration as text; onCompletion copies it into the time field to
                    // mark the chapter as heard.
                    musicUrlList.get(MusicView.this.musicCurrent).setMine_detailTime(duration + "");
                    if (musicViewListener != null) {
                        musicViewListener.musicUpdate();
                    }
                    save();
                    up();
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        log("onError()");
                        // On a playback error the chapter is skipped: isEnd true moves on by one
                        // even when single-chapter loop is on, wrapping past the last chapter to
                        // index 0.
                        state = 1;
                        musicNext(true, 1);
                        return false;
                    }
                });
                mediaPlayer.prepareAsync();
            } else {
                MusicView.this.musicCurrent = musicCurrent;
                if (musicViewListener != null) {
                    musicViewListener.musicPlay();
                }
                int duration = duration(mediaPlayer);
                musicTimeall.setText(getTime(duration, true, arr));
                musicTime.setText(getTime(0, false, arr));
                musicSeek.setMax(duration);
                musicSeek.setProgress(0);
                setHz(hz);
                addListener(mediaPlayer);
                start(mediaPlayer);
                musicUrlList.get(musicCurrent).setMine_detailTime(duration + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置MediaPlayer监听事件
     */
    public void addListener(MediaPlayer tar) {
        // Registered on each prepared player; these handle logging, the buffer display and what
        // happens when a chapter ends.
        tar.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                log("OnSeekComplete()?" + playing(mp));
            }
        });
        tar.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Converts the buffered percentage to seek-bar units, rounding down: 40 percent of
                // a 300000 ms max gives 120000.
                int buffered = new BigDecimal(percent + "").multiply(new BigDecimal(musicSeek.getMax() + ""))
                        .divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN).intValue();
                musicSeek.setSecondaryProgress(buffered);
                log("OnBufferingUpdate()?" + playing(mp) + "," + percent);
            }
        });
        tar.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                log("OnCompletion()?" + playing(mp));
                // Shows the total time as elapsed and fills the bar, since the last tick may have
                // stopped short of the end.
                musicTime.setText(musicTimeall.getText().toString());
                musicSeek.setProgress(musicSeek.getMax());
                count = 0;
                // Marks the chapter as finished by setting its saved time to its full duration,
                // after zeroing the play counter for the next chapter.
                musicUrlList.get(musicCurrent).setTime(musicUrlList.get(musicCurrent).getMine_detailTime());
                if (musicViewListener != null) {
                    musicViewListener.musicUpdate();
                }
                save();
                up();
                // With closeTime 1 musicClose exits here; otherwise musicNext(false, 1) honours
                // the loop setting and replays the same chapter when loop is on.
                if (!musicClose(true)) musicNext(false, 1);
            }
        });
    }

    public void log(String msg) {
        Log.d("Music------------>", msg);
    }

    public void toast(String msg) {
        log(msg);
        DataUtil.toast(App.Companion.getAppInstance(), "Music------------>" + msg);
    }

    /**
     * Loading and starting share one path; isAuto decides whether playback continues once the
     * player is prepared.
     */
    public void musicStart(int position, boolean isAuto) {
        musicLoad(position, isAuto);
    }

    /**
     * 切换到相对当前偏移 i 的一集，isEnd 为 true 时不考虑单集循环
     */
    private void musicNext(boolean isEnd, int i) {
        // The sleep check runs before switching, so the timed limit, or for isEnd the
        // end-of-chapter mode, can exit instead.
        if (musicClose(isEnd)) {
            return;
        }
        int position = musicCurrent;
        if (isEnd) {
            position = position + i;
        } else {
            // With loop on and isEnd false the position stays the same and the current chapter is
            // reloaded; this holds for the left and right buttons as well as for a chapter ending.
            if (musicPlaySetting().isLoop()) {
                ;
            } else {
                position = position + i;
            }
        }
        // Wraps both ways: from index 0 with i = -1 it goes to the last chapter, and with 5
        // chapters index 4 plus 1 gives 5, which becomes 0.
        if (position < 0) {
            position = musicUrlList.size() - 1;
        }
        position = position >= musicUrlList.size() ? 0 : position;
        musicStart(position, true);
    }

    /**
     * Milliseconds of playback counted by timer ticks; reset when the timer restarts or a chapter
     * completes.
     */
    private int count = 0;

    /**
     * @param end 一集结束
     */
    public boolean musicClose(boolean end) {
        // 0 disables the sleep timer; 1 acts only when end is true; any other value exits once the
        // counted milliseconds reach the limit from setCloseTime.
        if (closeTime == 0) {
            return false;
        }
        if (closeTime == 1 && end) {
            ActivityStackManager.Companion.getInstance().exitApp(App.Companion.getAppInstance());
            return true;
        }
        if (closeTime != 1 && closeTimecurrent >= closeTimecurrents) {
            ActivityStackManager.Companion.getInstance().exitApp(App.Companion.getAppInstance());
            return true;
        }
        return false;
    }

    /**
     * 跳转到指定的毫秒位置
     */
    public void musicJump(int milliseconds) {
        // Clamps the target to 0 through the duration: in a 600000 ms chapter at 590000, a +15 s
        // jump asks for 605000 and seeks to 600000.
        if (mediaPlayer == null) {
            return;
        }
        milliseconds = milliseconds < 0 ? 0 : milliseconds;
        milliseconds = milliseconds >= duration(mediaPlayer) ? duration(mediaPlayer) : milliseconds;
        try {
            mediaPlayer.seekTo(milliseconds);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Separators appended after seconds (index 0), minutes (1) and hours (2) when getTime builds a
     * string.
     */
    private String[] arr = {"", ":", ":"};
    private String[] arr_two = {"秒", "分", "小时"};

    /**
     * @param milliseconds 毫秒，输出如 "00:00" 或 "00:00:00"
     */
    public String getTime(int milliseconds, boolean istToCurrents, String[] arr) {
        String musicTimes = musicTimeall.getText().toString().length() > 5 && !istToCurrents ? "00" + arr[2] + "00" + arr[1] + "00" + arr[0] : "00" + arr[1] + "00" + arr[0];
        int times = 0;
        // Milliseconds are cut to whole seconds, so anything under 1000 shows as zero.
        if (milliseconds >= 1000) {
            times = milliseconds / 1000;
        }
        // From one hour up the result always has an hours part: 3725000 ms is 3725 s and gives
        // "01:02:05".
        if (times >= 3600) {
            musicTimes = String.format("%02d" + arr[2] + "%02d" + arr[1] + "%02d" + arr[0], times / 3600, (times % 3600) / 60, times % 60);
        } else {
            // Below an hour, elapsed times get a "00" hours part when the total label already has
            // more than five characters, so both labels share a width: 65000 ms gives "00:01:05"
            // next to "01:02:05" but "01:05" next to "10:00".
            musicTimes = musicTimeall.getText().toString().length() > 5 && !istToCurrents ? String.format("%02d" + arr[2] + "%02d" + arr[1] + "%02d" + arr[0], 0, times / 60, times % 60) : String.format("%02d" + arr[1] + "%02d" + arr[0], times / 60, times % 60);
        }
        return musicTimes;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.musicBack:
                if (mediaPlayer == null) {
                    break;
                }
                // Back and forward move 15 s from the current position; musicJump clamps the
                // result, and nothing happens before a player exists.
                musicJump(currentPosition(mediaPlayer) - 15 * 1000);
                break;
            case R.id.musicGo:
                if (mediaPlayer == null) {
                    break;
                }
                musicJump(currentPosition(mediaPlayer) + 15 * 1000);
                break;
            case R.id.musicLeft:
                musicNext(false, -1);
                break;
            case R.id.musicRight:
                musicNext(false, 1);
                break;
            case R.id.musicStart:
                if (mediaPlayer == null) {
                    break;
                }
                // The icon is switched right away rather than waiting for the next tick to set it.
                if (playing(mediaPlayer)) {
                    pause(mediaPlayer);
                    musicStart.setImageResource(R.mipmap.second_music_start);
                } else {
                    start(mediaPlayer);
                    musicStart.setImageResource(R.mipmap.second_music_pause);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for the timer's setProgress calls alike, so the elapsed label
        // follows either source.
        musicTime.setText(getTime(seekBar.getProgress(), false, arr));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens once, when the finger lifts; clearing the flag afterwards lets ticks
        // move the bar again.
        musicJump(seekBar.getProgress());
        isTouchSeek = false;
    }

    /**
     * musicChange receives the new index after a chapter has been prepared.
     */
    public interface MusicViewListeners {
        void musicChange(int current);
    }

    /**
     * musicWait is sent when a load starts, musicPlay once the player is prepared, and musicUpdate
     * after a chapter's saved time or duration changes.
     */
    public interface MusicViewListener {
        void musicPlay();

        void musicWait();

        void musicUpdate();
    }

    /**
     * Reads the playback settings of the stored user; musicNext uses its loop flag.
     */
    public PlayerEntity musicPlaySetting() {
        return SharePreferencesUtil.INSTANCE.getUser().getMine_play();
    }

    public void setListener(MusicViewListeners listener) {
        this.listener = listener;
    }

    private boolean isTouchSeek = false;

    /**
     * Last recorded player state: -2 after destroyView, -1 after musicData, 0 once a source is
     * set, 1 on error, 3 after start or a playing query, 4 paused, 5 stopped, 2 after speed,
     * duration or position calls.
     */
    private int state = -2;

    public void setMusicViewListener(MusicViewListener musicViewListener) {
        this.musicViewListener = musicViewListener;
    }

    /**
     * Sends the whole chapter list to the presenter; setPresenter must be called before a chapter
     * is prepared or progress is saved, since presenter is used without a null check.
     */
    public void up() {
        presenter.update(musicUrlList);
    }

    /**
     * Writes the chapter list, with its saved times and durations, into the stored user's current
     * course; nothing is written when there is no user or course.
     */
    private void save() {
        if (SharePreferencesUtil.INSTANCE.getUser() == null) {
            return;
        }
        UserEntity entity = SharePreferencesUtil.INSTANCE.getUser();
        if (entity.getMine_course() == null) {
            return;
        }
        entity.getMine_course().setMine_chapter(musicUrlList);
        SharePreferencesUtil.INSTANCE.setUser(entity);
        DataUtil.log("save()");
    }

    public void setPresenter(MainPresenter presenter) {
        this.presenter = presenter;
    }

}
