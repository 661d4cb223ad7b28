/*
 * Exercises the signed-in account screens. Each test signs in through TestSupport.signIn and
 * reaches a screen from Settings or the My tab by opening the intent it starts. It then checks the
 * toast, the stored user and, where a credential changed, which logins the backend still accepts.
 * The avatar test feeds activity results back by hand, in the order picker, crop, then the edit
 * result to MainActivity.
 */
package com.pelralix.sleeper.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePasswordActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePhoneActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.EditUserActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.UserSetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A7 change phone from Settings, A8 change password, A9 log out, A10 edit profile from the My tab. */
@RunWith(RobolectricTestRunner::class)
class SettingsProfileTest {

    /** The activity stack is static: start each test with it empty, as a fresh process has it. */
    @Before
    fun emptyStack() = ActivityStackManager.getInstance().finishAllActivity()

    /**
     * Opens Settings, taps the given row and returns the intent that tap starts, for the test to
     * open.
     */
    private fun fromSettings(row: Int): Intent {
        open(UserSetActivity::class.java).click(row)
        return nextStarted()
    }

    @Test
    fun changePhoneFromSettingsThenOnlyTheNewPhoneLogsIn() {
        val old = TestSupport.signIn().phone!!
        val a = open(UserChangePhoneActivity::class.java, fromSettings(R.id.llChangePhone))
        // Opened from Settings, the screen shows the phone the signed-in user already has.
        assertEquals("已绑定的手机号：$old", a.findViewById<TextView>(R.id.etPhoneOld).text.toString())
        val phone = TestSupport.newPhone()
        a.type(R.id.etPhone, phone)
        a.type(R.id.etCode, requestCode(a, phone))
        // No password is typed here. The later login with 123456 shows that changing the phone
        // keeps the old password.
        assertEquals("修改成功", toastAfter { a.click(R.id.tvRight) })
        assertTrue(a.isFinishing)
        assertEquals(phone, SharePreferencesUtil.getUser()!!.phone)

        // The backend no longer knows the old phone at all.
        assertEquals("该手机号未注册", toastAfter { logIn(old, "123456") })
        logIn(phone, "123456")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun changePasswordRefusesWrongOldThenNewOneLogsInOldOneDoesNot() {
        val phone = TestSupport.signIn().phone!!
        val a = open(UserChangePasswordActivity::class.java, fromSettings(R.id.llChangePassword))
        a.type(R.id.etOldPwd, "000000")
        a.type(R.id.etNewPwd, "abcdef")
        // The backend checks the old password, so this attempt fails even though the new password
        // is already filled in.
        assertEquals("原密码错误", toastAfter { a.click(R.id.tvRight) })
        a.type(R.id.etOldPwd, "123456")
        assertEquals("修改成功", toastAfter { a.click(R.id.tvRight) })
        assertTrue(a.isFinishing)

        assertEquals("密码错误", toastAfter { logIn(phone, "123456") })
        logIn(phone, "abcdef")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun logOutClearsStoredUserAndShowsLogin() {
        TestSupport.signIn()
        val settings = open(UserSetActivity::class.java)
        // The assertions run right after the click with no wait. By then the stored user is gone,
        // UID and TOKEN are empty strings and Settings is finishing.
        settings.click(R.id.tvLogOut)
        assertNull(SharePreferencesUtil.getUser())
        assertEquals("", ContentValue.UID)
        assertEquals("", ContentValue.TOKEN)
        assertTrue(settings.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun editProfileWithCroppedAvatarAndMyTabShowsIt() {
        TestSupport.signIn()
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_my
        // The wait ends once the My tab shows the fresh account's nickname, which starts with 用户.
        TestSupport.waitUntil { main.findViewById<TextView>(R.id.nickNameText)?.text?.startsWith("用户") == true }
        main.click(R.id.roundedImageView)
        val editIntent = nextStarted()
        val edit = open(EditUserActivity::class.java, editIntent)

        // The permissions are granted first, so tapping the avatar starts the picker instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.click(R.id.headImg)
        val pick = nextStarted()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A picked-image URI sent back to the screen makes it start a crop intent.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        val crop = nextStarted()
        assertEquals("com.android.camera.action.CROP", crop.action)
        // A crop app that hands back no picture inline leaves the avatar as it was.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("return-data", true))
        assertNull(edit.progressDialog)
        // A 150x150 bitmap in data starts the upload. The wait ends when its progress dialog hides
        // again.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)))
        TestSupport.waitUntil { edit.progressDialog?.isShowing == false }

        edit.type(R.id.nameEdit, "新昵称")
        edit.type(R.id.addressEdit, "北京市")
        assertEquals("修改成功", toastAfter { edit.click(R.id.tvRight) })
        val stored = SharePreferencesUtil.getUser()!!
        // The stored head points into the backend's files/up path, so it is the uploaded file.
        assertTrue(stored.head, stored.head.startsWith(TestSupport.server.url() + "files/up"))
        assertEquals("北京市", stored.address)

        // The edit screen's result is handed to MainActivity by hand, and that result makes the My
        // tab show the new nickname.
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        TestSupport.waitUntil { main.findViewById<TextView>(R.id.nickNameText).text == "新昵称" }
    }
}
