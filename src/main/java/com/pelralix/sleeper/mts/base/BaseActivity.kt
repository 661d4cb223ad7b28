/*
 * Base activity that wires each screen's setup, loading dialogs, toasts and image picking into one
 * lifecycle. onCreate registers the activity, inflates the layout and then calls the subclass
 * hooks initView and initBundleData, in that order. Loading and toast calls are posted to a
 * main-thread Handler, so they can be made off the UI thread. Image picking runs choose, then
 * Matisse, then onActivityResult, which either compresses each file with Luban or crops the first
 * image to a 150x150 bitmap, and every result ends in onImageGet.
 */
package com.pelralix.sleeper.mts.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import com.githang.statusbar.StatusBarCompat
import com.pelralix.sleeper.mts.tools.glide.GlideEngine
import com.pelralix.sleeper.mts.tools.listener.LifeCycleListener
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager
import com.pelralix.sleeper.mts.utils.AppUtil
import com.pelralix.sleeper.mts.widget.InitProgress
import com.pelralix.sleeper.mts.widget.LoadProgress
import com.pelralix.sleeper.secondexpect.zlibrary.ScreenUtil
import com.pelralix.sleeper.zsqs.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.Date
import kotlin.properties.Delegates
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

abstract class BaseActivity : RxAppCompatActivity(), IBaseView {

    /**
     * Only one listener is held; setting a new one replaces the old, and each lifecycle callback
     * reaches it after the framework's super call.
     */
    private var mListener: LifeCycleListener? = null

    var initDialog: InitProgress? = null
    var progressDialog: LoadProgress? = null
    /**
     * Set at the very start of onDestroy, so initLoading and a queued SHOWLOAD message that arrive
     * later do nothing.
     */
    var isDestroy = false
    var isFullScreen = false
    /**
     * Message codes read by the handler; SHOWLOAD, DISMISSLOAD and SHOWTOAST must stay distinct.
     */
    val SHOWLOAD = 1
    val DISMISSLOAD = 2
    val SHOWTOAST = 3
    /**
     * One Toast is reused, so a new message replaces the text already showing instead of stacking
     * another toast.
     */
    private var toast: Toast? = null

    fun setOnLifeCycleListener(listener: LifeCycleListener){
        this.mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener only sees onCreate if it was set before this runs, for example in a
        // subclass before it calls super.onCreate.
        mListener?.let {
            it.onCreate(savedInstanceState)
        }
        // Pushed on create and removed in onDestroy, so the stack holds only activities that have
        // not been destroyed.
        ActivityStackManager.getInstance().push(this)
        this.savedInstanceState = savedInstanceState
        setContentView(getContentViewId())
        // Shared screen size is overwritten on every activity create, so it reflects the most
        // recently created screen.
        ScreenUtil.width = resources.displayMetrics.widthPixels
        ScreenUtil.height = resources.displayMetrics.heightPixels
        // Assigned before initView so subclasses can use mContext there; reading it earlier throws
        // IllegalStateException because of Delegates.notNull.
        mContext = this

        // isFullScreen must be set before super.onCreate, for example in a property initializer,
        // or the white status bar with dark icons is applied anyway.
        if (!isFullScreen)
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        initView()
        initBundleData()
    }
    /**
     * 这个Context对象
     */
    var mContext: Context by Delegates.notNull()

    /**
     * 启动页面
     */
    fun goActivity(clazz: Class<*>,map: Map<String,Any> = mapOf()){
        // Each map entry becomes an extra. For example mapOf("id" to 5) uses the Int overload,
        // while a Long or Boolean falls through to the Serializable branch.
        val intent = Intent(this,clazz)
        for (item in map.entries){
            val value = item.value
            // Branch order matters, because String, Int and Float are also Serializable; a value
            // that is neither Serializable nor Parcelable is silently dropped.
            when(value){
                is String ->{
                    intent.putExtra(item.key,value)
                }
                is Int ->{
                    intent.putExtra(item.key,value)
                }
                is Float ->{
                    intent.putExtra(item.key,value)
                }
                is Serializable ->{
                    intent.putExtra(item.key,value)
                }
                is Parcelable ->{
                    intent.putExtra(item.key,value)
                }
            }
        }
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        mListener?.let {
            it.onStart()
        }
    }

    override fun onRestart() {
        super.onRestart()
        mListener?.let {
            it.onRestart()
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        mListener?.let {
            it.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        mListener?.let {
            it.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        mListener?.let {
            it.onStop()
        }
    }

    override fun onDestroy() {
        isDestroy = true
        super.onDestroy()
        toast = null
        // Dialogs are dismissed here so they do not outlive the destroyed window; the progress
        // dialog is also cleared so it is not reused.
        progressDialog?.dismiss()
        progressDialog = null
        initDialog?.dismiss()
        mListener?.let {
            it.onDestroy()
        }
        ActivityStackManager.getInstance().remove(this)
    }


    /**
     * 显示加载的Dialog
     */
    protected fun showProgressDialog(message: String) {
        showProgressDialog(message, true, true)
    }
    /**
     * The dialog is built once and reused; each call only updates its message and how it can be
     * cancelled.
     */
    private fun showProgressDialog(message: String, back: Boolean, touch: Boolean) {
        if (progressDialog == null) {
            progressDialog = LoadProgress(this, R.style.MDialog)
        }
        progressDialog?.setMessage(message)
        progressDialog?.setCancelable(back)
        progressDialog?.setCanceledOnTouchOutside(touch)
        progressDialog?.show()
    }
    /**取消的加载的dialog*/
    protected fun dismissProgressDialog() {
        if (progressDialog != null&&progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }



    /**
     * Posted rather than shown directly, so it can be called from any thread; the dialog shows an
     * empty message and cannot be cancelled by back or by an outside touch.
     */
    override fun showLoading() {
        var message = Message()
        message.what = SHOWLOAD
        message.obj = ""
        handler.sendMessage(message)
    }
    /**
     * Runs immediately on the calling thread, so unlike the no-argument form it must be called on
     * the UI thread.
     */
    override fun showLoading(msg: String) {
        showProgressDialog(msg, false, false)
    }
    override fun closeLoading() {
        var message = Message()
        message.what = DISMISSLOAD
        message.obj = ""
        handler.sendMessage(message)
    }

    /**
     * A full-screen white dialog is created once, on the first call; later calls only reset its
     * message and cancel flags and show it again.
     */
    override fun initLoading(){
        if (isDestroy){
            return
        }
        if (initDialog == null) {
            initDialog = InitProgress(this)
            val window = initDialog!!.window!!
            val attr = window.attributes
            attr.alpha = 10f
            attr.gravity = Gravity.CENTER_HORIZONTAL
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = resources.displayMetrics.heightPixels
            attr.y = 0
            attr.x = 0
            window.attributes = attr

            window.decorView.setBackgroundColor(Color.WHITE)
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.minimumWidth = resources.displayMetrics.widthPixels
            window.setWindowAnimations(R.style.CustomDialog)
            initDialog?.setCanceledOnTouchOutside(true)
            initDialog?.setTitle(this)
            // Back both closes the dialog and finishes the activity, because setCancelable(false)
            // keeps back from just dismissing it.
            initDialog?.setOnKeyListener { dialog, keyCode, keyEvent ->
                if (keyCode== KeyEvent.KEYCODE_BACK){
                    dialog?.dismiss()
                    finish()
                    true
                }else{
                    false
                }
            }

        }

        initDialog?.setMessage("加载中")
        // These flags are applied on every show, so the outside-touch setting made during creation
        // never takes effect.
        initDialog?.setCanceledOnTouchOutside(false)
        initDialog?.setCancelable(false)
        initDialog?.show()
    }

    override fun closeInitLoading(){
        if (initDialog != null&&initDialog!!.isShowing) {
            initDialog!!.dismiss()
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                SHOWLOAD ->{
                    if (!isDestroy) showProgressDialog(msg.obj.toString(), false, false)
                }
                DISMISSLOAD -> {
                    if (progressDialog != null&&progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
                SHOWTOAST ->{
                    getToast()?.setText(msg.obj.toString())
                    getToast()?.show()
                }
            }
        }
    }


    /**
     * Creates the Toast lazily; after onDestroy clears it, a later call builds a new one.
     */
    private fun getToast(): Toast? {
        if (toast==null){
            toast =   Toast.makeText(this, "", Toast.LENGTH_SHORT)
        }
        return toast
    }
    /**
     * Posted through the handler so a toast can be requested from a background thread.
     */
    override fun showToast(msg: String) {
        var message = Message()
        message.what = SHOWTOAST
        message.obj = msg
        handler.sendMessage(message)
    }
    fun cancelToast(){
        if (getToast()!=null){
            getToast()?.cancel()
        }
    }

    override fun initError() {

    }

    abstract fun getContentViewId(): Int

    abstract fun initBundleData()

    abstract  fun initView()

    /**
     * Holds the bundle from the last onCreate, so subclasses can read it in initView or
     * initBundleData.
     */
    protected var savedInstanceState: Bundle? = null

    /**
     * Only RESULT_OK is handled; a cancelled picker or crop leaves no callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode== Activity.RESULT_OK){
            if(requestCode==IMAGE_REQUEST_CODE_CHOOSE){
                val paths = Matisse.obtainPathResult(data)
                for (path in paths){
                    // Luban runs once per selected path, so onImageGet fires once for each image
                    // that compresses successfully.
                    Luban(path)//压缩图片
                }
            }else if(requestCode==IMAGE_REQUEST_CODE_CHOOSE_CLIP){
                // Only the first selected Uri is cropped; choose limits a clip pick to one image.
                val mSelected = Matisse.obtainResult(data)
                if (mSelected.isNotEmpty()){
                    // Asks for a 1:1 crop scaled to 150x150 and returned inline as a bitmap, which
                    // is read back under request code 333.
                    val intent = Intent("com.android.camera.action.CROP") //剪辑
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    intent.setDataAndType(mSelected[0], "image/*")
                    intent.putExtra("crop", "true")
                    intent.putExtra("aspectX", 1) // 裁剪框比例
                    intent.putExtra("aspectY", 1)
                    intent.putExtra("outputX", 150) // 输出图片大小
                    intent.putExtra("outputY", 150)
                    intent.putExtra("return-data", true)
                    startActivityForResult(intent, CLIP_REQUEST_CODE)
                }

            }else if(requestCode== CLIP_REQUEST_CODE){
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        // Returns without a callback if the "data" extra is missing or is not a
                        // Bitmap.
                        val bitmap = extras.getParcelable<Parcelable>("data") as? Bitmap ?: return
                        val path = saveImage(bitmap)
                        if (!path.isNullOrBlank()){
                            onImageGet(CLIP_REQUEST_CODE,File(path))
                        }
                    }
                }
            }
        }

    }

    //保存bitmap到本地
    fun saveImage(bmp: Bitmap?): String?{
        // Writes to the external storage root, named by the current time in milliseconds, and
        // returns the absolute path, or null on IOException.
        val storage = File(Environment.getExternalStorageDirectory().path)
        if (!storage.exists()) {
            storage.mkdir()
        }
        val file = File(storage,"${Date().time}.jpg")
        return try {
            val out = FileOutputStream(file)
            // If bmp is null nothing is written, but the empty file is still created and its path
            // returned.
            bmp?.compress(Bitmap.CompressFormat.PNG,60,out)
            out.flush()
            out.close()
            MLogger.e(file.absolutePath)
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    //保存bitmap到本地
    fun saveImageBackFile(bmp: Bitmap?): File?{
        // Same steps as saveImage, but returns the File itself instead of its path.
        val storage = File(Environment.getExternalStorageDirectory().path)
        if (!storage.exists()) {
            storage.mkdir()
        }
        val file = File(storage,"${Date().time}.jpg")
        return try {
            val out = FileOutputStream(file)
            bmp?.compress(Bitmap.CompressFormat.PNG,60,out)
            out.flush()
            out.close()
            MLogger.e(file.absolutePath)
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    }

    //图片压缩
    protected fun Luban(imgUri: String) {
        // Uses Luban's default output location, skips compressing files under the 100 threshold,
        // and its filter returns false for empty paths and .gif files.
        val file = File(imgUri)
        Luban.with(this)
            .load(file)
            .ignoreBy(100)
            .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
            .setCompressListener(object: OnCompressListener{
                override fun onStart() {

                }

                // The result is reported as IMAGE_REQUEST_CODE_CHOOSE even though it did not come
                // from onActivityResult directly.
                override fun onSuccess(file: File) {
                    onImageGet(IMAGE_REQUEST_CODE_CHOOSE,file)
                }

                override fun onError(e: Throwable) {
                    showToast("图片格式错误")
                }

            }).launch()
    }

    //返回图片，子类重写单张
    protected open fun onImageGet(file: File) {}

    /**
     * Subclasses override this form to tell crop results (333) from picked images (111); by
     * default it forwards to the single-argument form.
     */
    protected open fun onImageGet(requestCode: Int,file: File) {
        onImageGet(file)
    }

    //选择图片方式
    @SuppressLint("CheckResult")
    protected fun choose(maxSelectSize: Int = 1,useCamera : Boolean = false,clip : Boolean = false){
        // All three permissions are requested together as one combined result, so granted is true
        // only when every one of them was granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe {
                if(it.granted){
                    // A clip pick is limited to one image and returns under code 311 instead of
                    // 111; the capture authority is the package name plus ".fileprovider".
                    Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .maxSelectable(if (clip) 1 else maxSelectSize)
                        .addFilter(object : Filter() {
                            override fun constraints(): Set<MimeType> = MimeType.ofImage()

                            // Returning null here accepts every image.
                            override fun filter(context: Context?, item: Item?): IncapableCause? = null
                        })
                        .countable(true)
                        .capture(useCamera)
                        .captureStrategy(CaptureStrategy(true,"${AppUtil.getPackageName(this)}.fileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(GlideEngine())
                        .forResult(if (clip) IMAGE_REQUEST_CODE_CHOOSE_CLIP else IMAGE_REQUEST_CODE_CHOOSE)


                }else{
                    // A rationale flag that is still true means the user can be asked again;
                    // otherwise they are pointed to the system settings.
                    if(it.shouldShowRequestPermissionRationale){
                        //再次询问
                        showToast("您已拒绝权限申请")
                    }else{
                        //为勾选再次询问
                        showToast("您已拒绝权限申请，请前往设置>应用管理>权限管理打开权限")
                    }
                }
            }
    }
    /**
     * Instance values rather than constants; all three must stay distinct because onActivityResult
     * tells the flows apart by them.
     */
    val IMAGE_REQUEST_CODE_CHOOSE : Int = 111
    val IMAGE_REQUEST_CODE_CHOOSE_CLIP : Int = 311
    val CLIP_REQUEST_CODE = 333


}
