/*
 * Summarizes a response as "successful" for 2xx codes, otherwise as "unsuccessful" followed by the
 * status code and message.
 */
package com.solmevia.transfer.http.client

import okhttp3.Response

fun Response.result(): String {
    return if (isSuccessful) {
        "successful"
    } else {
        "unsuccessful ${code} ${message}"
    }
}
