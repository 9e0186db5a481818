package eventjson;

import com.solmevia.android.sdk.track.events.base.BaseEvent;
import com.solmevia.android.sdk.track.middleware.SEvent;
import com.solmevia.android.sdk.track.middleware.format.EventByteArray;
import com.solmevia.android.sdk.track.middleware.format.EventFormatData;
import com.solmevia.android.sdk.track.middleware.format.FormatDataFetcher;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON format: an event becomes its JSON object, a batch the JSON array of the stored objects.
 */
public class EventFormatter implements FormatDataFetcher<EventByteArray> {
    public static final String MEDIA_TYPE = "application/json; charset=utf-8";

    private final EventFormatData formatData;

    public EventFormatter(EventFormatData formatData) {
        this.formatData = formatData;
    }

    @Override
    public Class<EventByteArray> getDataClass() {
        return EventByteArray.class;
    }

    @Override
    public EventByteArray executeData() {
        return formatData.getEvent() != null ? format(formatData.getEvent()) : merge(formatData.getByteList());
    }

    @Override
    public EventByteArray merge(List<byte[]> byteList) {
        JSONArray array = new JSONArray();
        try {
            for (byte[] bytes : byteList) {
                array.put(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
            }
        } catch (JSONException e) {
            return null;
        }
        return new EventByteArray(array.toString().getBytes(StandardCharsets.UTF_8), MEDIA_TYPE);
    }

    @Override
    public EventByteArray format(SEvent sEvent) {
        if (!(sEvent instanceof BaseEvent)) {
            return null;
        }
        byte[] data = ((BaseEvent) sEvent).toJSONObject().toString().getBytes(StandardCharsets.UTF_8);
        return new EventByteArray(data, MEDIA_TYPE);
    }
}
