/*
 * Shows a splash with a random background, then after 3 seconds or a tap on skip opens login when
 * ContentValue.UID is blank and the main screen otherwise, and finishes. The timed jump and the
 * tap share one Handler.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import java.util.Random

class StartActivity : BaseActivity() {
    val bgIds = arrayListOf<Int>(R.mipmap.start_one, R.mipmap.start_two, R.mipmap.start_three)
    private val handler = Handler()
    override fun getContentViewId(): Int {
        // When the launcher brings an existing task to the front, this new instance finishes at
        // once instead of showing the splash again; the layout id is still returned.
        intent.run {
            if (this.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                finish()
            }
        }
        return R.layout.activity_start
    }

    override fun initBundleData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnNext).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // Cancels the pending timed jump so a tap cannot lead to a second navigation 3 seconds
            // later.
            handler.removeCallbacksAndMessages(null)
            if (ContentValue.UID.isBlank()) {
                goActivity(LoginActivity::class.java)
            } else {
                goActivity(MainActivity::class.java)
            }
            finish()
        }
        // nextInt(3) yields 0 to 2, one index for each of the three entries in bgIds.
        findViewById<ImageView>(R.id.ivBg).setBackgroundResource(bgIds[Random().nextInt(3)])
        handler.postDelayed({
            if (ContentValue.UID.isBlank()) {
                goActivity(LoginActivity::class.java)
            } else {
                goActivity(MainActivity::class.java)
            }
            finish()
        }, 3000)
    }

    // Back, or a relaunch that finishes this screen at once, leaves the splash before its 3 s are
    // up; nothing it posted may open another screen then.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
