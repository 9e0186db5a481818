/*
 * Signs each OkHttp request by appending a "sign" query parameter, a SHA-256 hex value produced by
 * buildSignature. The appSecret header feeds the signature and is then stripped, so it is not
 * sent.
 */
package app.signing;

import com.solmevia.android.sdk.track.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            Request request = chain.request();
            // Must run before removeAll, since buildSignature reads the appSecret header from this
            // request.
            String newSignature = buildSignature(request);

            Request secureRequest = request.newBuilder().url(request.url().newBuilder().addQueryParameter("sign", newSignature).build())
                    .headers(request.headers().newBuilder().removeAll("appSecret").build())
                    .build();

            return chain.proceed(secureRequest);
        } catch (Exception e) {
            Logger.e("SignInterceptor", "HTTP FAILED: " + e.getMessage());
            throw new IOException("Failed due to an Exception: " + e.getMessage());
        }
    }

    // SHA-256 over METHOD + path + "?" + sorted query/form pairs joined by "&", then the app secret and bearer token
    public final String buildSignature(Request request) {
        StringBuilder params = new StringBuilder();
        params.append(request.method().toUpperCase(Locale.getDefault()));
        // Path only: the query is taken from the parsed parameters below, not from the raw URL.
        params.append(request.url().url().getPath());
        params.append("?");

        int count = request.url().querySize();

        List<String> temp = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = request.url().queryParameterName(i);
            String value = request.url().queryParameterValue(i);

            // A null value is concatenated as the text "null".
            String nameValue = name + "=" + value;
            temp.add(nameValue);
        }

        Object requestBody = request.body();
        if (requestBody != null) {
            // Only form bodies add pairs; any other body type leaves the signature unaffected.
            if (requestBody instanceof FormBody) {
                FormBody body = (FormBody) requestBody;
                count = body.size();

                for (int i = 0; i < count; i++) {
                    String name = body.name(i);
                    String value = body.value(i);

                    String nameValue = name + "=" + value;
                    temp.add(nameValue);
                }
            }
        }

        String[] items = temp.toArray(new String[0]);
        // Sorts whole "name=value" strings, so "a=2" comes before "ab=1" because '=' sorts below
        // 'b'.
        Arrays.sort(items);

        for (String item : items) {
            params.append(item);
            params.append("&");
        }

        // Removes the trailing "&". With no pairs the last character is the "?", so a bare GET to
        // /v1/x gives "GET/v1/x". With query b=2 and form a=1, a POST to /p gives
        // "POST/p?a=1&b=2".
        StringBuilder plainText = new StringBuilder(params.substring(0, params.length() - 1));

        Headers reqHeaders = request.headers();
        String appSecret = reqHeaders.get("appSecret");
        // When the header is absent, get returns null and append adds the text "null".
        plainText.append(appSecret);

        String authToken = reqHeaders.get("Authorization");
        if (authToken != null)
            plainText.append(authToken.replace("Bearer ", ""));

        return DigestUtils.sha256Hex(plainText.toString());
    }

}
