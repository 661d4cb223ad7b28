/*
 * Collects a handwritten signature after the user accepts an agreement dialog, then uploads it.
 * initView wires the pad's signed and cleared events to both buttons. On save it requests storage
 * permissions and passes the pad's bitmap, through saveImageBackFile, to a lazily built
 * ImageUpPresenter, which reports back through upFileSuccess.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.Manifest
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.Button
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.IImageUpView
import com.pelralix.sleeper.zsqs.mvp.presenter.ImageUpPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.pelralix.sleeper.zsqs.widget.signature.SignatureView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.ActivityEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class SignActivity : BaseActivity(), IImageUpView {
    var mSignaturePad: SignatureView? = null
    private var mClearButton: Button? = null
    private var mSaveButton: Button? = null

    @Throws(IOException::class)
    fun saveBitmapToJPG(bitmap: Bitmap, photo: File) {
        val newBitmap = Bitmap.createBitmap(
            bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(newBitmap)
        // JPEG keeps no alpha channel, so the white fill gives transparent areas around the
        // strokes a white background.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val stream: OutputStream = FileOutputStream(photo)
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        stream.close()
    }

    override fun getContentViewId(): Int = R.layout.activity_sign

    override fun initBundleData() {
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("请签名", this)
        // Confirming only dismisses the dialog, while cancelling finishes the activity, so the pad
        // is only usable after accepting.
        val dialog = AlertDialog.Builder(this)
            .setTitle("VIP会员课程代理协议")
            .setMessage("”VIP会员课程代理协议\n尊敬的VIP会员，您好：\n" +
                    "首先感谢您对我们的支持！\n" +
                    "您在学习”睿智情商”APP线上课程时，即获得VIP会员资格。当您点击本页面的“确认”及在下一页进行“签字“，我们将视为您自愿将本课程推广给其他人学习，成为一名情商推广人员。为了让更多的人学习”睿智情商”课程，实现”全民轻松学情商”的目标，我们共同来维护”睿智情商”的权利和义务：\n" +
                    "1、您可以通过推广”睿智情商”APP线上课程，并获取对应的收益；\n" +
                    "2、明确”睿智情商”的定义和内容，并进行正确的推广；\n" +
                    "3、不得做出损害”睿智情商”名誉的事情；\n" +
                    "4、因为版权限制，您不可以将本APP内的音频，录音发给任何人。一经发现，我们将追究您的一切法律责任！\n" +
                    "\u00a0期待您能通过本课程的学习，实现个人幸福，家庭幸福！\n" +
                    "示例企业\n" +
                    "2020年2月24日")
            .setPositiveButton(
                "确认"
            ) { dialog, which ->
                // 仅关闭对话框
            }
            .setNegativeButton(
                "取消"
            ) { dialog, which ->
                finish()
            }.create()
        dialog.show()
        mSignaturePad = findViewById(R.id.signature_pad)
        // Save and clear are switched together: both enabled when the pad reports a signature,
        // both disabled when it is cleared.
        mSignaturePad!!.setOnSignedListener(object : SignatureView.OnSignedListener {
            override fun onSigned() {
                mSaveButton!!.isEnabled = true
                mClearButton!!.isEnabled = true
            }

            override fun onClear() {
                mSaveButton!!.isEnabled = false
                mClearButton!!.isEnabled = false
            }
        })
        mClearButton = findViewById(R.id.clear_button)
        mSaveButton = findViewById(R.id.save_button)
        mClearButton!!.setOnClickListener {
            mSignaturePad!!.clear()
        }
        mSaveButton!!.setOnClickListener {
            val bitmap =
                mSignaturePad!!.getSignatureBitmap()
            // requestEachCombined emits one combined result, granted only when both storage
            // permissions are granted; otherwise a toast points to the settings and nothing is
            // uploaded.
            RxPermissions(this)
                .requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { permission ->
                    if (permission.granted) {
                        filePresenter.upFileBase64(saveImageBackFile(bitmap))
                    } else {
                        showToast("您已拒绝权限申请，请前往设置>应用管理>权限管理打开权限")
                    }
                }
        }
    }

    /**
     * Built on first access, which is the first granted save; this activity serves as both context
     * and the view it reports to.
     */
    private val filePresenter by lazy {
        ImageUpPresenter<ActivityEvent>(this, this)
    }

    /**
     * The returned list is not read; a successful upload just shows a toast and closes the screen.
     */
    override fun upFileSuccess(list: MutableList<String>) {
        showToast("保存成功")
        finish()
    }
}
