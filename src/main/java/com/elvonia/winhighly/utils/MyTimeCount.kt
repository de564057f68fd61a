/*
 * Runs the countdown for a button that resends a verification code. Each tick shows the seconds
 * left, makes the label unclickable and greys it out. Finishing or resetting makes the label
 * clickable again with its black text.
 */
package com.elvonia.winhighly.utils

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView

class MyTimeCount : CountDownTimer {
    private var sendCode: TextView
    /**
     * Set true on finish or reset and false again on every tick, so callers can tell whether a
     * countdown is running.
     */
    var isFinishedOrCancelled = false

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 间隔时间
     */
    constructor(millisInFuture: Long, countDownInterval: Long, sendCode: TextView) : super(millisInFuture, countDownInterval) {
        this.sendCode = sendCode
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division rounds down: 2500 ms left shows 2.
        sendCode.text = (millisUntilFinished / 1000).toString() + "秒后重发"
        sendCode.isClickable = false //防止重复点击
        sendCode.setTextColor(Color.parseColor("#C3C3C9"))
        isFinishedOrCancelled = false
    }

    override fun onFinish() {
        isFinishedOrCancelled = true
        sendCode.isClickable = true
        sendCode.text = "获取验证码"
        sendCode.setTextColor(Color.parseColor("#FF000000"))
        this.cancel()
    }

    /**
     * 重置
     */
    fun reset() {
        // Cancelling first stops any later tick from disabling the button again.
        this.cancel()
        isFinishedOrCancelled = true
        sendCode.isClickable = true
        sendCode.text = "获取验证码"
        sendCode.setTextColor(Color.parseColor("#FF000000"))
    }
}
