package app.netcore
import app.http.Logger2
import app.network.SignLogger
class AuthSession {
    class Token(private val userId: String?, private val accessToken: String?) { fun userId() = userId; fun accessToken() = accessToken }
    companion object { @JvmStatic val logger: Logger2 = SignLogger(); fun loadToken(): Token? = null }
}
