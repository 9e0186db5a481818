package com.solmevia.transfer.http.server.handler.transferdata

import com.solmevia.transfer.http.server.handler.base.FileDataHandler

/**
 * Serves the selected file for data type 8 under the name Sms.
 */
class SmsHandler : FileDataHandler("Sms", 8)
