/*
 * Runs the screen for buying one course or its whole category. It shows the course in a list, a
 * price that follows the chosen option, and the inviter found from a code. initView registers a
 * broadcast receiver and asks the presenter to check the code. Submit asks the presenter to buy,
 * and the presenter calls back buy with a PayEntity that picks Alipay on a worker thread, WeChat
 * Pay, or an order already paid. buyType, set on each click, decides whether a later "dakaxiu"
 * broadcast closes the screen as a course purchase or a VIP one.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.makeramen.roundedimageview.RoundedImageView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager
import com.pelralix.sleeper.secondexpect.adapter.CourseAdapter
import com.pelralix.sleeper.secondexpect.adapter.PayEntity
import com.pelralix.sleeper.secondexpect.presenter.iview.DakaxiuBuyActivityPresenter
import com.pelralix.sleeper.secondexpect.presenter.iview.IDakaxiuBuyActivityView
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.util.WXPayUtils
import com.pelralix.sleeper.zsqs.widget.DrawableRadioButton
import com.pelralix.sleeper.zsqs.widget.TitleView

class DakaxiuBuyActivity : BaseActivity(),View.OnClickListener,
        IDakaxiuBuyActivityView, TextWatcher {
    /**
     * Read from the intent extra in initView; most methods here dereference it with !!, so they
     * rely on that extra being present.
     */
    var course: CourseEntity? = null
    /**
     * 0 after submit, 1 after opening the VIP payment screen; the receiver reads it to choose
     * alreayVip or alreayCourse.
     */
    var buyType = 0
    var courseAdapter: CourseAdapter? = null
    var parentUser: UserEntity? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_dakaxiu_buy
    }

    override fun initBundleData() {
    }

    /**
     * Built lazily on first use, which is the checkInvitationCode call at the end of initView,
     * after the views exist.
     */
    val presenter by lazy{
        DakaxiuBuyActivityPresenter(this,this)
    }


    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("购买课程",this)
        // The receiver is registered here and unregistered in onDestroy; unregistering a receiver
        // that was never registered throws, so the two calls must stay paired.
        val intentFilter = IntentFilter()
        intentFilter.addAction("dakaxiu")
        //注册广播接收者
        registerReceiver(receiver, intentFilter)
        course  = intent.getSerializableExtra("course") as CourseEntity?
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        courseAdapter = CourseAdapter(2,0)
        courseAdapter!!.setNext(false)
        courseAdapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
        if(course != null){
            course?.itemtype = 22
            course?.cover = intent.getStringExtra("cover")
            courseAdapter!!.addData(course!!)
            // With a course given, the category option is hidden and the label shows the
            // single-course price.
            findViewById<CheckBox>(R.id.categoryP).visibility = View.GONE
            findViewById<TextView>(R.id.price).text = "￥${DataUtil.number(course!!.price)}"
        }
        findViewById<CheckBox>(R.id.courseP).setOnClickListener(this)
        findViewById<CheckBox>(R.id.categoryP).setOnClickListener(this)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        findViewById<Button>(R.id.buyvip).setOnClickListener(this)

        // Courses already marked vip get no VIP purchase button.
        findViewById<Button>(R.id.buyvip).visibility = if(course!!.vip) View.GONE else View.VISIBLE
        // An empty parent code is replaced by a fixed default before the lookup, so
        // checkInvitationCode is always given a non-empty code.
        if(TextUtils.isEmpty(course!!.parentCode)){
            course!!.parentCode = "123456"
        }
        // The field is disabled, so the code sent on submit is the one set here.
        findViewById<EditText>(R.id.codeEdits).isEnabled = false
        findViewById<EditText>(R.id.codeEdits).setText(course!!.parentCode)
        presenter.checkInvitationCode(course!!.parentCode)


    }


    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.courseP->{
                // The two checkboxes act as a pair. Each click checks one, clears the other, and
                // switches the label between price and categoryPrice.
                findViewById<CheckBox>(R.id.courseP).isChecked = true
                findViewById<CheckBox>(R.id.categoryP).isChecked = false
                findViewById<TextView>(R.id.price).text = "￥${DataUtil.number(course!!.price)}"
            }
            R.id.categoryP->{
                findViewById<CheckBox>(R.id.courseP).isChecked = false
                findViewById<CheckBox>(R.id.categoryP).isChecked = true
                findViewById<TextView>(R.id.price).text = "￥${DataUtil.number(course!!.categoryPrice)}"
            }
            R.id.btnSubmit->{
                buyType = 0
                // Sends the channel ("0" if the Alipay button is checked, else "1"), an empty
                // string, the course id, "1" for course or "2" for category, and the code. For
                // example, WeChat with category selected sends "1", "", id, "2", code.
                presenter.buy(if(findViewById<DrawableRadioButton>(R.id.ali).isChecked)"0" else "1","","${course!!.id}"
                ,if(findViewById<CheckBox>(R.id.courseP).isChecked) "1" else "2"
                ,findViewById<EditText>(R.id.codeEdits).text.toString())
            }
            R.id.buyvip->{
                buyType = 1
                // Request code 1 is matched again in onActivityResult.
                startActivityForResult(Intent(this,CoursePayActivity::class.java).putExtra("modularId",1),1)
            }
        }
    }

    /**
     * Fields are tested in order. A non-empty body means Alipay, otherwise a non-empty sign means
     * WeChat, otherwise a positive id means already paid (finish with OK); anything else shows a
     * failure toast.
     */
    override fun buy(payEntity: PayEntity) {
        if( payEntity.body != null && payEntity.body != ""){
            // payV2 blocks until the payment UI returns, so it runs on a new thread and posts its
            // result with what = 1 to mHandler, which handles it on the main thread.
            val runnable = Runnable {
                val payTask = PayTask(this@DakaxiuBuyActivity)
                val result = payTask.payV2(payEntity.body, true)
                MLogger.i(result.toString())
                val msg = Message()
                msg.what = 1
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            val payThread = Thread(runnable)
            payThread.start()
        } else if(payEntity.sign != null && payEntity.sign != ""){
            val wxPayEntity = WXPayUtils.WXPayBuilder()
                        .setAppId(payEntity.appid)
                        .setPartnerId(payEntity.partnerid)
                        .setPrepayId(payEntity.prepayid)
                        .setPackageValue(payEntity.`package`)
                        .setNonceStr(payEntity.noncestr)
                        .setTimeStamp(payEntity.timestamp)
                        .setSign(payEntity.sign)
                        .build()
                // The screen stays open here; in the shown code only the "dakaxiu" receiver path
                // closes it afterwards.
                wxPayEntity.toWXPayNotSign(this)
             } else if(payEntity.id>0){
            DataUtil.toast(this,"支付成功")
                setResult(Activity.RESULT_OK, Intent().putExtra("isPay",true).putExtra("isPaySuccess",true))
                finish()
             }else{
            DataUtil.toast(this,"支付失败")
        }
    }
    /**
     * A null result, which afterTextChanged also passes for a code of the wrong length, shows the
     * launcher icon and a "not found" name.
     */
    override fun checkInvitationCodeSuccess(result: UserEntity?) {
        parentUser = result
        if(result != null) {
            GlideUtil.ImageLoad(mContext,result.head,findViewById<RoundedImageView>(R.id.userHeads) as ImageView)
            findViewById<TextView>(R.id.userNames).text = result.name
        } else {
            findViewById<RoundedImageView>(R.id.userHeads).setImageResource(R.mipmap.ic_launcher)
            findViewById<TextView>(R.id.userNames).text = "未查到"
        }
    }

    private val receiver = MyReceiver()

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DataUtil.log("onReceive" + intent.action)
            // buyType at broadcast time picks the exit: 1 reopens the course as VIP, anything else
            // returns an OK result.
            if (intent.action == "dakaxiu"){
               if(buyType == 1){
                   alreayVip()
               }else{
                   alreayCourse()
               }
            }
        }
    }


    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Only resultStatus is read from the payV2 map. "9000" toasts success and
                    // closes like a course purchase; any other value, null included, toasts
                    // failure and keeps the screen open.
                    val resultInfo = msg.obj as Map<String, String?>
                    val resultStatus = resultInfo["resultStatus"]
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@DakaxiuBuyActivity, "支付成功",
                                Toast.LENGTH_SHORT).show()
                        alreayCourse()
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(this@DakaxiuBuyActivity, "支付失败",
                                Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh CourseActivity with the same id and cover and modularId 2, asks the stack
     * manager to finish CourseActivity by class, then finishes this screen.
     */
    private fun alreayVip(){
        startActivity(Intent(this,CourseActivity::class.java).putExtra("id",course!!.id)
                .putExtra("modularId",2).putExtra("cover",intent.getStringExtra("cover")))
        ActivityStackManager.getInstance().finishActivity(CourseActivity::class.java)
        finish()
    }

    /**
     * The caller receives isPay and isPaySuccess both true.
     */
    private fun alreayCourse(){
        setResult(Activity.RESULT_OK, Intent().putExtra("isPay",true).putExtra("isPaySuccess",true))
        finish()
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only a six-character code triggers a lookup. Typing the fifth character clears the inviter,
     * and the sixth starts checkInvitationCode.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.length == 6){
            presenter.checkInvitationCode(s.toString())
        }else{
            checkInvitationCodeSuccess(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only when the result code is 1, not RESULT_OK (-1), and the request code is 1
        // from the VIP button.
        if(resultCode==1&&requestCode==1){
            alreayVip()
        }
    }
}
