package com.solmevia.transfer.datastore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings store keys each value by the type it was written with. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDSTest {
    @Test
    public void settingsKeepTheTypeTheyWereWrittenWith() {
        SettingsDS.Companion.putData("count", 5);
        assertEquals(5, (int) SettingsDS.Companion.getData("count", 0));
        assertEquals(0L, (long) SettingsDS.Companion.getData("count", 0L));
        assertEquals("", SettingsDS.Companion.getString("absent"));
    }
}
