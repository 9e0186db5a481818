/*
 * Runs a device attestation exchange with the remote phone over blocking HTTP calls on a
 * background coroutine, then reports the outcome as an event to the old-phone state machine.
 * checkAsync creates a challenge and posts it to /attestation, then checks the returned sequence
 * locally through DeviceChecker. If the check fails it notifies /attestation_fail. If it passes,
 * it posts a key-agreement payload to /agreement. A true agreement result, or the checked flag,
 * leads to saving and decrypting the session key. Each HTTP helper returns null when no remote
 * phone is known, the status is not a success, or an exception occurs.
 */
package com.solmevia.transfer.device

import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.transfer.App
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.http.client.HttpClientHolder
import com.solmevia.transfer.http.client.result
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import json.globalGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.model.AttestData
import app.model.AttestResult
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import crypt.SessionKeyProvider

class DeviceCheckUtils {
    companion object {
        /**
         * Backs isDeviceChecked; when true, a failed attestation is not reported and the
         * session-key step runs even without a successful agreement.
         */
        private var checked = false
        val packageName: String = App.INSTANCE.packageName

        val isDeviceChecked: Boolean
            get() = checked

        /**
         * Posts the key-agreement bytes, wrapped in AttestData as JSON, to /agreement and parses
         * the reply body as AttestResult.
         */
        private fun getAgreement(param: ByteArray?): AttestResult? {
            val phone = PhoneMgr.remotePhone ?: return null
            try {
                val response = HttpClientHolder.baseClient.newCall(Request.Builder()
                    .post(globalGson.toJson(AttestData(param)).toRequestBody())
                    .url(UrlBuilder.buildHttpUrl(phone.hostname, "/agreement"))
                    .build())
                    .execute()
                Logger2.i("DeviceCheckUtils", "getAgreement " + response.result())
                if (!response.isSuccessful) {
                    return null
                }
                // use closes the response once the body has been read.
                response.use {
                    return globalGson.fromJson(
                        it.body!!.string(),
                        AttestResult::class.java
                    )
                }
            } catch (e: Exception) {
                Logger2.e("DeviceCheckUtils", "getAgreement err", e)
                e.printStackTrace()
            }
            return null
        }

        /**
         * Sends the challenge and returns only the data field of the AttestData reply.
         */
        private fun getAttestationSeq(param: ByteArray): ByteArray? {
            val phone = PhoneMgr.remotePhone ?: return null
            try {
                val response = HttpClientHolder.baseClient.newCall(Request.Builder()
                    .post(globalGson.toJson(AttestData(param)).toRequestBody())
                    .url(UrlBuilder.buildHttpUrl(phone.hostname, "/attestation"))
                    .build())
                    .execute()
                Logger2.i("DeviceCheckUtils", "getAttestationSeq " + response.result())
                if (!response.isSuccessful) {
                    return null
                }
                response.use { return globalGson.fromJson(it.body!!.string(), AttestData::class.java).data }
            } catch (e: Exception) {
                Logger2.e("DeviceCheckUtils", "getAttestationSeq err", e)
            }
            return null
        }

        /**
         * No body is set, so OkHttp sends a GET; the response is only logged.
         */
        private fun sendAttestationFail() {
            val phone = PhoneMgr.remotePhone ?: return
            try {
                val response = HttpClientHolder.baseClient.newCall(Request.Builder()
                    .url(UrlBuilder.buildHttpUrl(phone.hostname, "/attestation_fail"))
                    .build())
                    .execute()
                Logger2.i("DeviceCheckUtils", "attestationFail " + response.result())
            } catch (e: Exception) {
                Logger2.e("DeviceCheckUtils", "attestationFail err", e)
            }
        }

        /**
         * Returns at once; all the work runs on Dispatchers.IO because every helper blocks on
         * execute().
         */
        fun checkAsync() {
            GlobalScope.launch(Dispatchers.IO) {
                // The same challenge goes both to the remote phone and into handleAttestation, so
                // the sequence that comes back is checked against it.
                val oldChallenge = DeviceChecker.getInstance().generateChallenge()
                val attestationSeq =
                    getAttestationSeq(
                        oldChallenge
                    )
                val attestationResult = try {
                    // attestationSeq may be null if the request failed, and it is passed on
                    // unchanged.
                    DeviceChecker.getInstance().handleAttestation(
                        attestationSeq,
                        oldChallenge,
                        3
                    )
                } catch (e: Exception) {
                    Logger2.e("DeviceCheckUtils", "handleAttestation err, $e")
                    null
                }
                var attestResult: AttestResult? = null
                // Example: an attestResult of 1 with the flag unset takes this branch, so
                // attestResult stays null and the later check sends a fail or join-fail event.
                if ((attestationResult == null || attestationResult.attestResult != 0)
                    && !isDeviceChecked
                ) {
                    Logger2.i("DeviceCheckUtils", "attestation failure, " + attestationResult?.attestResult)
                    sendAttestationFail()
                } else {
                    var encryptedKey: ByteArray? = null
                    try {
                        encryptedKey = DeviceChecker.getInstance().keyAgreement()
                        // A null key becomes an empty array so /agreement is still posted; if an
                        // exception occurs, the key stays null and is posted anyway.
                        if (encryptedKey == null) {
                            encryptedKey = ByteArray(0)
                        }
                    } catch (e: Exception) {
                        Logger2.e("DeviceCheckUtils", "attestation keyAgreement error, $e")
                        e.printStackTrace()
                    }
                    attestResult = getAgreement(encryptedKey)
                    // result is used here only for logging; the decision below reads attestResult
                    // again.
                    var result = attestResult?.result
                    if (result == null) result = false
                    Logger2.i("DeviceCheckUtils", "attestResult = $result")
                }
                var attestResult2 = false
                if (attestResult != null) {
                    attestResult2 = attestResult.result
                }
                // Proceeds when the agreement succeeded or the device is already flagged as
                // checked.
                if (attestResult2 || isDeviceChecked) {
                    try {
                        Logger2.i("DeviceCheckUtils", "saveSessionKey")
                        DeviceChecker.getInstance().saveSessionKey(packageName)
                        // Records in settings that the saved session key will need clearing later.
                        SettingsDS.putData("need_clear_device_check_session_key", true)
                        // Nulls are passed when no agreement result exists, which can happen only
                        // through the isDeviceChecked path.
                        SessionKeyProvider.decryptKey(
                            if (attestResult == null) null else attestResult.encryptedKey,
                            if (attestResult == null) null else attestResult.ivBytes
                        )
                    } catch (e2: Exception) {
                        Logger2.e("DeviceCheckUtils", "saveSessionKey err, $e2")
                        e2.printStackTrace()
                    }
                    // Even after the key is saved, a connection that is no longer CONNECTED is
                    // reported as JOIN_FAIL.
                    if (PhoneConnMgr.state === PhoneConnMgr.State.CONNECTED) {
                        // Events are sent as enum ordinals, so reordering OldPhoneEvent changes
                        // the values that are sent.
                        OldPhoneStateMgr.oldPhoneStateMgr
                            .sendEvent(OldPhoneEvent.DEVICE_CHECK_SUCCESS.ordinal)
                    } else {
                        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.JOIN_FAIL.ordinal)
                    }
                } else if (PhoneConnMgr.state === PhoneConnMgr.State.CONNECTED) {
                    OldPhoneStateMgr.oldPhoneStateMgr
                        .sendEvent(OldPhoneEvent.DEVICE_CHECK_FAIL.ordinal)
                } else {
                    OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.JOIN_FAIL.ordinal)
                }
            }
        }
    }
}
