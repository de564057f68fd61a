/*
 * Stores the current user and location through SpUtil and copies them into headers on the shared
 * EasyConfig instance. The two update methods save the object first and then set the token header,
 * or the lat, lng and cityCode headers. Every getter decodes the stored object again on each call,
 * because nothing is cached in memory. clearUserInfo removes only the user key and blanks the
 * token header, and it leaves the location and its headers unchanged.
 */
package com.elvonia.winhighly.manager

import android.util.Log

import com.elvonia.http.EasyConfig
import com.elvonia.winhighly.bean.LoctionBean
import com.elvonia.winhighly.bean.UserBean
import com.elvonia.winhighly.other.AppConfig

import kotlin.jvm.JvmStatic

object AppEngine {
    const val TAG = "AppEngine"

    /**
     *更新用户信息
     */
    @JvmStatic
    fun updateUserInfo(userInfo: UserBean) {
        //保存用户信息
        SpUtil.encode("user", userInfo)
        // Puts the saved token into the shared request configuration, so requests built from it
        // carry the token.
        EasyConfig.getInstance().addHeader("token", userInfo.token)

        log(userInfo.toString())

    }

    /**
     *
     *更新当前定位信息
     */
    @JvmStatic
    fun updateLoctionInfo(loctionBean: LoctionBean) {
        SpUtil.encode("loction", loctionBean)
        EasyConfig.getInstance().addHeader("lat", loctionBean.lat)
        EasyConfig.getInstance().addHeader("lng", loctionBean.lng)
        EasyConfig.getInstance().addHeader("cityCode", loctionBean.cityCode)
    }

    /**
     * 获取用户信息
     */
    @JvmStatic
    fun getUserInfo(): UserBean? {
        // Decodes the stored user on every call; each getter below that goes through it reads
        // storage again.
        return SpUtil.decodeParcelable("user", UserBean::class.java) ?: return null
    }

    /**
     *
     * 获取用户token
     */
    @JvmStatic
    fun getToken(): String? {
        // getUserInfo runs twice here. The first read only decides whether to log, and the
        // returned token comes from the second read.
        val token = getUserInfo()?.token
        if (token != null) {
            log("获取用户token成功")
        }

        return getUserInfo()?.token
    }

    /**
     *
     * 获取用户Loction
     */
    @JvmStatic
    fun getLoctionLat(): String? {
        // The three location getters below follow the same pattern: one read for the debug log and
        // a second read for the returned value.
        val lat = getLoctionInfo()?.lat
        if (lat != null) {
            log("获取用户lat成功 - $lat")
        }

        return getLoctionInfo()?.lat
    }

    @JvmStatic
    fun getLoctionLng(): String? {
        val lng = getLoctionInfo()?.lng
        if (lng != null) {
            log("获取用户lng成功 - $lng")
        }

        return getLoctionInfo()?.lng
    }

    @JvmStatic
    fun getLoctionCityCode(): String? {
        val cityCode = getLoctionInfo()?.cityCode
        if (cityCode != null) {
            log("获取用户cityCode成功 - $cityCode")
        }

        return getLoctionInfo()?.cityCode
    }

    /**
     * 获取定位相关信息
     */
    @JvmStatic
    fun getLoctionInfo(): LoctionBean? {
        return SpUtil.decodeParcelable("loction", LoctionBean::class.java) ?: return null

    }

    /**
     *
     * 判断用户是否登录
     */
    @JvmStatic
    fun isLogin(): Boolean {
        // Needs both a stored user and a non-empty token, so a stored user whose token is null or
        // empty gives false.
        return getUserInfo() != null && getToken()?.isNotEmpty() == true
    }

    /**
     *
     * 清空当前用户缓存数据
     */
    @JvmStatic
    fun clearUserInfo() {
        // 清空用户数据
        SpUtil.removeKey("user")
        // Sets the token header to an empty value so requests no longer carry the old token.
        EasyConfig.getInstance().addHeader("token", "")
        // Reads the user back after removal and logs the result.
        log("清空当前用户信息成功 - ${getUserInfo()}")
    }

    private fun log(info: String) {
        // Log output appears only when AppConfig.isDebug returns true.
        if (AppConfig.isDebug()) {
            Log.d(TAG, "AppEngine : $info")
        }
    }
}
