/*
 * Request descriptor for the withdrawal path. setMoney stores the amount as a string through
 * apply, which returns this instance so the call can be chained.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 * 米粒提现
 */
class RiceGrainWithdrawalApi : IRequestApi {
    override fun getApi(): String {
        return "my_user_info/riceGrainWithdrawal"
    }

    private var money: String? = null
    fun setMoney(str: String) =
        apply { this.money = str }

}
