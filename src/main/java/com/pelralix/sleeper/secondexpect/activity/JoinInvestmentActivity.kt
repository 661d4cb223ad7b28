/*
 * Runs a franchise application form with text fields, an address popup and three check boxes that
 * pick one join type. The hint dialog opened by the submit button and the address popup both
 * report back through click. A types of 0 reads every field and hands them to the presenter. Any
 * other value closes the popup and writes the picked text into the address field. When the
 * presenter reports success through join, a toast is shown and the screen finishes.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.secondexpect.presenter.JoinInvestmentPresenter
import com.pelralix.sleeper.secondexpect.presenter.iview.IJoinInvestmentView
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.util.DialogUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.widget.TitleView

class JoinInvestmentActivity : BaseActivity(), IJoinInvestmentView, View.OnClickListener,
    DialogUtil.PopClickListener<String>{

    /**
     * Set on each address tap so that click can later dismiss that popup once an address is
     * chosen.
     */
    var pop: PopupWindow? = null
    /**
     * Built on first access, which happens in click, with this activity passed for both
     * constructor arguments.
     */
    val presenter by lazy { JoinInvestmentPresenter(this, this) }
    /**
     * Text of the selected check box; it stays empty if no box was clicked and is sent to the
     * presenter as is.
     */
    var type:String = ""

    override fun initBundleData() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_join_investment
    }

    override fun initView() {
        (findViewById<View>(R.id.titleView) as TitleView)
            .initTitle("招商加盟",this)
        (findViewById<View>(R.id.joinadd) as Button)
            .setOnClickListener {
                DialogUtil.hint(this,null,this)
            }
        (findViewById<View>(R.id.joinaddress) as TextView).setOnClickListener {
            pop = DialogUtil.popAddress(this, null, this)
        }
        findViewById<CheckBox>(R.id.joinyun).setOnClickListener(this)
        findViewById<CheckBox>(R.id.joinrui).setOnClickListener(this)
        findViewById<CheckBox>(R.id.joinxin).setOnClickListener(this)
    }

    override fun join() {
        DataUtil.toast(this,"提交成功,稍后,助教会联系您")
        finish()
    }

    override fun click(types: Int, t:String) {
        if (types == 0) {
            presenter.join(
                (findViewById<View>(R.id.joinprice) as EditText).text.toString(),
                (findViewById<View>(R.id.joinname) as EditText).text.toString(),
                (findViewById<View>(R.id.joinphone) as EditText).text.toString(),
                (findViewById<View>(R.id.joinaddress) as TextView).text.toString(),
                type,
                (findViewById<View>(R.id.joinremark) as EditText).text.toString()
            )
        }
        else{
            // Throws if pop is still null, that is, if no address popup was opened before this
            // callback.
            pop!!.dismiss()
            (findViewById<View>(R.id.joinaddress) as TextView).text = t
        }
    }

    // The three check boxes act as a single choice: the clicked one sets the type
    override fun onClick(view: View?) {
        // A null view matches no branch, so type and the boxes stay unchanged.
        when(view?.id){
            R.id.joinyun->{
                type = findViewById<CheckBox>(R.id.joinyun).text.toString()
                // Setting every box explicitly re-checks the tapped one even if the tap unchecked
                // it, so a selection can be moved but never cleared.
                findViewById<CheckBox>(R.id.joinyun).isChecked = true
                findViewById<CheckBox>(R.id.joinrui).isChecked = false
                findViewById<CheckBox>(R.id.joinxin).isChecked = false
            }
            R.id.joinrui->{
                type = findViewById<CheckBox>(R.id.joinrui).text.toString()
                findViewById<CheckBox>(R.id.joinyun).isChecked = false
                findViewById<CheckBox>(R.id.joinrui).isChecked = true
                findViewById<CheckBox>(R.id.joinxin).isChecked = false
            }
            R.id.joinxin->{
                type = findViewById<CheckBox>(R.id.joinxin).text.toString()
                findViewById<CheckBox>(R.id.joinyun).isChecked = false
                findViewById<CheckBox>(R.id.joinrui).isChecked = false
                findViewById<CheckBox>(R.id.joinxin).isChecked = true
            }
        }
    }
}
