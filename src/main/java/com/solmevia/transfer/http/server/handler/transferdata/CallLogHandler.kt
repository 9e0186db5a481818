/*
 * Binds the file-serving handler to the name CallLog and data type 9.
 */
package com.solmevia.transfer.http.server.handler.transferdata

import com.solmevia.transfer.http.server.handler.base.FileDataHandler

class CallLogHandler : FileDataHandler("CallLog", 9)
