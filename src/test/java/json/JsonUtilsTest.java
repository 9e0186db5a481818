package json;

import static org.junit.Assert.assertEquals;

import app.model.SelectedAppInfo;
import com.solmevia.transfer.http.bean.SelectedTypeData;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** What the old phone posts to /begin comes back on the new phone with its typed payloads. */
public class JsonUtilsTest {
    @Test
    public void selectedDataSurvivesTheWire() {
        Map<String, SelectedAppInfo> apps = new HashMap<>();
        apps.put("a.b", new SelectedAppInfo("a.b", "A", 3L, "1.0", 10L, "/data/app/a.b/base.apk", false, 5L, 0L));
        List<File> files = Collections.singletonList(new File("/sdcard/DCIM/x.jpg"));
        String json = JsonUtils.gson.toJson(Arrays.asList(
                new SelectedTypeData(6, 1, 15L, apps), new SelectedTypeData(1, 1, 7L, files)));

        SelectedTypeData[] back = JsonUtils.gson.fromJson(json, SelectedTypeData[].class);
        back[0].deserializeJsonData();
        back[1].deserializeJsonData();

        assertEquals(apps, back[0].getData());
        assertEquals(files, back[1].getData());
        assertEquals(15L, back[0].getSelectedSize());
    }
}
