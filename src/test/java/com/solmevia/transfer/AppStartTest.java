package com.solmevia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.solmevia.transfer.datastore.SettingsDS;
import com.solmevia.transfer.guard.GuardState;
import com.solmevia.transfer.plugin.NativeCallFlutterPlugins;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainActivityStartsThroughApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App app = App.getInstance();
        assertSame(app, activity.getApplication());
        assertSame(app.getNativePlugin(),
                activity.getFlutterEngine().getPlugins().get(NativeCallFlutterPlugins.class));
        assertFalse(GuardState.INSTANCE.isKeepAliveEnabled());
        assertFalse(SettingsDS.Companion.getString("uuid").isEmpty());
    }

    @Test
    public void launchFromFloatingWindowAndSetupResult() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class).putExtra("postion", "alarm");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("alarm", activity.getLaunchAction());
        activity.sendSetupResult(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
