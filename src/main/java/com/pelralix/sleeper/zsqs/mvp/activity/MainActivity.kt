/*
 * Hosts the app's main screen: a bottom navigation bar that swaps four fragments in one container,
 * a mini player bar over shared playback state, and an in-app update flow. Playback state lives on
 * App.appInstance, either as a single music track with the player or as a chapter playlist in
 * musicView, and the chosen course and chapter index persist through SharePreferencesUtil.
 * initView builds the fragments and musicView before initBundleData fills the playlist, so that
 * order must hold, and onResume decides whether the bar shows. An update goes from
 * presenter.checkUp through checkUpSuccess, downFile and upApp to the system installer, with a
 * signature check before install.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager
import com.pelralix.sleeper.mts.utils.DownloadUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CourseListenerActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.widget.MusicView
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.entity.VersionEntity
import com.pelralix.sleeper.zsqs.music.Music
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.mvp.fragment.main.CurriculumFragment
import com.pelralix.sleeper.zsqs.mvp.fragment.main.MyFragment
import com.pelralix.sleeper.zsqs.mvp.iview.IMainView
import com.pelralix.sleeper.zsqs.mvp.presenter.MainPresenter
import com.pelralix.sleeper.zsqs.util.StatusBarCompat1
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MainActivity : BaseActivity(), IMainView, MusicView.MusicViewListeners {

    /**
     * Both callbacks are empty, so binding with this connection has no effect in this class.
     */
    var mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * isFullScreen is set here because the base class reads the layout id from this method; the
     * status bar is made translucent with dark icons, using the helper's generic and
     * vendor-specific variants.
     */
    override fun getContentViewId(): Int {
        isFullScreen = true
        StatusBarCompat1.translucentStatusBar(this)
        StatusBarCompat1.StatusBarLightMode(this, true)
        StatusBarCompat1.FlymeSetStatusBarLightMode(window, true)
        StatusBarCompat1.MIUISetStatusBarLightMode(window, true)
        return R.layout.activity_main
    }

    /**
     * Bundle key that stores the visible fragment index across recreation.
     */
    private val LAST_FRAGMENT_INDEX = "LAST_FRAGMENT_INDEX"
    /**
     * Index into fragmentList (0 to 3), not into bottomIds.
     */
    private var lastShowFragment = 0
    private val fragmentList: MutableList<Fragment> = ArrayList()
    /**
     * Fragment index i maps to bottomIds[i + 1]; navigation_one at bottomIds[0] has no fragment.
     */
    private val bottomIds: ArrayList<Int> = arrayListOf(R.id.navigation_one, R.id.navigation_two, R.id.navigation_three, R.id.navigation_offline, R.id.navigation_my)

    override fun initView() {
        nav_view.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        nav_view.labelVisibilityMode = android.support.design.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        // Three course-list fragments with arguments "2", "3" and "4", then the personal page,
        // give indexes 0 to 3.
        fragmentList.add(CurriculumFragment.newInstance("2"))
        fragmentList.add(CurriculumFragment.newInstance("3"))
        fragmentList.add(CurriculumFragment.newInstance("4"))
        fragmentList.add(MyFragment.newInstance())
        // Falls back to 0 when there is no saved state or no stored index.
        lastShowFragment = savedInstanceState?.getInt(LAST_FRAGMENT_INDEX, 0) ?: 0
        // Selecting the nav item also fires the listener, but checkSwitchFragment does nothing
        // because the index already equals lastShowFragment.
        nav_view.selectedItemId = bottomIds[lastShowFragment + 1]
        // The fragment tag is its index as a string, which switchFragment later looks up to avoid
        // adding it twice.
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, fragmentList[lastShowFragment], lastShowFragment.toString()).show(fragmentList[lastShowFragment])
                .commitAllowingStateLoss()
        // musicView must exist here, because initBundleData, onResume and close all dereference it
        // with !!.
        App.appInstance.musicView = MusicView(this)
        App.appInstance.musicView!!.setPresenter(presenter)
        App.appInstance.musicView!!.setListener(this)
        // The floating button opens the listener screen for the stored course; it assumes a stored
        // user.
        music_float.setOnClickListener { _ ->
            startActivity(Intent(this@MainActivity, CourseListenerActivity::class.java)
                    .putExtra("isMain", true)
                    .putExtra("second_course", SharePreferencesUtil.getUser()!!.mine_course)
            )
        }
    }

    /**
     * Created on first use, which initView triggers through setPresenter; this activity is passed
     * as both constructor arguments.
     */
    val presenter: MainPresenter by lazy { MainPresenter(this, this) }

    /**
     * The when branches subtract 1 to turn a nav position into a fragment index, e.g. bottomIds[3]
     * (offline) shows fragmentList[2].
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            bottomIds[1] -> {
                checkSwitchFragment(1 - 1)
                true
            }
            bottomIds[2] -> {
                checkSwitchFragment(2 - 1)
                true
            }
            bottomIds[3] -> {
                checkSwitchFragment(3 - 1)
                true
            }
            bottomIds[4] -> {
                checkSwitchFragment(4 - 1)
                true
            }
            else -> {
                // Returning false leaves the item unselected, which is the case for
                // navigation_one.
                false
            }
        }
    }

    /**
     * Restores two kinds of playback: a single saved track into App's player, and a course chapter
     * playlist into musicView.
     */
    override fun initBundleData() {
        val music = SharePreferencesUtil.getMusic()
        // An id of 0 or less means no saved track, so the player stays empty.
        if (music.id > 0) {
            DataUtil.log("musicChange()---" + music.title)
            App.appInstance.music = Music(music.title, "", music.album, music.url, music.time, 0L, "false", music.id)
            App.appInstance.initPlayer(false)
        }
        if (SharePreferencesUtil.getUser() != null) {
            val user = SharePreferencesUtil.getUser() as UserEntity
            if (user.mine_course != null) {
                val course = user.mine_course as CourseEntity
                // Loads the chapter list and moves to the saved chapter mine_current; the false
                // argument is passed through as given.
                if (course.mine_chapter != null && course.mine_chapter!!.isNotEmpty()) {
                    App.appInstance.musicView!!.musicData(course.mine_chapter, course.mine_current)
                    App.appInstance.musicView!!.musicStart(course.mine_current, false)
                }
            }
        }
        // Registering here pairs with the unregister in onDestroy and is needed for the tagged
        // @Subscriber methods to receive events.
        EventBus.getDefault().register(this)
        // A newer version reported by the presenter comes back through checkUpSuccess.
        presenter.checkUp()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The bar is hidden only when there is neither a playlist nor a single track.
        if (App.appInstance.musicView!!.musicUrlList.isEmpty() && App.appInstance.music == null) {
            llMusic.visibility = View.GONE
        } else {
            showMusic()
            llMusic.visibility = View.VISIBLE
        }
    }

    /**
     * Called by musicView when the chapter changes; it stores the new index so initBundleData can
     * resume at that chapter later.
     */
    override fun musicChange(current: Int) {
        if (SharePreferencesUtil.getUser() != null) {
            val user = SharePreferencesUtil.getUser() as UserEntity
            if (user.mine_course != null) {
                user.mine_course!!.mine_current = current
                SharePreferencesUtil.setUser(user)
                // The bar is refreshed only in playlist mode, since in single-track mode it shows
                // App's music instead.
                if (user.mine_two) {
                    updateMusicView()
                }
            }
        }
    }

    /**
     * Chooses which source the mini bar shows and wires its buttons to match.
     */
    private fun showMusic() {
        var isSecond = false
        if (SharePreferencesUtil.getUser() != null) {
            val user = SharePreferencesUtil.getUser() as UserEntity
            if (App.appInstance.music == null) {
                isSecond = user.mine_two
            }
            if (App.appInstance.musicView!!.musicUrlList.isEmpty()) {
                isSecond = user.mine_two
            }
            // This last assignment decides the result, so isSecond equals user.mine_two whenever a
            // user is stored, and false otherwise.
            isSecond = user.mine_two
            SharePreferencesUtil.setUser(user)
        }
        if (isSecond) {
            updateMusicView()
        } else {
            DataUtil.log("musicChange()---" + App.appInstance.music?.title)
            tvMusicTitle.text = App.appInstance.music?.title
            Glide.with(mContext)
                    .load(App.appInstance.music?.album)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher))
                    .into(ivImage)

            btn_play.setImageResource(if (App.appInstance.isPlaying()) R.mipmap.jz_pause_normal else R.mipmap.jz_play_normal)
            // The bar opens the chapter page for the current track with type 1.
            llMusic.setOnClickListener {
                if (App.appInstance.music != null) {
                    goActivity(ChapterActivity::class.java, mapOf("chapterId" to App.appInstance.music!!.id, "title" to App.appInstance.music!!.title, "type" to 1))
                }
            }
            // Toggles App's player; the icon is updated through the on_up_music_stated event.
            btn_play.setOnClickListener {
                if (App.appInstance.isPlaying()) {
                    App.appInstance.changePlayerStated(false)
                } else {
                    App.appInstance.changePlayerStated(true)
                }
            }
            // close(false) stops playback without exiting the app.
            ivClose.setOnClickListener {
                close(false)
                llMusic.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the playlist's current item; it does nothing while musicUrl is null.
     */
    private fun updateMusicView() {
        if (App.appInstance.musicView!!.musicUrl == null) return
        tvMusicTitle.text = App.appInstance.musicView!!.musicUrl.title
        Glide.with(mContext)
                .load(App.appInstance.musicView!!.musicUrl.image)
                .apply(RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher))
                .into(ivImage)

        btn_play.setImageResource(if (App.appInstance.musicView!!.playing(null)) R.mipmap.jz_pause_normal else R.mipmap.jz_play_normal)
        llMusic.setOnClickListener {
            startActivity(Intent(this@MainActivity, CourseListenerActivity::class.java)
                    .putExtra("isMain", true)
                    .putExtra("second_course", SharePreferencesUtil.getUser()!!.mine_course)
            )
        }
        // Toggles musicView and sets the icon right away from the new playing state.
        btn_play.setOnClickListener {
            if (App.appInstance.musicView!!.playing(null)) {
                App.appInstance.musicView!!.pause(null)
            } else {
                App.appInstance.musicView!!.start(null)
            }
            btn_play.setImageResource(if (App.appInstance.musicView!!.playing(null)) R.mipmap.jz_pause_normal else R.mipmap.jz_play_normal)
        }
        ivClose.setOnClickListener {
            close(false)
            llMusic.visibility = View.GONE
        }
    }

    /**
     * Receives play-state broadcasts tagged on_up_music_stated and swaps the play and pause icon.
     */
    @Subscriber(tag = "on_up_music_stated")
    fun upMusicTime(isPlay: Boolean) {
        btn_play.setImageResource(if (isPlay) R.mipmap.jz_pause_normal else R.mipmap.jz_play_normal)
    }

    /**
     * Reselecting the visible tab is a no-op, so no empty transaction is committed.
     */
    private fun checkSwitchFragment(checkFragment: Int) {
        if (lastShowFragment != checkFragment) {
            switchFragment(lastShowFragment, checkFragment)
            lastShowFragment = checkFragment
        }
    }

    private fun switchFragment(lastIndex: Int, index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(fragmentList[lastIndex])
        // Runs earlier pending transactions, such as the initial add, so that isAdded and
        // findFragmentByTag report their effect.
        supportFragmentManager.executePendingTransactions()
        // Both checks must fail before adding, so a fragment already restored under its tag is not
        // added a second time.
        if (!fragmentList[index].isAdded && supportFragmentManager.findFragmentByTag(index.toString()) == null) {
            transaction.add(R.id.frameLayout, fragmentList[index], index.toString())
        }
        transaction.show(fragmentList[index]).commitAllowingStateLoss()
    }

    /**
     * Only the visible fragment index is written into the bundle.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(LAST_FRAGMENT_INDEX, lastShowFragment)
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private var lastExit = 0L
    override fun onBackPressed() {
        // Two presses within 3000 ms exit: a press at 10000 sets lastExit, one at 12500 gives 2500
        // and closes, while one at 13500 shows the toast again and resets lastExit.
        if (Date().time - lastExit < 3000) {
            close()
        } else {
            showToast("再按一次退出")
            lastExit = Date().time
        }
    }

    @SuppressLint("CheckResult")
    override fun checkUpSuccess(result: VersionEntity) {
        val version = result.version
        // A null server version counts as 0, so no update starts then.
        if ((version ?: 0) > getVersionCode()) {
            val rxPermissions = RxPermissions(this) // where this is an Activity or Fragment instance
            // requestEachCombined emits one combined result that is granted only when both storage
            // permissions are granted.
            rxPermissions
                    .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        if (permission.granted) {
                            // The app closes on either refusal branch, so the update cannot be
                            // skipped by refusing.
                            downFile(result.url)
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            showToast("您已拒绝权限申请")
                            close()
                        } else {
                            showToast("您已拒绝权限申请，请前往设置>应用管理>权限管理打开权限")
                            close()
                        }
                    }
        }
    }

    /**
     * Stops both playback sources; only the default isExit = true closes the whole app through the
     * activity stack.
     */
    fun close(isExit: Boolean = true) {
        App.appInstance.destroyPlayer()
        App.appInstance.musicView!!.pause(null)
        if (isExit) {
            ActivityStackManager.getInstance().exitApp(mContext)
        }
    }

    /**
     * Returns 0 when the package info lookup throws.
     */
    fun getVersionCode(): Int {
        var verCode = 0
        val packageManager = mContext.packageManager
        try {
            val packInfo = packageManager.getPackageInfo(mContext.packageName, 0)
            verCode = packInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return verCode
    }

    var progressDialogDown: ProgressDialog? = null
    /**
     * Shows a modal horizontal progress dialog from 0 to 100 and downloads the APK to the external
     * storage root as bixin.apk.
     */
    fun downFile(url: String) {
        progressDialogDown = ProgressDialog(mContext)
        progressDialogDown?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialogDown?.setTitle("正在下载")
        progressDialogDown?.setMessage("请稍后...")
        progressDialogDown?.progress = 0
        progressDialogDown?.max = 100
        progressDialogDown?.show()
        progressDialogDown?.setCancelable(false)
        // Progress values from the listener feed straight into the dialog, so they are expected in
        // 0 to 100; on failure the dialog closes and nothing is installed.
        DownloadUtil.get().download(url, Environment.getExternalStorageDirectory().absolutePath, "bixin.apk", object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                progressDialogDown?.dismiss()
                upApp(file)
            }

            override fun onDownloading(progress: Int) {
                progressDialogDown?.progress = progress
            }

            override fun onDownloadFailed(e: Exception) {
                progressDialogDown?.dismiss()
            }
        })
    }

    var aFile: File? = null
    /**
     * Stops without any prompt if the file is missing or signed differently; otherwise the file is
     * kept in aFile for onActivityResult.
     */
    fun upApp(apkfile: File) {
        if (!apkfile.exists()) return
        if (!hasMatchingSignature(apkfile)) return
        aFile = apkfile
        // From Android O the user is first sent to the unknown-sources setting; installation then
        // resumes in onActivityResult under request code 10086.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle("安装新版本")
            builder.setMessage("安装应用需要打开安装权限，请去设置中开启权限")
            builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton("确定") { di, i ->
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    startActivityForResult(intent, 10086)
                }
            }
            runOnUiThread { builder.show() }
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // From Android N a content URI from FileProvider with a read grant is used; older
            // versions take a file URI and a new task flag.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.tbruyelle.rxpermissions2.fileprovider", apkfile), "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive")
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
    }

    /**
     * Runs after the user returns from the unknown-sources setting and repeats upApp's checks
     * before opening the installer, because the file could change in between.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10086 && aFile != null) {
            if (!aFile!!.exists() || !hasMatchingSignature(aFile!!)) return
            val intent = Intent(Intent.ACTION_VIEW)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.tbruyelle.rxpermissions2.fileprovider", aFile!!), "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(aFile), "application/vnd.android.package-archive")
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
    }

    /**
     * The update is accepted only when the archive's package name equals this app's and its
     * signature set equals the installed one, e.g. a same-named APK with another signer gives
     * false.
     */
    @Suppress("DEPRECATION")
    private fun hasMatchingSignature(apkfile: File): Boolean {
        val pm = mContext.packageManager
        return try {
            // A file that cannot be parsed as a package yields null and so false.
            val archive = pm.getPackageArchiveInfo(apkfile.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
            val installed = pm.getPackageInfo(mContext.packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures
            val installedSigs = installed.signatures
            archive.packageName == installed.packageName &&
                    archiveSigs != null && archiveSigs.isNotEmpty() &&
                    installedSigs != null && archiveSigs.toSet() == installedSigs.toSet()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any lookup failure counts as a mismatch, so the install is not offered.
            false
        }
    }

    /**
     * 绑定音乐播放Service通知
     */
    @Subscriber(tag = "bind_service")
    fun toBindService(msg: String) {
    }
}
