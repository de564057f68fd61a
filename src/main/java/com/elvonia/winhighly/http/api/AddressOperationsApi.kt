/*
 * Request descriptor for the address operation path; both setters store a value and return the
 * same instance, so calls can be chained.
 */
package com.elvonia.winhighly.http.api

import com.elvonia.http.config.IRequestApi

/**
 * 地址操作
 */
class AddressOperationsApi : IRequestApi {
    /**
     * Stays 0 unless setOperationType is called, and address_id stays null unless setAddressId is
     * called.
     */
    private var operation_type: Int = 0
    private var address_id: String? = null
    fun setAddressId(address_id: String?): AddressOperationsApi {
        this.address_id = address_id
        return this
    }

    fun setOperationType(operation_type: Int): AddressOperationsApi {
        this.operation_type = operation_type
        return this
    }

    override fun getApi(): String {
        return "my_user_info/addressOperation"
    }


}
