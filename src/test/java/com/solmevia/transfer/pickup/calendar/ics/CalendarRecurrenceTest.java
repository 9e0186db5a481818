package com.solmevia.transfer.pickup.calendar.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarRecurrenceTest {
    @Test
    public void ruleRoundTripsAndBadRulesAreRefused() {
        CalendarRecurrence rule = new CalendarRecurrence();
        rule.parse("X-CALENDAR=LUNAR;BYMONTH=8;FREQ=YEARLY;BYMONTHDAY=15");
        assertEquals("X-CALENDAR=LUNAR;FREQ=YEARLY;BYMONTHDAY=15;BYMONTH=8", rule.toString());
        EventRecurrence weekly = new EventRecurrence();
        weekly.parse("FREQ=WEEKLY;BYDAY=MO,-1FR;UNTIL=20250101T000000Z");
        assertEquals("FREQ=WEEKLY;UNTIL=20250101T000000Z;BYDAY=MO,-1FR", weekly.toString());
        assertThrows(EventRecurrence.InvalidFormatException.class, () -> rule.parse("BYDAY=MO"));
        assertThrows(EventRecurrence.InvalidFormatException.class,
                () -> rule.parse("FREQ=DAILY;COUNT=2;UNTIL=20250101"));
        assertThrows(EventRecurrence.InvalidFormatException.class, () -> rule.parse("FREQ=DAILY;BYDAY=XX"));
    }
}
