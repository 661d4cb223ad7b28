/*
 * Shows a course purchase screen with three course options, an invitation code field and a choice
 * of two payment channels, and starts the selected payment. The module list comes from the
 * presenter and drives the option images, the introduction HTML and whether the code field is
 * locked. A six-character code, or one supplied with the module list, is checked through the
 * presenter, and the returned user becomes the inviter whose code is sent with the order. Alipay
 * runs on a worker thread and reports back through a handler, while the WeChat path hands the
 * server's fields to a pay builder.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.makeramen.roundedimageview.RoundedImageView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.AliPayEntity
import com.pelralix.sleeper.zsqs.entity.ModEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.entity.WxPayEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ICoursePayView
import com.pelralix.sleeper.zsqs.mvp.presenter.CoursePayPresenter
import com.pelralix.sleeper.zsqs.util.WXPayUtils
import com.pelralix.sleeper.zsqs.widget.TitleView

class CoursePayActivity : BaseActivity(), TextWatcher, ICoursePayView {
    /**
     * Tags the message that carries the Alipay result, so the handler ignores any other message.
     */
    val SDK_PAY_FLAG = 1
    /**
     * The index into this list is always modularId - 1, so module ids are expected to be 1 to 3.
     */
    var courseRadios = arrayListOf(R.id.courseARadioButton, R.id.courseBRadioButton, R.id.courseCRadioButton)
    var modularId: Int = 1
    val presenter: CoursePayPresenter by lazy {
        CoursePayPresenter(this@CoursePayActivity, this@CoursePayActivity)
    }
    /**
     * Starts empty, so the size checks in checkCourse skip loading HTML until the list arrives.
     */
    var modList: List<ModEntity> = ArrayList()
    private var parentCode: String? = null
    /**
     * Set by checkInvitationCodeSuccess; its invitationCode is sent with either payment, or ""
     * while no code has been verified.
     */
    var parentUser: UserEntity? = null

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // A resultStatus of "9000" is the only success case: it sets result code 1 and
                // closes the screen. Any other status only shows a toast and keeps the screen
                // open.
                val payResult = msg.obj as Map<String, String>
                if (TextUtils.equals(payResult["resultStatus"], "9000")) {
                    Toast.makeText(this@CoursePayActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    setResult(1)
                    finish()
                } else {
                    Toast.makeText(this@CoursePayActivity, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_course_pay
    }

    override fun initView() {
        val titleView = findViewById<TitleView>(R.id.titleView)
        titleView.initTitle("购买课程", this)
        // modularId defaults to 1, and any value outside 1 to 3 makes the list index below go out
        // of range.
        modularId = intent.getIntExtra("modularId", 1)
        (findViewById<View>(courseRadios[modularId - 1]) as RadioButton).isChecked = true

        // While modList is still empty, this only sets modularId and the layout visibility. The
        // introduction is loaded later in getModListSuccess.
        checkCourse(courseRadios[modularId - 1])
        (findViewById<RadioGroup>(R.id.rgCourse)).setOnCheckedChangeListener { _, i ->
            checkCourse(i)
        }

        (findViewById<EditText>(R.id.codeEdit)).addTextChangedListener(this@CoursePayActivity)
        (findViewById<Button>(R.id.btnSubmit)).setOnClickListener {
            // If neither payment option is checked, the click does nothing. Both calls take the
            // order code from cCode, not from codeEdit.
            when (findViewById<RadioGroup>(R.id.payRadioGroup).checkedRadioButtonId) {
                R.id.aliRadioButton -> {
                    presenter.aliPay(modularId, parentUser?.invitationCode ?: "", findViewById<EditText>(R.id.cCode).text.toString())
                }
                R.id.wxRadioButton -> {
                    presenter.wxPay(modularId, parentUser?.invitationCode ?: "", findViewById<EditText>(R.id.cCode).text.toString())
                }
            }
        }
    }

    override fun initBundleData() {
        presenter.getModList()
    }

    /**
     * Each module's cover image, loaded with rounded corners, becomes the background of the radio
     * button at index mod.id - 1.
     */
    override fun getModListSuccess(result: List<ModEntity>) {
        modList = result.toMutableList()

        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(8))
        for (mod in modList!!) {
            Glide.with(mContext)
                .load(mod.cover)
                .apply(requestOptions)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val drawable = resource
                        (findViewById<View>(courseRadios[mod.id - 1]) as RadioButton).background = drawable
                    }
                })
        }
        if (modList!!.isNotEmpty()) {
            // A parent invitation code from the server locks the code field
            parentCode = modList!![0].parentCode
            // A non-blank parent code fills and disables the code field and is verified at once.
            // With a blank or missing code, the field stays editable.
            if (parentCode != null && !parentCode!!.isBlank()) {
                (findViewById<EditText>(R.id.codeEdit)).setText(SpannableStringBuilder(parentCode))
                (findViewById<EditText>(R.id.codeEdit)).isEnabled = false
                // A positive stated value also removes focus, so the locked field cannot be
                // selected at all.
                if (modList!![0].stated > 0) {
                    (findViewById<EditText>(R.id.codeEdit)).isFocusable = false
                    (findViewById<EditText>(R.id.codeEdit)).isFocusableInTouchMode = false
                }
                presenter.checkInvitationCode(parentCode ?: "")

            } else {
                (findViewById<EditText>(R.id.codeEdit)).isEnabled = true
            }

            (findViewById<WebView>(R.id.webView)).loadDataWithBaseURL(null, modList!![modularId - 1].introduce,
                "text/html", "UTF-8", null);
        }
    }

    /**
     * Maps the checked radio id to modularId. Course A shows abLayout, course C shows cLayout, and
     * any other id, course B included, gives module 2 and hides both. Each branch loads that
     * module's introduction only when modList is long enough, for example size 2 for module 2.
     */
    private fun checkCourse(i: Int) {
        when (i) {
            R.id.courseARadioButton -> {
                modularId = 1
                (findViewById<LinearLayout>(R.id.cLayout)).visibility = View.GONE
                (findViewById<ConstraintLayout>(R.id.abLayout)).visibility = View.VISIBLE
                if (modList.isNotEmpty()) {
                    (findViewById<WebView>(R.id.webView)).loadDataWithBaseURL(null,
                        "<html><body><div >${modList!![0].introduce}</div><body></html>",
                        "text/html", "UTF-8", null);
                }
            }
            R.id.courseCRadioButton -> {
                modularId = 3
                (findViewById<LinearLayout>(R.id.cLayout)).visibility = View.VISIBLE
                (findViewById<ConstraintLayout>(R.id.abLayout)).visibility = View.GONE
                if (modList.size > 2) {
                    (findViewById<WebView>(R.id.webView)).loadDataWithBaseURL(null,
                        "<html><body ><div >${modList!![2].introduce}</div><body></html>",
                        "text/html", "UTF-8", null);
                }
            }
            else -> {
                modularId = 2
                (findViewById<LinearLayout>(R.id.cLayout)).visibility = View.GONE
                (findViewById<ConstraintLayout>(R.id.abLayout)).visibility = View.GONE
                if (modList.size > 1) {
                    (findViewById<WebView>(R.id.webView)).loadDataWithBaseURL(null,
                        "<html><body><div >${modList!![1].introduce}</div><body></html>",
                        "text/html", "UTF-8", null);
                }
            }
        }
    }

    /**
     * Copies the typed code into the stored user only when its parentCode is null or blank, so an
     * existing inviter is kept, then closes the screen.
     */
    override fun buySuccess(i: Int) {
        val user = SharePreferencesUtil.getUser()
        if (user?.parentCode.isNullOrBlank()) {
            user?.parentCode = findViewById<EditText>(R.id.codeEdit).text.toString()
        }
        showToast("支付成功")
        finish()
    }

    /**
     * A null result still clears parentUser, so later orders send an empty inviter code, but the
     * avatar and name already shown stay in place.
     */
    override fun checkInvitationCodeSuccess(result: UserEntity?) {
        parentUser = result
        result?.let {
            GlideUtil.ImageLoad(mContext, result.head, findViewById<RoundedImageView>(R.id.userHead))
            (findViewById<TextView>(R.id.userName)).text = it.name
        }
    }

    override fun aliPaySuccess(data: AliPayEntity) {
        // payV2 blocks until the Alipay flow ends, so it runs on a separate thread. Its result map
        // is posted to mHandler, which handles it on the thread that created the activity.
        val payRunnable = Runnable {
            val alipay = PayTask(this@CoursePayActivity)
            val result = alipay.payV2(data.body, true)
            MLogger.i(result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun wxPaySuccess(result: WxPayEntity) {
        // Copies the server's prepay fields into the builder one to one, then starts the payment
        // with this activity as context.
        WXPayUtils.WXPayBuilder()
            .setAppId(result.appid)
            .setPartnerId(result.partnerid)
            .setPrepayId(result.prepayid)
            .setPackageValue(result.`package`)
            .setNonceStr(result.noncestr)
            .setTimeStamp(result.timestamp)
            .setSign(result.sign)
            .build()
            .toWXPayNotSign(this)
    }

    /**
     * A check runs each time the text reaches exactly six characters. Shorter or longer text sends
     * nothing and leaves parentUser unchanged.
     */
    override fun afterTextChanged(s: Editable) {
        // A complete invitation code has six characters
        if (s.length == 6) {
            presenter.checkInvitationCode(s.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
