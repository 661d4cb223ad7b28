package com.pelralix.sleeper.misc

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Navigation as a user does it, shared by this folder's tests. */
internal object MiscNav {

    /** Signs in and opens the main screen on the given bottom tab (R.id.navigation_*), with no screens left from earlier tests. */
    fun main(tab: Int): MainActivity {
        ActivityStackManager.getInstance().finishAllActivity()
        TestSupport.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        main.findViewById<android.support.design.widget.BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        TestSupport.waitUntil { true }
        return main
    }

    /** Opens, as the next screen, the activity [from] started last; checks its class when given. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The shown view whose text is [text], searched under [root]. */
    fun byText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) byText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the row (the RecyclerView child) holding [text]. */
    fun tapRow(root: View, text: String) {
        var v: View = byText(root, text) ?: error("no \"$text\" on screen")
        while ((v.parent as View) !is android.support.v7.widget.RecyclerView) v = v.parent as View
        v.performClick()
        TestSupport.waitUntil { true }
    }

    fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
