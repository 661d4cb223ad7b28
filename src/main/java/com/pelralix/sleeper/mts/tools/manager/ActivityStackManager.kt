/*
 * Keeps one process-wide stack of open activities so that any code can finish them. push, pop,
 * peek and remove track activities as they open and close. clearActivity unwinds the stack down to
 * its bottom entry, resets the stored session and sends the user to LoginActivity.
 * finishAllActivity and finishActivity close activities without opening a new one, while exitApp
 * closes everything, cancels notifications and kills the process.
 */
package com.pelralix.sleeper.mts.tools.manager

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import java.util.Stack
import kotlin.LazyThreadSafetyMode

class ActivityStackManager private constructor() {

    companion object {
        fun getInstance(): ActivityStackManager = mInstance
        /**
         * The instance is built once, on the first getInstance call; the lazy initializer is
         * synchronized so that concurrent first calls receive the same instance.
         */
        private val mInstance: ActivityStackManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ActivityStackManager() }
    }

    private var activityStack: Stack<Activity>? = Stack()

    /**
     * 添加Activity到堆栈
     */
    fun push(activity: Activity) {
        activityStack?.push(activity)
    }

    /**
     * 将顶端的Activity从堆栈中弹出
     */
    fun pop(): Activity? {
        // An empty stack returns null here instead of letting Stack.pop throw EmptyStackException.
        return if (activityStack == null || activityStack!!.isEmpty()) null else activityStack?.pop()
    }

    /**
     * 获取堆栈顶端的Activity
     */
    fun peek(): Activity? {
        return if (activityStack == null || activityStack!!.isEmpty()) null else activityStack?.peek()
    }

    fun activityStackSize(): Int{
        return activityStack?.size ?: 0
    }

    /**
     * 弹出所有Activity并跳转登录页
     */
    fun clearActivity(isClear: Boolean = true, isUser:Int = 0) {

        // With no stored uid, the stack is left untouched and login is opened from the application
        // context, which needs FLAG_ACTIVITY_NEW_TASK.
        if(SharePreferencesUtil.getUid().isBlank()){
            val intent = Intent()
            intent.setClass(App.appInstance, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.appInstance.startActivity(intent)
            return
        }

        while (true) {
            if (activityStack == null || activityStack!!.isEmpty())
                break
            // Activities above the bottom one are only finished. For example, with [A, B, C] and C
            // on top, C and B finish, then A launches login and finishes; an empty stack opens no
            // login at all.
            if (activityStack!!.size == 1) {

                if(isClear) {
                    SharePreferencesUtil.clear()
                }
                
                ContentValue.UID = ""
                ContentValue.TOKEN = ""
                val activity = activityStack?.pop()

                val message: String
                // isUser 1 sends an empty message; any other value tells the login screen that the
                // account signed in on another device.
                if (isUser == 1) {
                    message = ""
                }else{
                    message = "账号在其他设备登录"

                }
                if(activity != null) {
                    // The last activity serves as the context that starts LoginActivity before it
                    // is finished.
                    activity.startActivity(Intent(activity, LoginActivity::class.java).putExtra("message",message))
                }
                if(activity != null) {
                    activity.finish()
                }
                break
            }
            val activity = activityStack?.pop()
            activity?.finish()
        }
    }


    /**
     * 从堆栈中移除一个Activity
     */
    fun remove(activity: Activity) {
        // When the top entry is this same instance it is popped; otherwise Stack.remove drops the
        // first equal element found anywhere in the stack.
        if ((activityStack?.size ?: 0) > 0 && activity === activityStack?.peek()) {
            activityStack?.pop()
        } else
            activityStack?.remove(activity)
    }



    /**
     * 查找堆栈中是否存在指定的Activity
     */
    fun contains(activity: Activity): Boolean {
        return activityStack != null && activityStack!!.contains(activity)
    }

    /**
     * 关闭全部的Activity
     */
    fun finishAllActivity() {
        while (true) {
            if (activityStack == null || activityStack!!.isEmpty()) {
                break
            }
            val activity = activityStack!!.pop()
            activity?.finish()
        }
    }

    /**
     * 退出APP
     */
    fun exitApp(context: Context) {
        try {
            finishAllActivity()
            val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityMgr.restartPackage(context.packageName)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //返回一个NotificationManager实例
            notificationManager.cancelAll()
            //取消所有之前显示的通知
            Process.killProcess(Process.myPid())
            //结束指定进程
        } catch (e: Exception) {
            // If any step throws, the exception is printed and the steps after it do not run.
            e.printStackTrace()
        }

    }

    /**
     * 结束指定类名的Activity
     */
    fun finishActivity(cls: Class<*>) {
        if(activityStack != null) {
            val iterator = activityStack!!.iterator()
            // Removing through the iterator avoids a ConcurrentModificationException. Null entries
            // are dropped, and each activity whose class is exactly cls, not a subclass, is
            // finished.
            while (iterator.hasNext()) {
                val activity = iterator.next()
                if (activity == null) {
                    iterator.remove()
                    continue
                }
                if (activity.javaClass == cls) {
                    iterator.remove()
                    activity.finish()
                }
            }
        }
    }
}
