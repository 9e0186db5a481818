/*
 * Parses a JSON reply of the form {"status": n, "result": [objects]} into a status code and a list
 * of SecData, or just carries a status when built from an int. Parsing stops at the first
 * exception and keeps whatever it had already set.
 */
package android.security.solmevia.secdata;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * base response
 */
public class SecResponse {
    private static final String TAG = "SecResponse";
    private static final String RESPONSE_STATUS = "status";
    private static final String RESPONSE_RESULT = "result";

    /**
     * -100 survives only if parsing fails before the status is read, for example on text that is
     * not JSON or that lacks "status".
     */
    private int status = -100;
    private String result;
    private List<SecData> items = new ArrayList<>();

    public SecResponse(int status) {
        this.status = status;
    }

    /**
     * The raw text is kept before parsing, so getResult returns it even when parsing fails.
     */
    public SecResponse(String result) {
        this.result = result;
        parseData(result);
    }

    private void parseData(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            status = jsonObj.getInt(RESPONSE_STATUS);
            JSONArray data = jsonObj.getJSONArray(RESPONSE_RESULT);
            if (data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jObj = data.getJSONObject(i);
                    Iterator<String> it = jObj.keys();
                    SecData secData = new SecData();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Unrecognized keys are skipped, so {"alias":"k1","x":1} yields a SecData
                        // with only alias set.
                        switch (key) {
                            case "alias":
                                secData.setAlias(jObj.getString(key));
                                break;
                            case "encryptedBlob":
                                secData.setEncryptedBlob(jObj.getString(key));
                                break;
                            case "publicBlob":
                                secData.setPublicBlob(jObj.getString(key));
                                break;
                            case "sharedApp":
                                secData.setSharedApp(jObj.getString(key));
                                break;
                            case "extraInfo":
                                secData.setExtraInfo(jObj.getString(key));
                                break;
                        }
                    }

                    items.add(secData);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, including a missing "result" array after status was
            // read, and items added earlier stay in the list.
            Log.w(TAG, " parse error");
        }
    }

    public String getResult() {
        return result;
    }

    public List<SecData> getSecData() {
        return items;
    }

    public int getStatus() {
        return status;
    }
}
