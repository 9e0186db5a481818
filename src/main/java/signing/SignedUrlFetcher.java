package signing;

import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.middleware.http.EventResponse;
import com.solmevia.android.sdk.track.middleware.http.EventUrl;
import com.solmevia.android.sdk.track.middleware.http.HttpDataFetcher;
import com.solmevia.android.sdk.track.middleware.http.entity.ResponseInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Posts an EventUrl with the client (whose SignatureInterceptor adds the sign) and reads the
 * server's reply; it succeeded when the HTTP status is 2xx and result_code is "0".
 */
public class SignedUrlFetcher implements HttpDataFetcher<EventResponse> {
    private static final String TAG = "SignedUrlFetcher";

    private final OkHttpClient client;
    private final EventUrl eventUrl;
    private volatile Call call;

    public SignedUrlFetcher(OkHttpClient client, EventUrl eventUrl) {
        this.client = client;
        this.eventUrl = eventUrl;
    }

    @Override
    public Class<EventResponse> getDataClass() {
        return EventResponse.class;
    }

    private Call newCall() {
        HttpUrl.Builder url = HttpUrl.get(eventUrl.getHost()).newBuilder();
        for (String path : eventUrl.getPaths()) {
            url.addPathSegment(path);
        }
        for (Map.Entry<String, String> param : eventUrl.getParams().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        RequestBody body;
        if (eventUrl.getBodyFile() != null) {
            body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", eventUrl.getBodyFile().getName(),
                            RequestBody.create(eventUrl.getBodyFile(), MediaType.parse("application/octet-stream")))
                    .build();
        } else {
            byte[] data = eventUrl.getRequestBody() != null ? eventUrl.getRequestBody() : new byte[0];
            body = RequestBody.create(data, MediaType.parse(eventUrl.getMediaType()));
        }
        Request.Builder request = new Request.Builder().url(url.build()).post(body);
        for (Map.Entry<String, String> header : eventUrl.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        call = client.newCall(request.build());
        return call;
    }

    private static EventResponse toEventResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        ResponseInfo info = new ResponseInfo();
        try {
            JSONObject json = new JSONObject(text);
            info.setResultCode(json.optString("result_code", null));
            info.setMessage(json.optString("message", null));
            info.setRequestId(json.optString("request_id", null));
            info.setDisplayMsg(json.optString("display_msg", null));
            info.setDebugMsg(json.optString("debug_msg", null));
            info.setServerTime(json.optInt("server_time"));
            info.setData(json.optJSONObject("data"));
        } catch (Exception e) {
            Logger.e(TAG, "unreadable reply " + response.code() + ": " + text);
            return new EventResponse(false, info);
        }
        return new EventResponse(response.isSuccessful() && "0".equals(info.getResultCode()), info);
    }

    @Override
    public EventResponse executeData() {
        try (Response response = newCall().execute()) {
            return toEventResponse(response);
        } catch (Exception e) {
            Logger.e(TAG, "request failed: " + e);
            return new EventResponse(false);
        }
    }

    @Override
    public void loadData(DataCallback<? super EventResponse> callback) {
        Call c;
        try {
            c = newCall();
        } catch (Exception e) {
            callback.onLoadFailed(e);
            return;
        }
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onLoadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    callback.onDataReady(toEventResponse(r));
                } catch (IOException e) {
                    callback.onLoadFailed(e);
                }
            }
        });
    }

    @Override
    public void cleanup() {
        call = null;
    }

    @Override
    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
