/*
 * Serializable holder for contact details; every field is nullable and starts as null.
 */
package com.elvonia.winhighly.bean

import java.io.Serializable

class AboutUsBean : Serializable {
    var phone: String? = null
    var email: String? = null
    var official_website: String? = null
    var official_account: String? = null
}
