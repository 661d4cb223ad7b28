/*
 * Drives the profile-tab screens under Robolectric with native graphics, so bitmaps have real
 * pixels. Each test calls open to click one entry on the 我的 tab, follows the started activity,
 * then checks views, toasts and what the test server recorded. The settings test covers the
 * version label, cache size and clearing, three web pages, the account screens and logout. The
 * feedback test covers the empty-text toast, the picture picker round trip and the sent form. The
 * share test compares poster pixels and counts saved files, and the lecturer test checks the list
 * and where a successful request is delivered.
 */
package com.pelralix.sleeper.misc

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.TestSupport.waitUntil
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.LecturerEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.FeedbackActivity
import com.pelralix.sleeper.zsqs.mvp.activity.LecturerActivity
import com.pelralix.sleeper.zsqs.mvp.activity.ShareActivity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.UserAgentActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePasswordActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePhoneActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.UserSetActivity
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.activity_lecturer.*
import kotlinx.android.synthetic.main.activity_user_set.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** G1–G4: settings, feedback, share posters and the lecturer team, each opened from the 我的 tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {

    /**
     * The click runs inside also, before the main activity is returned, so the intent it starts is
     * already recorded for the caller to follow.
     */
    private fun open(id: Int): Activity = MiscNav.main(R.id.navigation_my).also { it.findViewById<View>(id).performClick() }

    @Test
    fun settingsShowVersionClearCacheAndLeadToTheirScreens() {
        val main = open(R.id.setText)
        // The directory is created and seeded with a 2048-byte file so the settings screen has a
        // non-zero cache size to show before it is cleared.
        val cache = Glide.getPhotoCacheDir(main)!!.apply { mkdirs() }
        File(cache, "img").writeBytes(ByteArray(2048))
        val set = MiscNav.follow(main, UserSetActivity::class.java)
        assertEquals("v1.0", set.tvEdition.text.toString())
        // Only the format is pinned: one or more digits, exactly one decimal digit, then KB, such
        // as 2.0KB. The regex text is also the assertion message.
        assertTrue(set.tvCacheSize.text.toString(), set.tvCacheSize.text.matches(Regex("\\d+\\.\\dKB")))
        set.tvCacheSize.performClick()
        // After clearing, the label must read exactly 0.0Byte.
        assertEquals("0.0Byte", set.tvCacheSize.text.toString())

        // Each row id is paired with the title extra its page intent must carry.
        val pages = mapOf(R.id.llUserSystem to "用户协议", R.id.llPhone to "助教微信", R.id.llUserYs to "隐私说明")
        for ((row, title) in pages) {
            set.findViewById<View>(row).performClick()
            // peekNextStartedActivity leaves the intent queued, so the follow call below can still
            // open that same page.
            val page = shadowOf(set).peekNextStartedActivity()
            assertEquals(title, page.getStringExtra("title"))
            // The url extra must point under the test shop host.
            assertTrue(page.getStringExtra("url")!!.startsWith("http://shop.example/"))
            MiscNav.follow(set, SystemActivity::class.java)
        }
        set.llChangePassword.performClick()
        MiscNav.follow(set, UserChangePasswordActivity::class.java)
        set.llChangePhone.performClick()
        MiscNav.follow(set, UserChangePhoneActivity::class.java)
        set.tvLogOut.performClick()
        // nextStartedActivity consumes the queued intent. Logout must start LoginActivity and
        // finish both settings and the main screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)
        assertTrue(set.isFinishing && main.isFinishing)
        // Logout also resets the stored UID.
        assertEquals("", ContentValue.UID)
    }

    @Test
    fun feedbackNeedsTextAndIsRecordedWithTheUploadedPicture() {
        // Submitting with the text empty must be refused with a toast and must not finish the
        // screen.
        val fb = MiscNav.follow(open(R.id.feedBackText), FeedbackActivity::class.java)
        fb.btnSubmit.performClick()
        waitUntil { true }
        assertEquals("反馈内容必填", MiscNav.toast())

        // Permissions are granted first so that tapping the picture opens the content picker.
        MiscNav.grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        fb.addImg.performClick()
        waitUntil { true }
        val pick = shadowOf(fb).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val png = File(fb.cacheDir, "photo.png")
        // 256×256 random pixels from seed 1, with alpha forced to 0xFF. Noise compresses badly, so
        // the PNG comes out above 100 KB, which the next check confirms and the last assertion
        // uses.
        val noise = java.util.Random(1).let { r -> IntArray(256 * 256) { r.nextInt() or (0xFF shl 24) } }
        FileOutputStream(png).use { Bitmap.createBitmap(noise, 256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(png.length() > 100 * 1024)
        // The old drawable is kept so the wait can tell by reference when the picked picture
        // replaces it.
        val before = fb.addImg.drawable
        // Delivers RESULT_OK with a file Uri, as a picker would.
        shadowOf(fb).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitUntil { fb.addImg.drawable !== before }

        fb.editText.setText("希望增加夜间模式")
        fb.btnSubmit.performClick()
        waitUntil { fb.isFinishing }
        assertEquals("反馈生成", MiscNav.toast())
        // The last feedback form the test server received is the one this submit sent.
        val sent = TestSupport.server.forms("feedback").last()
        assertEquals("希望增加夜间模式", sent["content"])
        // The images field must be a URL on the test server under files/up.
        assertTrue((sent["images"] as String).startsWith(TestSupport.server.url() + "files/up"))
        // Downloads the uploaded file and requires it to be smaller than the source PNG.
        assertTrue(java.net.URL(sent["images"] as String).readBytes().size < png.length())
    }

    /**
     * Waits for the poster to load, then reads the top-left pixel. Masking with 0xFFFFFF drops
     * alpha so only RGB is compared. The cast fails if the drawable is not a BitmapDrawable.
     */
    private fun posterColour(share: ShareActivity): Int {
        val iv = share.findViewById<ImageView>(R.id.ivShare)
        waitUntil { iv.drawable != null }
        return (iv.drawable as BitmapDrawable).bitmap.getPixel(0, 0) and 0xFFFFFF
    }

    @Test
    fun dailyAndInviteSharesShowTheirPosterAndSaveIt() {
        val main = open(R.id.shareDayText)
        val day = MiscNav.follow(main, ShareActivity::class.java)
        // The expected colour is the low 24 bits of the file name's hashCode, masked the same way
        // as posterColour.
        assertEquals("poster_day.png".hashCode() and 0xFFFFFF, posterColour(day))

        MiscNav.grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // A local function, so each call lists the external storage root again and counts the
        // non-empty .jpg files.
        fun saved() = Environment.getExternalStorageDirectory().listFiles().orEmpty().count { it.name.endsWith(".jpg") && it.length() > 0 }
        val before = saved()
        val save = day.findViewById<android.widget.TextView>(R.id.tvRight)
        assertEquals("保存", save.text.toString())
        save.performClick()
        waitUntil { true }
        assertEquals("保存成功", MiscNav.toast())
        // Saving must add exactly one such file.
        assertEquals(before + 1, saved())

        // The invite poster is reached through the agent hub's systemText entry rather than from
        // the profile tab.
        main.findViewById<View>(R.id.agentText).performClick()
        val agent = MiscNav.follow(main, UserAgentActivity::class.java)
        agent.findViewById<View>(R.id.systemText).performClick()
        val invite = MiscNav.follow(agent, ShareActivity::class.java)
        assertEquals("poster_invite.png".hashCode() and 0xFFFFFF, posterColour(invite))
    }

    @Test
    fun lecturerTeamListsTheLecturers() {
        val list = MiscNav.follow(open(R.id.lecturerText), LecturerActivity::class.java)
        // The wait ends only once exactly three lecturers are bound to the list.
        waitUntil { list.lecturerRecycle.adapter!!.itemCount == 3 }
        for (name in listOf("李明", "王芳", "张伟")) assertNotNull(MiscNav.byText(list.lecturerRecycle, name))

        // A request that succeeds while its screen lives reaches only the success handler.
        val heard = mutableListOf<String>()
        // Subscribes with the list activity as the lifecycle owner, as the screen's own requests
        // do, and records which handler fires.
        HttpRxObservable.getObservable(ApiUtils.mainApi.lecturerList(1, 50), list).subscribe(
                object : HttpRxObserver<HttpResponse<PageEntity<LecturerEntity>>>("lecturerListApi", list) {
                    override fun onSuccess(response: HttpResponse<PageEntity<LecturerEntity>>) { heard += "success" }
                    override fun onError(e: ApiException) { heard += "error ${e.code}" }
                })
        waitUntil { heard.isNotEmpty() }
        // Exactly one call, to onSuccess, and no onError.
        assertEquals(listOf("success"), heard)
    }
}
