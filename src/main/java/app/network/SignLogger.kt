/*
 * Forwards Logger2 debug and error calls to LogFacade, passing the throwable before the message
 * for errors.
 */
package app.network

import app.http.Logger2
import app.log.LogFacade

class SignLogger : Logger2 {
    override fun debug(tag: String, message: String) {
        LogFacade.debug(tag, message)
    }

    override fun error(tag: String, message: String, e: Throwable) {
        LogFacade.errorWithThrowable(tag, e, message)
    }

}
