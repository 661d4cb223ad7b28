package com.pelralix.sleeper.course

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Small steps the course and playback tests share: open a screen, follow a navigation, read list rows. */
object CourseKit {
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Opens [cls] and draws its first frame before the backend may answer, as a phone does; Robolectric otherwise
     * holds frames back until its clock moves, so pages would not exist yet when the first answer arrives.
     */
    fun <T : Activity> openLaidOut(cls: Class<T>, intent: Intent): T {
        val c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null)
        synchronized(TestSupport.server) { c.resume().visible(); TestSupport.advance(100) }
        return c.get()
    }

    /** The activity [from] started last, built from its intent as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        check(next?.component?.className == cls.name) { "started ${next?.component}" }
        return open(cls, next)
    }

    /** The row views of [rv] once it holds [count] items, laid out as on a phone screen. */
    fun rows(rv: RecyclerView, count: Int): List<View> {
        TestSupport.waitUntil { rv.adapter?.itemCount == count }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until count).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Scrolls [rv] to its end in a short window, as a user reaching the bottom of the list. */
    fun scrollToEnd(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 60)
        rv.scrollBy(0, 100000)
    }

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    fun text(row: View, id: Int): String = row.findViewById<TextView>(id).text.toString()

    /** The backend's audio file for a seed chapter, registered with Robolectric's MediaPlayer. */
    fun audio(chapterId: Int, ms: Int = 60000): String =
        (TestSupport.server.url() + "files/lesson_$chapterId.wav").also { TestSupport.registerAudio(it, ms) }
}
