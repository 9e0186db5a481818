/*
 * Binds the file-serving handler to the name Contact and data type 7.
 */
package com.solmevia.transfer.http.server.handler.transferdata

import com.solmevia.transfer.http.server.handler.base.FileDataHandler

class ContactHandler : FileDataHandler("Contact", 7)
