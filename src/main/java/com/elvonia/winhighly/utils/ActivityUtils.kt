/*
 * Checks whether the given activity class is the top activity of the first running task.
 */
package com.elvonia.winhighly.utils

import android.app.ActivityManager
import android.content.Context

object ActivityUtils {

    /**
     * 判断当前activity是否运行在手机的最前端
     */
    fun isActivityTop(cls:Class<*>, context: Context): Boolean{
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only one task is requested; this throws if the list is empty or topActivity is null.
        val name = manager.getRunningTasks(1)[0].topActivity!!.className
        return name == cls.name
    }
}
