/*
 * Stand-in for the vendor's secret-data service behind SecDataManagerStub: records are kept in
 * this process's memory by alias, and select answers in the service's JSON form (SecResponse).
 * Like the service to its owner, it hands the stored secret back in encryptedBlob.
 */
package android.security.solmevia.secdata;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SecDataStandIn extends SecDataManagerStub {
    static final SecDataStandIn INSTANCE = new SecDataStandIn();
    private final Map<String, String> records = new ConcurrentHashMap<>();

    @Override
    public SecResponse addSecData(String param, Bundle extraInfo) {
        String value = extraInfo.getString("secValueData");
        if (value == null) {
            return new SecResponse(-1);
        }
        records.put(param, value);
        return new SecResponse(0);
    }

    @Override
    public SecResponse deleteSecData(String param, Bundle extraInfo) {
        return new SecResponse(records.remove(param) == null ? -1 : 0);
    }

    @Override
    public SecResponse updateSecData(String param, Bundle extraInfo) {
        String value = extraInfo.getString("secValueData");
        return new SecResponse(value != null && records.replace(param, value) != null ? 0 : -1);
    }

    @Override
    public SecResponse selectSecData(String param, Bundle extraInfo) {
        JSONArray result = new JSONArray();
        try {
            if (records.containsKey(param)) {
                result.put(new JSONObject().put("alias", param).put("encryptedBlob", records.get(param)));
            }
            return new SecResponse(new JSONObject().put("status", 0).put("result", result).toString());
        } catch (JSONException e) {
            return new SecResponse(-1);
        }
    }
}
