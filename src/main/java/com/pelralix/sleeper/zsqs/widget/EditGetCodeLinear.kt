/*
 * Compound view that pairs a code input with a get-code button whose clicks go to the listener set
 * by bindGetCode. After requesting a code, the host calls timeChangeStart, which disables the
 * button and counts down from countTime once a second on the main thread. At zero it re-enables
 * the button with resend text. The countdown is tied to the passed fragment's or activity's
 * lifecycle, so it stops when that host ends.
 */
package com.pelralix.sleeper.zsqs.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.zsqs.R
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.layout_edit_get_code.view.*
import java.util.concurrent.TimeUnit

class EditGetCodeLinear @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * Seconds in the countdown; it sets both the first value shown and how many ticks are taken.
     */
    val countTime = 60

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_get_code, this, true)
    }

    interface OnBindCodeClickListener {
        fun onCodeClick()
    }

    fun getCode() = etCode.text.toString()

    fun bindGetCode(listener: OnBindCodeClickListener) {
        tvGetCode.setOnClickListener { listener.onCodeClick() }
    }


    @SuppressLint("CheckResult")
    fun timeChangeStart(life: BaseFragment) {
        // interval emits 0 at once, map turns tick t into 60 - t, and take(61) stops after the
        // value 0, so the button shows 60 down to 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t: Long -> countTime - t}
                .compose(life.bindToLifecycle())
                .take(countTime + 1L)
                .doOnSubscribe { tvGetCode.isEnabled = false }
                .subscribe {
                    tvGetCode.text = "${it}秒"
                    // At zero the seconds text written just above is replaced by the resend label.
                    if (it == 0L) {
                        tvGetCode.isEnabled = true
                        tvGetCode.text = "点击重发"
                    }
                }
    }

    fun timeChangeStart(life: BaseActivity) {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t: Long -> countTime - t}
                .compose(life.bindUntilEvent(ActivityEvent.DESTROY))
                .take(countTime + 1L)
                .doOnSubscribe { tvGetCode.isEnabled = false }
                .subscribe {
                    tvGetCode.text = "${it}秒"
                    if (it == 0L) {
                        tvGetCode.isEnabled = true
                        tvGetCode.text = "点击重发"
                    }
                }
    }

}
