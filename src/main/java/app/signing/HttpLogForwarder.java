/*
 * Forwards each OkHttp logging interceptor message to the tracking logger under the TRACK_HTTP
 * tag.
 */
package app.signing;

import com.solmevia.android.sdk.track.log.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogForwarder implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger.d("TRACK_HTTP", message);
    }
}
