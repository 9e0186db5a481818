/*
 * SignInterceptor subclass that adds nothing, so all of its behaviour is inherited.
 */
package app.ssl

import app.network.SignInterceptor

class TrustConfig: SignInterceptor()
