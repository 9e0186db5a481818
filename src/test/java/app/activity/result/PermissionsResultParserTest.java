package app.activity.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionsResultParserTest {
    @Test
    public void mapsEachPermissionToWhetherItWasGranted() {
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[] {"a", "b"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        PermissionsResultParser parser = new PermissionsResultParser();
        Map<String, Boolean> result = parser.parseResult(Activity.RESULT_OK, data);
        assertEquals(Map.of("a", true, "b", false), result);
        assertTrue(parser.parseResult(Activity.RESULT_CANCELED, data).isEmpty());
    }
}
